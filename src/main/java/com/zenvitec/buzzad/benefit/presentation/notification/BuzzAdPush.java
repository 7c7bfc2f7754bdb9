/*
 * Lets a host app turn scheduled push notifications on and off, either directly or through a chain
 * of dialogs: a consent check, an optional intro dialog, then an hour picker whose choices are
 * saved before registration. Registration saves an enabled flag in a PushRepository, enqueues a
 * unique 15-minute periodic WorkManager job for the supplied worker class, and starts or updates a
 * push service through PushServiceUseCase. Unregistration cancels that job, stops the service and
 * clears the flag. The constructor must run injection before anything reads the injected context,
 * consent manager or app id. The repository is built lazily once and shared by all later calls.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.notification.R;
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme;
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.notification.service.DefaultPushService;
import com.zenvitec.buzzad.benefit.presentation.notification.service.PushService;
import com.zenvitec.buzzad.benefit.presentation.notification.service.PushServiceUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.dagger.base.qualifier.AppId;
import com.zenvitec.lib.BuzzLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * BuzzAdPush controls BuzzAd Notification
 */
public class BuzzAdPush {
    /**
     * Tag for the log message written when isRegistered cannot read the work state.
     */
    private static final String logTag = BuzzAdPush.class.getSimpleName();

    /**
     * Built once from the service class chosen in the constructor; it decides whether the service
     * needs starting and owns the service's own update work.
     */
    private final PushServiceUseCase pushServiceUseCase;

    /**
     * Supplies the optional logo images and the confirm and cancel colors; a null color falls back
     * to the theme's primary color.
     */
    private final PushDialogConfig dialogConfig;

    /**
     * Worker type scheduled by enqueueUpdateWorker; only the class is handed to WorkManager, which
     * creates the worker instances itself.
     */
    private final Class<? extends NotificationWorker> workerClass;

    /**
     * Appended to the unique work name, so each app id gets its own periodic job.
     */
    @Inject @AppId
    String appId;

    /**
     * Used for color lookups and to reach the Application that receives the lifecycle callbacks.
     */
    @Inject
    Context context;

    @Inject
    PrivacyPolicyManager privacyPolicyManager;

    /**
     * Registered with the Application in the constructor, so it receives activity lifecycle events
     * from then on.
     */
    @Inject
    LaunchActivityLifecycleObserver launchActivityLifecycleObserver;

    /**
     * Created lazily by getPushRepository and then reused, so the context passed on the first call
     * decides which preference store it uses.
     */
    private PushRepository pushRepository = null;

    /**
     * Constructor
     *
     * @param workerClass {@link NotificationWorker} class. Subclass should be provided.
     * @param dialogConfig {@link PushDialogConfig} used for setting dialog logo images and the button colors.
     * @see NotificationWorker
     * @see PushDialogConfig
     */
    public BuzzAdPush(@NonNull Class<? extends NotificationWorker> workerClass,
                      @NonNull PushDialogConfig dialogConfig) {
        // Uses DefaultPushService when the caller does not name a service class.
        this(DefaultPushService.class, workerClass, dialogConfig);
    }

    /**
     * Constructor
     * @param pushServiceClass {@link PushService} class
     * @param workerClass {@link NotificationWorker} class
     * @see NotificationWorker
     * @see PushService
     */
    public BuzzAdPush(@NonNull Class<? extends PushService> pushServiceClass,
                      @NonNull Class<? extends NotificationWorker> workerClass,
                      @NonNull PushDialogConfig dialogConfig) {
        this.workerClass = workerClass;
        this.dialogConfig = dialogConfig;
        this.pushServiceUseCase = new PushServiceUseCase(pushServiceClass);
        // Must run before the next line: context, appId, privacyPolicyManager and the observer
        // stay null until inject fills them.
        getPushComponent().inject(this);
        final Application application = (Application) context.getApplicationContext();
        // Each construction registers the injected observer with the Application again.
        application.registerActivityLifecycleCallbacks(launchActivityLifecycleObserver);
    }

    @VisibleForTesting
    PushComponent getPushComponent() {
        // The map entry is cast without a check, so the provider stored under this key must
        // implement PushComponentProvider.
        final PushComponentProvider appBenefitPushComponentProvider = (PushComponentProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit");
        return appBenefitPushComponentProvider.getPushComponent();
    }

    @Deprecated
    public static void cancelAllWork(Context context) {
    }

    /**
     * BuzzAd Noti 워커를 종료합니다.
     * @param context Noti 워커를 종료할 Context
     * @see NotificationWorker
     */
    public void cancelNotificationWork(Context context) {
        // Cancels by the same unique name that enqueueUpdateWorker uses; unlike unregister, it
        // leaves the push-enabled flag and the service untouched.
        WorkManager.getInstance(context).cancelUniqueWork(getWorkName());
    }

    /**
     * Check is registered.
     *
     * @param context Context
     * @return Registration status. If WorkInfo.State is ENQUEUED or RUNNING, it return true.
     */
    public boolean isRegistered(Context context) {
        try {
            // get() blocks the calling thread until WorkManager answers the query.
            List<WorkInfo> workInfos = WorkManager.getInstance(context).getWorkInfosForUniqueWork(getWorkName()).get();
            if (workInfos != null && workInfos.size() > 0) {
                // Only the first WorkInfo is read; SUCCEEDED, FAILED, BLOCKED and CANCELLED all
                // count as not registered.
                WorkInfo.State state = workInfos.get(0).getState();
                return state.equals(WorkInfo.State.ENQUEUED) || state.equals(WorkInfo.State.RUNNING);
            }
        } catch (InterruptedException | ExecutionException e) {
            BuzzLog.e(logTag, "Exception from isRegistered()", e);
        }
        // Reached on a null or empty list and after an interrupt or an execution failure, so
        // errors are reported as not registered.
        return false;
    }

    /**
     * Register with Noti Plus dialogs. Consent UI will be shown if consent is not granted yet. Step 1 and Step 2 dialogs will be shown. User can modify push hours on Step 2 dialog.
     *
     * @param activity Activity to show dialog.
     * @param onRegisterListener Callback listener which is notified when user taps confirm or cancel.
     */
    public void registerWithDialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener) {
        // Defaults to showing the step 1 dialog before the hour picker.
        registerWithDialog(activity, true, onRegisterListener);
    }

    /**
     * Register with Noti Plus dialogs. Consent UI will be shown if consent is not granted yet.
     *
     * @param activity Activity to show dialog.
     * @param showRegisterStep1Dialog Set true if Step 1 dialog is also used. If false, Step 1 dialog is not shown.
     * @param onRegisterListener Callback listener which is notified when user taps confirm or cancel.
     */
    public void registerWithDialog(@NonNull Activity activity, Boolean showRegisterStep1Dialog, @NonNull OnRegisterListener onRegisterListener) {
        // Without consent, the dialogs wait until the consent UI reports a result; a refusal ends
        // the flow with onCanceled and shows no dialog.
        if (!privacyPolicyManager.isConsentGranted()) {
            privacyPolicyManager.showConsentUI(activity, consented -> {
                if(consented) {
                    proceedRegisterWithDialog(activity, showRegisterStep1Dialog, onRegisterListener);
                } else {
                    onRegisterListener.onCanceled();
                }
            });
        } else {
            proceedRegisterWithDialog(activity, showRegisterStep1Dialog, onRegisterListener);
        }
    }

    /**
     * Shows the register dialogs and tracks the setting started event.
     */
    @VisibleForTesting
    public void proceedRegisterWithDialog(@NonNull Activity activity, Boolean showRegisterStep1Dialog, @NonNull OnRegisterListener onRegisterListener) {
        // Both branches share the lazily built repository; skipping step 1 goes straight to the
        // hour fetch and step 2.
        if (showRegisterStep1Dialog) {
            showRegisterStep1Dialog(activity, onRegisterListener, getPushRepository(activity));
        } else {
            showStep2AfterFetch(activity, onRegisterListener, getPushRepository(activity));
        }
        // Runs right after the first dialog is requested, whether or not the user later confirms.
        trackSettingStartedEvent();
    }

    /**
     * Register without dialog. Consent is not checked here.
     *
     * @param activity Activity.
     */
    public void register(@NonNull Activity activity) {
        // No consent check happens here; the enabled flag saved on the next line is what
        // registerWorkerIfNeeded reads later.
        trackEnabledEvent();
        getPushRepository(activity).setPushEnabled(true);
        // The REPLACE policy inside enqueueUpdateWorker means a repeated register restarts the
        // periodic job instead of adding a second one.
        enqueueUpdateWorker(activity);
        startServiceIfNeeded(activity);
        showRegisterCompleteToast(activity);
    }

    /**
     * Registers the worker and the service again if push was enabled before.
     *
     * @param context Context
     */
    public void registerWorkerIfNeeded(@NonNull Context context) {
        // Enqueues and starts nothing unless the saved flag is true, so repeated calls only re-arm
        // push that register had turned on.
        if (getPushRepository(context).isPushEnabled()) {
            enqueueUpdateWorker(context);
            startServiceIfNeeded(context);
        }
    }

    /**
     * WorkManager 에 등록된 작업을 취소하고 서비스를 중지합니다.
     * @param activity app 에서 Noti 수신을 설정하지 않으려면 이 메서드를 호출하십시오.
     */
    public void unregister(@NonNull Activity activity) {
        // Uses the same unique name as enqueueUpdateWorker, so only this app id's job is
        // cancelled.
        WorkManager.getInstance(activity).cancelUniqueWork(getWorkName());
        stopServiceAndCancelUpdate(activity);
        // Clearing the flag stops registerWorkerIfNeeded from recreating the job and the service
        // later.
        getPushRepository(activity).setPushEnabled(false);
    }

    /**
     * BuzzAd noti의 수신을 해지하는 다이얼로그를 보여줍니다.
     *
     * @param activity Activity to show dialog.
     * @param onRegisterListener Callback listener which is notified when user taps confirm or cancel.
     */
    public void unregisterWithDialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener) {
        showUnregisterDialog(activity, onRegisterListener);
    }

    private void showUnregisterDialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener) {
        // Inflated with a null parent because the view becomes the dialog's content; step 1 uses
        // the same layout with different texts.
        View dialogView = activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog, null);

        // A configured logo replaces the notification preview layout; with NO_LOGO the preview
        // stays and shows the theme's reward icon.
        if (dialogConfig.getImageUnregisterLogo() != PushDialogConfig.NO_LOGO) {
            ((ImageView) dialogView.findViewById(R.id.imageViewLogo)).setImageResource(dialogConfig.getImageUnregisterLogo());
            dialogView.findViewById(R.id.notificationLayout).setVisibility(View.GONE);
        } else {
            ((ImageView) dialogView.findViewById(R.id.rewardIcon)).setImageResource(new ZenvitecTheme().getZenvitecRewardIcon(activity));
        }

        TextView titleView = dialogView.findViewById(R.id.textViewTitle);
        TextView messageView = dialogView.findViewById(R.id.textViewMessage);
        titleView.setText(R.string.bz_notiplus_settings_dialog_unregister_title);
        messageView.setText(R.string.bz_notiplus_settings_dialog_unregister_message);

        // The dialog is created before the button listeners so the lambdas can capture it and
        // dismiss it.
        Dialog dialog = createDialog(activity, dialogView);

        TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        positiveButton.setText(R.string.bz_notiplus_settings_dialog_unregister_confrim);
        negativeButton.setText(R.string.bz_notiplus_settings_dialog_unregister_cancel);
        // Confirm unregisters first, then reports success, then dismisses the dialog.
        positiveButton.setOnClickListener(view -> unregisterOnConfirm(activity, onRegisterListener, dialog, view));
        negativeButton.setOnClickListener(view -> cancelAndDismiss(onRegisterListener, dialog, view));
        // Enabled buttons use the configured colors; disabled buttons use the shared disabled
        // color.
        positiveButton.setTextColor(createTextColorList(dialogConfig.getColorConfirm()));
        negativeButton.setTextColor(createTextColorList(dialogConfig.getColorCancel()));
        dialog.show();
    }

    private void unregisterOnConfirm(Activity activity, @NonNull OnRegisterListener onRegisterListener, Dialog dialog, View view) {
        // Runs the full unregister, so the work, the service and the saved flag are all cleared
        // before the listener hears onSuccess.
        unregister(activity);
        onRegisterListener.onSuccess();
        dialog.dismiss();
    }

    private static void cancelAndDismiss(@NonNull OnRegisterListener onRegisterListener, Dialog dialog, View view) {
        // Cancel changes no state; it only tells the listener and closes the dialog.
        onRegisterListener.onCanceled();
        dialog.dismiss();
    }

    /**
     * reward notification 을 노출합니다.
     * @param context     {@link Context}
     * @param rewardNotificationConfig   {@link RewardNotificationConfig}
     * @param reward   notification 에 전달할 reward 수치
     */
    public static void showRewardNotification(@NonNull Context context, @NonNull RewardNotificationConfig rewardNotificationConfig, int reward) {
        // The receiver reads this action and the two extras; the reward goes in as an int extra.
        Intent intent = new Intent("com.zenvitec.buzzad.benefit.presentation.notification.ACTION_SHOW_REWARD_NOTIFICATION");
        intent.putExtra("com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_REWARD", reward);
        intent.putExtra("com.zenvitec.buzzad.benefit.presentation.notification.EXTRA_REWARD_NOTIFICATION_CONFIG", rewardNotificationConfig);
        // The explicit component limits delivery to PushNotificationReceiver inside the calling
        // app's own package.
        intent.setComponent(new ComponentName(context.getPackageName(), PushNotificationReceiver.class.getName()));
        context.sendBroadcast(intent);
    }

    private void trackSettingStartedEvent() {
        new PushEventTracker().trackEvent(PushEventTracker.EventType.APP, PushEventTracker.EventName.SETTING_STARTED);
    }

    private void showRegisterCompleteToast(@NonNull Activity activity) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1: a month field of 2 is shown as 3, followed
        // by the day of the month.
        Toast.makeText(activity, activity.getString(R.string.bz_notiplus_register_complete, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)), Toast.LENGTH_SHORT).show();
    }

    @VisibleForTesting
    void showRegisterStep1Dialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener, @NonNull PushRepository pushRepository) {
        // A finishing activity gets no dialog; the caller still hears onCanceled, so its flow
        // ends.
        if (activity.isFinishing()) {
            onRegisterListener.onCanceled();
            return;
        }

        View dialogView = activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog, null);

        if (dialogConfig.getImageRegisterLogo() != PushDialogConfig.NO_LOGO) {
            ((ImageView) dialogView.findViewById(R.id.imageViewLogo)).setImageResource(dialogConfig.getImageRegisterLogo());
            dialogView.findViewById(R.id.notificationLayout).setVisibility(View.GONE);
        } else {
            ((ImageView) dialogView.findViewById(R.id.rewardIcon)).setImageResource(new ZenvitecTheme().getZenvitecRewardIcon(activity));
        }

        TextView titleView = dialogView.findViewById(R.id.textViewTitle);
        TextView messageView = dialogView.findViewById(R.id.textViewMessage);
        titleView.setText(R.string.bz_notiplus_settings_dialog_register_step_1_title);
        messageView.setText(R.string.bz_notiplus_settings_dialog_register_step_1_message);

        Dialog dialog = createDialog(activity, dialogView);

        TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        // Confirm moves on to the hour fetch and step 2 before dismissing this dialog;
        // registration only happens after step 2 is confirmed.
        positiveButton.setOnClickListener(_v -> registerOnConfirm(activity, onRegisterListener, pushRepository, dialog, _v));
        negativeButton.setOnClickListener(_v -> cancelAndDismissRegister(onRegisterListener, dialog, _v));
        positiveButton.setTextColor(createTextColorList(dialogConfig.getColorConfirm()));
        negativeButton.setTextColor(createTextColorList(dialogConfig.getColorCancel()));
        dialog.show();
    }

    private void registerOnConfirm(Activity activity, @NonNull OnRegisterListener onRegisterListener, @NonNull PushRepository pushRepository, Dialog dialog, View view) {
        showStep2AfterFetch(activity, onRegisterListener, pushRepository);
        dialog.dismiss();
    }

    private static void cancelAndDismissRegister(@NonNull OnRegisterListener onRegisterListener, Dialog dialog, View view) {
        onRegisterListener.onCanceled();
        dialog.dismiss();
    }

    @VisibleForTesting
    void showStep2AfterFetch(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener, @NonNull PushRepository pushRepository) {
        // Checked again because this can run after step 1 was confirmed.
        if (activity.isFinishing()) {
            onRegisterListener.onCanceled();
            return;
        }

        // Step 2 opens whether the fetch succeeds or fails; either way it shows the options that
        // getPushHoursOption returns at that moment.
        if (pushRepository.needToFetch()) {
            fetchPushHoursOptionIfNeeded(activity, new PushRepository.OnFetchResultListener() {
                @Override
                public void onFetchSuccess() {
                    showRegisterStep2Dialog(activity, onRegisterListener);
                }

                @Override
                public void onFetchFail() {
                    showRegisterStep2Dialog(activity, onRegisterListener);
                }
            });
        } else {
            showRegisterStep2Dialog(activity, onRegisterListener);
        }
    }

    @VisibleForTesting
    void showRegisterStep2Dialog(@NonNull Activity activity, @NonNull OnRegisterListener onRegisterListener) {
        // Checked again because this can run from the fetch callback, after the activity may have
        // begun finishing.
        if (activity.isFinishing()) {
            onRegisterListener.onCanceled();
            return;
        }

        View dialogView = activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog_register_step_2, null);

        ViewGroup layoutNotiPlusCheckbox = dialogView.findViewById(R.id.layoutNotiPlusCheckbox);

        AppCompatCheckBox checkboxAll = layoutNotiPlusCheckbox.findViewById(R.id.checkboxNotiPlusAll);
        // One tint list is shared by the select-all box and every hour box: unchecked boxes use
        // the disabled color, checked ones the confirm color.
        final ColorStateList checkBoxTintList = createCheckBoxTintList(dialogConfig.getColorConfirm());
        CompoundButtonCompat.setButtonTintList(checkboxAll, checkBoxTintList);
        List<CheckBox> checkBoxList = new ArrayList<>();

        PushHourParser pushHourParser = new PushHourParser(activity);
        // offeredHours and checkBoxList are filled in the same loop, so index i in each refers to
        // the same hour; confirmPushHours depends on that pairing.
        List<Integer> hours = getPushHoursOption(activity);
        List<Integer> offeredHours = new ArrayList<>();
        for (int i = 0; i < hours.size(); i++) {
            offeredHours.add(hours.get(i));

            AppCompatCheckBox checkBox = (AppCompatCheckBox) activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog_register_step_2_checkbox, null);
            CompoundButtonCompat.setButtonTintList(checkBox, checkBoxTintList);

            // PushHourParser supplies the label; the value kept in offeredHours stays the raw
            // integer hour.
            checkBox.setText(pushHourParser.convertHourToString(hours.get(i)));
            layoutNotiPlusCheckbox.addView(checkBox);
            checkBoxList.add(checkBox);
        }

        Dialog dialog = createDialog(activity, dialogView);

        TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        positiveButton.setOnClickListener(view -> confirmPushHours(offeredHours, checkBoxList, activity, onRegisterListener, dialog, view));
        negativeButton.setOnClickListener(view -> cancelAndDismissStep2(onRegisterListener, dialog, view));
        positiveButton.setTextColor(createTextColorList(dialogConfig.getColorConfirm()));
        negativeButton.setTextColor(createTextColorList(dialogConfig.getColorCancel()));

        // The listeners below are attached after show(); the confirm button's enabled state is
        // changed only by these clicks.
        dialog.show();

        checkboxAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Select-all copies its new state to every hour box; confirm is then enabled only
                // if at least one box is checked.
                setAllCheckBoxes(checkboxAll.isChecked(), checkBoxList);
                updateConfirmButtonEnabled(checkBoxList, positiveButton);
            }
        });

        for (CheckBox checkBox : checkBoxList) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Any single toggle recomputes select-all, which ends up checked only when
                    // every hour box is checked.
                    updateSelectAllCheckBox(checkboxAll, checkBoxList);
                    updateConfirmButtonEnabled(checkBoxList, positiveButton);
                }
            });
        }
    }

    @VisibleForTesting
    void startServiceIfNeeded(Context context) {
        // The service starts only when the use case reports it is needed, but its update work is
        // enqueued on every call.
        if (pushServiceUseCase.isServiceStartNeeded(context)) {
            pushServiceUseCase.startService(context);
        }
        pushServiceUseCase.enqueueServiceUpdateWork(context);
    }

    @VisibleForTesting
    void stopServiceAndCancelUpdate(Context context) {
        // Counterpart of startServiceIfNeeded: it stops the service and cancels its update work.
        pushServiceUseCase.stopService(context);
        pushServiceUseCase.cancelServiceUpdateWork(context);
    }

    @VisibleForTesting
    @NotNull
    PushRepository getPushRepository(
            @NonNull Context context
    ) {
        if (pushRepository == null) {
            // The store is keyed by the app id read from the core instance rather than the
            // injected appId field.
            pushRepository = new PushRepository(new PreferenceStore(context, BuzzAdBenefitBase.getInstance().getCore().getAppId()), new PushHourParser(context));
        }
        return pushRepository;
    }

    private void trackEnabledEvent() {
        new PushEventTracker().trackEvent(PushEventTracker.EventType.APP, PushEventTracker.EventName.ENABLED);
    }

    @VisibleForTesting
    void enqueueUpdateWorker(Context context) {
        // Fifteen minutes is WorkManager's minimum repeat interval for periodic work.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(workerClass, 15, TimeUnit.MINUTES).build();
        // REPLACE cancels any existing job under this name and schedules this request, so the
        // schedule always reflects the latest call.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(getWorkName(), ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
    }

    private void confirmPushHours(List<Integer> hours, List<CheckBox> checkBoxList, Activity activity, OnRegisterListener onRegisterListener, Dialog dialog, View view) {
        List<Integer> enabledHours = new ArrayList<>();

        // Keep only the hours whose check box is checked
        for (int i = 0; i < hours.size(); i++) {
            // With offered hours [9, 12, 21] and only the first and last boxes checked,
            // enabledHours becomes [9, 21]; an empty offer gives an empty list.
            if (checkBoxList.get(i).isChecked()) {
                enabledHours.add(hours.get(i));
            }
        }
        // The hours are saved before register runs, and onSuccess fires before the worker is
        // scheduled and the toast appears.
        setPushHours(activity, enabledHours);
        onRegisterListener.onSuccess();
        register(activity);
        dialog.dismiss();
    }

    private void setAllCheckBoxes(Boolean isChecked, List<CheckBox> checkBoxList) {
        for (CheckBox checkBox : checkBoxList) {
            checkBox.setChecked(isChecked);
        }
    }

    private void updateSelectAllCheckBox(CheckBox checkBoxAll, List<CheckBox> checkBoxList) {
        // An empty list leaves allChecked true, so select-all ends up checked when no hours are
        // offered.
        boolean allChecked = true;
        for (CheckBox checkBox : checkBoxList) {
            if (!checkBox.isChecked()) {
                allChecked = false;
                break;
            }
        }
        checkBoxAll.setChecked(allChecked);
    }

    private void updateConfirmButtonEnabled(List<CheckBox> checkBoxList, TextView positiveButton) {
        // With no boxes, or none checked, the loop leaves this false and confirm is disabled.
        boolean isAnyChecked = false;
        for (CheckBox checkBox : checkBoxList) {
            if (checkBox.isChecked()) {
                isAnyChecked = true;
                break;
            }
        }
        positiveButton.setEnabled(isAnyChecked);
    }

    private static void cancelAndDismissStep2(@NonNull OnRegisterListener onRegisterListener, Dialog dialog, View view) {
        onRegisterListener.onCanceled();
        dialog.dismiss();
    }

    /**
     *노티 사용 설정을 위해 노출된 다이얼로그의 결과를 전달받는 리스너입니다.
     */
    public interface OnRegisterListener {
        /**
         * 다이얼로그의 버튼을 클릭하여 동의 완료한 결과를 처리해야 합니다.
         */
        public void onSuccess();

        /**
         * 동의하지 않음을 처리해야 합니다.
         */
        public void onCanceled();
    }

    private ColorStateList createTextColorList(@ColorRes Integer colorRes) {
        // A null color resource falls back to the theme's primary color.
        int color = colorRes != null
                ? ContextCompat.getColor(context, colorRes)
                : new ZenvitecTheme().getZenvitecColorPrimary(context);

        // ColorStateList takes the first matching entry, so the disabled entry must come before
        // the wildcard, which matches any state.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                StateSet.WILD_CARD // everything else
        };
        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.bz_text_disabled), // disabled
                color // everything else
        };
        return new ColorStateList(states, colors);
    }

    private ColorStateList createCheckBoxTintList(@ColorRes Integer colorRes) {
        int color = colorRes != null
                ? ContextCompat.getColor(context, colorRes)
                : new ZenvitecTheme().getZenvitecColorPrimary(context);

        // Unchecked must come before the wildcard for the same first-match reason; checked boxes
        // fall through to the confirm color.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                StateSet.WILD_CARD // everything else
        };
        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.bz_text_disabled), // unchecked
                color // everything else
        };
        return new ColorStateList(states, colors);
    }

    private Dialog createDialog(@NonNull Activity activity, @NonNull View view) {
        Dialog dialog = new Dialog(activity, R.style.Theme_Zenvitec_PushAlertDialog);
        dialog.setContentView(view);
        // Back presses and outside taps do not close it, so the user leaves through a button, and
        // each button calls onSuccess or onCanceled.
        dialog.setCancelable(false);
        return dialog;
    }

    private String getWorkName() {
        // For app id 42 the name is the fixed prefix followed by 42; cancel, isRegistered and
        // enqueue all need this same name.
        return "com.zenvitec.buzzad.benefit.presentation.notification.work" + appId;
    }

    /**
     * 등록할 수 있는 주기 (시간) 을 fetch 를 통해 갱신하고 결과를 콜백으로 넘깁니다.
     *
     * @param listener   받은 수신 주기 갱신 결과를 처리할 리스너
     */
    public void fetchPushHoursOptionIfNeeded(@NonNull Activity activity, @NonNull PushRepository.OnFetchResultListener listener) {
        // The repository reports success or failure through the listener; showStep2AfterFetch
        // calls this only when needToFetch is true.
        getPushRepository(activity).fetchPushHoursOption(activity, listener);
    }

    /**
     * 등록할 수 있는 주기 (시간) 리스트를 가져옵니다.
     * @return 수신 받을 수 있는 주기 (시간) 리스트
     */
    public List<Integer> getPushHoursOption(@NonNull Activity activity) {
        // Reads through the cached repository, so the activity only matters if the repository has
        // not been created yet.
        return getPushRepository(activity).getPushHoursOption();
    }

    /**
     * 수신을 받을 시간 설정을 변경합니다.
     * @param pushHours 새로 갱신할 수신 주기 (시간) 리스트
     */
    public void setPushHours(@NonNull Activity activity, @NonNull List<Integer> pushHours) {
        // Only saves the hours; this method enqueues no work by itself.
        getPushRepository(activity).setPushHours(pushHours);
    }
}
