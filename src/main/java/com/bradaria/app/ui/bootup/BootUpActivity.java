/*
 * Runs the app's launch sequence: it starts the Adjoe SDK, checks network and Google Play
 * services, then sends a boot-up request whose response decides the next step. Returning users are
 * saved and identified with the analytics, crash and push SDKs. A 500 ms polling timer then waits
 * for Adjoe's init, terms and app-usage statuses before opening the sign-up or main screen. New
 * users see a launch button that leads through a get-started request to an invite dialog or a
 * have-account dialog; consent then creates an anonymous user, while sign-in returns to the same
 * polling path. progressShowing mirrors the progress dialog so lifecycle callbacks can restore it.
 */
package com.bradaria.app.ui.bootup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belrolio.http_request.GetStartedRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.NoInternetDialogUtil;
import com.belrolio.widget.TimerDelay;
import com.bradaria.app.R;
import com.bradaria.app.core.MyConstants;
import com.bradaria.app.http_request.AnonCreateRequest;
import com.bradaria.app.http_request.BootUpRequest;
import com.bradaria.app.localcache.database.DbBadgeGeneralInfo;
import com.bradaria.app.localcache.database.DbBadgeRowDisplayInfo;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefLong;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.AdjoeFlowUtil;
import com.bradaria.app.sdk.AdjoeUtil;
import com.bradaria.app.sdk.BranchUtil;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.sdk.MixpanelUtil;
import com.bradaria.app.sdk.OneSignalUtil;
import com.bradaria.app.ui.activity.SignInActivity;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.app.util.LaunchUtil;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.RequestAppUtil;
import com.bradaria.app.utils_dialog.BranchDialogUtil;
import com.bradaria.app.utils_dialog.GDPRDialogUtil;
import com.bradaria.app.utils_dialog.HaveAccountDialogUtil;

public class BootUpActivity extends AppCompatActivity {

    static final String TAG = BootUpActivity.class.getSimpleName();
    /**
     * Created in onCreate and shown or hidden only through showProgress and hideProgress, so
     * progressShowing stays in step with it.
     */
    private ProgressDialog progressDialog;

    private boolean progressShowing = false;
    /**
     * False between onPause and onResume.
     */
    private boolean resumed = true;
    /**
     * Taken from a VIEW intent's target_page query parameter and cleared when the boot-up response
     * reports a new user.
     */
    private String targetPage;

    /**
     * Holds the launch button. It stays invisible until a new user needs to start sign-up, and is
     * shown again whenever that path is declined or fails.
     */
    private LinearLayout launcherContainer;
    //network
    private BootUpRequest bootUpRequest;
    private GetStartedRequest getStartedRequest;
    private AnonCreateRequest anonCreateRequest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bootup_activity);

        ThemeWidgetUtil.initStatusBarColor(this);
        AudioUtil.requestLoadSFX(this);

        progressDialog = ProgViewUtil.initProgressDialog(BootUpActivity.this);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_loading, this));

        findViewById(R.id.launch_button).setOnClickListener(launchClickListener());

        launcherContainer = (LinearLayout) findViewById(R.id.launcher_container);
        launcherContainer.setVisibility(View.INVISIBLE);
        LaunchUtil.initViewPager(this);

        targetPage = getTargetPage(getIntent());

        bootUpRequest = new BootUpRequest();
        getStartedRequest = new GetStartedRequest();
        anonCreateRequest = new AnonCreateRequest();

        // A cached user decides the branch. Without one, boot-up waits for the Adjoe init
        // callback; with one, Adjoe starts with the user and boot-up begins at once.
        UserInfo userInfo = SharedPrefJson.getUserInfo(this);
        if (userInfo == null) {
            // Shows progress while Adjoe init runs, since boot-up cannot start until its callback.
            showProgress();
            final Activity activity = this;
            AdjoeUtil.initAdjoe1(new AdjoeUtil.IResponseAdjoeInit() {
                @Override
                public void onRespond(AdjoeUtil.InitType initType, String errorMsg, String tosStatus, String appUsageStatus) {

                    AdjoeUtil.resetInitVales();
                    AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.APP_OPEN, activity);

                    // FIRST_IMPRESSION is skipped only once after returning from the app-usage
                    // dialog, because the flag is reset in the same step.
                    if (AdjoeFlowUtil.getIsReturningFromAppUsageDialog()){
                        AdjoeFlowUtil.resetIsReturningFromAppUsageDialog();
                    }
                    else{
                        AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.FIRST_IMPRESSION, activity);
                    }

                    // The pre-check shows its own blocking dialog on failure, so nothing more is
                    // done here when it returns false.
                    if (preCheckConditions(MyConstants.APP_DISPLAY_NAME, activity)) {
                        bootUpRequest.beginBootUp(bootUpResponse(), activity);
                    }
                }
            },this);
        } else {
            final Activity activity = this;
            AdjoeUtil.initAdjoe3(userInfo, new AdjoeUtil.IResponseAdjoeInit() {
                @Override
                public void onRespond(AdjoeUtil.InitType initType, String errorMsg, String tosStatus, String appUsageStatus) {
                    if (AdjoeFlowUtil.getIsReturningFromAppUsageDialog()){
                        AdjoeFlowUtil.resetIsReturningFromAppUsageDialog();
                    }
                    else{
                        AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.FIRST_IMPRESSION, activity);
                    }
                }
            }, this);

            // Boot-up does not wait for this Adjoe callback; the navigation timer later waits for
            // its statuses instead.
            if (preCheckConditions(MyConstants.APP_DISPLAY_NAME, this)) {
                bootUpRequest.beginBootUp(bootUpResponse(), this);
            }
        }
    }


//start activity
//region start activity========================================
    public static void startActivity(Activity startingActivity) {
        // With CLEAR_TOP and SINGLE_TOP, activities above an existing BootUpActivity in the task
        // are cleared instead of stacking a second boot screen.
        Intent intent = new Intent(startingActivity, BootUpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startingActivity.startActivity(intent);
    }
//endregion


//lifecycle
//region lifecycle=============================================
    @Override
    public void onStart(){
        super.onStart();
        BranchUtil.initBranch(this);
    }


    @Override
    public void onRestart(){
        super.onRestart();
        // If the activity was stopped while progress was showing, it starts BootUpActivity again
        // with the clear-top flags and finishes this instance instead of resuming the interrupted
        // step.
        if(progressShowing){
            startActivity(this);
            finishActivity(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }


    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // show the progress again if it was showing before the pause
        if (progressShowing)
            showProgress();
    }


    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, and also clears progressShowing.
        hideProgress();
        AudioUtil.requestUnloadSFX(this);
        super.onDestroy();
    }
//endregion


//helper
//region helper===============================================
    private static void finishActivity(Activity activity){
        activity.finish();
    }


    /**
     * Used as the dismiss action of error dialogs, so closing an error ends the boot screen.
     */
    private static DialogInterface.OnClickListener errorDismissListener(final Activity activity){
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivity(activity);
                dialog.dismiss();
            }
        };
    }


    /**
     * Retry action for the no-internet dialog. It reruns the pre-check and, if that passes, the
     * boot-up request with a fresh response handler. A retry after a failed anonymous-user
     * creation therefore also restarts from boot-up rather than repeating that request.
     */
    private NoInternetDialogUtil.IResponseNoInternet createNoInternetResponse(){
        final Activity activity = this;
        return new NoInternetDialogUtil.IResponseNoInternet() {
            @Override
            public void onClickNoInternet() {
                if (preCheckConditions(MyConstants.APP_DISPLAY_NAME, activity)) {
                    bootUpRequest.beginBootUp(bootUpResponse(), activity);
                }
            }
        };

    }


    /**
     * Returns true only when the network is available and Play services report SUCCESS. On either
     * failure it shows a non-cancelable dialog whose button or dismissal finishes the activity,
     * and returns false. Play services are checked only after the network check passes.
     */
    public static boolean preCheckConditions(String appTitle, final Activity activity) {
        //Phone needs to have internet connection
        if (!DeviceUtil.isNetworkAvailable(activity)){
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            AlertDialog internetAlert = alert.create();
            internetAlert.setTitle(LocStringUtil.getLocString0(R.string.alert_no_internet_title, activity));
            internetAlert.setMessage(LocStringUtil.getLocStringArgs(R.string.alert_no_internet_msg, activity, appTitle));
            // set the custom dialog components - text, button
            internetAlert.setButton(AlertDialog.BUTTON_POSITIVE, LocStringUtil.getLocString0(R.string.button_ok, activity),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                            dialog.dismiss();
                        }
                    });
            internetAlert.setCancelable(false);
            internetAlert.show();
            return false;
        } else {
            int playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

            if(playServicesStatus != ConnectionResult.SUCCESS){
                Dialog playServicesErrorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, playServicesStatus, -1);
                playServicesErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                        dialog.dismiss();
                    }
                });
                playServicesErrorDialog.setCancelable(false);
                playServicesErrorDialog.show();
                return false;
            }

            return true;
        }
    }


    /**
     * The flag is what onResume and onRestart read, so it is set here regardless of the dialog's
     * own state.
     */
    private void showProgress() {
        progressShowing = true;
        ProgViewUtil.safeShowProgress(progressDialog);
    }


    private void hideProgress() {
        progressShowing = false;
        ProgViewUtil.safeHideProgress(progressDialog);
    }
//endregion


//network response
//region network response======================================
    private BootUpRequest.IRequestResponse bootUpResponse() {
        // onFinally hides progress on every outcome. onError leaves the activity open behind the
        // error dialog until that dialog is dismissed or retried.
        final Activity activity = this;
        return new BootUpRequest.IRequestResponse() {

            @Override
            public void onStartService() {
                showProgress();
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog1(MyConstants.APP_DISPLAY_NAME, errorObject, createNoInternetResponse(), errorDismissListener(activity), activity);
            }

            @Override
            public void onFinally() {
                hideProgress();
            }

            @Override
            public void onSuccess(BootUpRequest.ResponseInfo mData) {
                // Must be computed before saveUserInfo below, because after saving, the cached
                // user is no longer null. True means the server returned a user this device had
                // not cached, so onCreate started Adjoe without a user.
                boolean needToRegisterAdjoe = mData.userInfo != null && SharedPrefJson.getUserInfo(activity) == null;

                DbBadgeGeneralInfo.saveEntries(mData.mGeneralBadgeInfos, activity);
                DbBadgeRowDisplayInfo.saveEntries(mData.mBadgeRowDisplayInfos);

                // Zero or negative keeps any earlier stored refresh wait; for example, 30000
                // overwrites it and 0 keeps it.
                if(mData.homeFetchWaitMs > 0){
                    SharedPrefLong.setLong(SharedPrefLong.LongKey.REFRESH_WAIT_DURATION_HOME, mData.homeFetchWaitMs, activity);
                }

                SharedPrefGroupStrings.saveGroupStringsData(mData.stringsInfoData, activity);

                SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.ENABLE_NATIVE_BUZZAD,
                        mData.enableNativeBuzzAd,
                        activity);

                DbHome.saveFraudHomeList(mData.mFraudHomeDataList);
                SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.FTUE_SHOW_FIRST_CLICK_MSG,
                        mData.bShowFirstClickMsg, activity);

                // New users stop here until the launch button is pressed, and targetPage is
                // dropped for them.
                if (mData.mbIsNewUser) {
                    targetPage = null;
                    launcherContainer.setVisibility(View.VISIBLE);
                    MixpanelUtil.trackFirstLaunch(activity);
                } else {
                    SharedPrefJson.saveUserInfo(mData.userInfo, activity);
                    BranchUtil.disableInviteFlow(activity);
                    // Reads the user back from preferences so every SDK gets the stored copy.
                    UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
                    CrashUtil.setCrashlyticsUserInfo(userInfo);
                    OneSignalUtil.setUserId(userInfo);
                    MixpanelUtil.identifyIdAndPeople(userInfo, activity);

                    if(needToRegisterAdjoe)
                        AdjoeUtil.initAdjoe2(userInfo, activity);

                    // Navigation waits on Adjoe statuses, so both outcomes reach it through the
                    // polling timer rather than directly.
                    timerNavigateToNextActivity();
                }

            }
        };
    }


    /**
     * Invite path: after the collect popup, consent to data collection creates the anonymous user,
     * and refusal returns to the launch button.
     */
    private BranchDialogUtil.IBranchCollectNowResponse branchCollectResponse() {

        final Activity activity = this;
        return new BranchDialogUtil.IBranchCollectNowResponse() {
            @Override
            public void onCollectNowResponse() {
                GDPRDialogUtil.showGDPRDataCollectionAlert(new GDPRDialogUtil.IResponseGDPR() {
                    @Override
                    public void onClickGDPR(AlertDialog dialog, boolean accept) {
                        if (accept) {
                            dialog.dismiss();

                            createUser();
                        }
                        else {
                            dialog.dismiss();
                            launcherContainer.setVisibility(View.VISIBLE);
                        }
                    }

                }, activity);
            }
        };

    }


    /**
     * Unlike the boot-up handler, onFinally does nothing here. Progress is hidden only on error,
     * so after success it stays up until the activity is finished and onDestroy hides it.
     */
    private AnonCreateRequest.IRequestResponse anonCreateResponse() {
        final Activity activity = this;
        return new AnonCreateRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                showProgress();
            }


            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                hideProgress();
                ErrorDialogUtil.showErrorDialog1(MyConstants.APP_DISPLAY_NAME, errorObject, createNoInternetResponse(), errorDismissListener(activity), activity);
            }


            @Override
            public void onFinally() {
            }


            @Override
            public void onSuccess(AnonCreateRequest.ResponseInfo mData) {
                // Saving first lets the next line read the stored user for each SDK. Adjoe is then
                // started with that user, and the navigation timer waits on its statuses.
                SharedPrefJson.saveUserInfo(mData.userInfo, activity);

                UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
                CrashUtil.setCrashlyticsUserInfo(userInfo);
                OneSignalUtil.setUserId(userInfo);
                MixpanelUtil.identifyIdAndPeople(userInfo, activity);

                AdjoeUtil.initAdjoe2(userInfo, activity);
                timerNavigateToNextActivity();
            }
        };
    }

//endregion


//event
//region event================================================
    private View.OnClickListener launchClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = BootUpActivity.this;
                // Hiding the launcher keeps the button from being pressed again while this request
                // runs; onError shows it again.
                launcherContainer.setVisibility(View.INVISIBLE);

                GetStartedRequest.IRequestResponse onClickResponse = new GetStartedRequest.IRequestResponse() {
                    @Override
                    public void onStartService() {
                        showProgress();
                    }

                    @Override
                    public void onError(ErrorParseUtil.ErrorObject errorObject) {
                        // The launcher is shown again after the error so the get-started request
                        // can be retried.
                        ErrorDialogUtil.showErrorDialog2(errorObject, activity);
                        launcherContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinally() {
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(GetStartedRequest.ResponseInfo mData) {
                        // A referrer code means the user arrived through an invite. The code is
                        // stored, the invite flow is flagged for timerNavigateToNextActivity, and
                        // the collect popup replaces the have-account question.
                        String referrerName = mData.referrerCode;
                        if (referrerName!=null){

                            SharedPrefString.setString(SharedPrefString.StringKey.BRANCH_REFERRER_NAME, referrerName, activity);
                            BranchUtil.setBranchLinkIsInviteFlow(activity);
                            BranchDialogUtil.showSignUpNowToCollectPopup(mData.dialogInviteFlowTitle, mData.dialogInviteFlowMsg, mData.dialogInviteFlowPointsStr, branchCollectResponse(), activity);
                        }
                        else {
                            AudioUtil.playShowDialog(activity);
                            HaveAccountDialogUtil.showDialogDoYouHaveAccount(MyConstants.APP_DISPLAY_NAME, false, activity.getLayoutInflater(), activity, haveAccountResponse());
                        }
                    }
                };

                String branchRawData = SharedPrefString.getPrefString0(SharedPrefString.StringKey.BRANCH_RAW_DATA, activity);
                IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                getStartedRequest.beginGetStarted(branchRawData, requestHelper, activity, onClickResponse);
            }
        };
    }


    /**
     * Handles the have-account dialog. Proceeding anonymously leads through consent to createUser.
     * Sign-in opens SignInActivity and, on success, follows the standard polling flow.
     */
    private HaveAccountDialogUtil.IProceedResponse haveAccountResponse(){
        final Activity activity = this;
        return new HaveAccountDialogUtil.IProceedResponse() {
            @Override
            public void onProceedAnonymous(AlertDialog dialog) {
                dialog.dismiss();
                //show data collection consent
                GDPRDialogUtil.showGDPRDataCollectionAlert(new GDPRDialogUtil.IResponseGDPR() {
                    @Override
                    public void onClickGDPR(AlertDialog gdprDialog, boolean accept) {

                        if (accept) {
                            AudioUtil.playDialogConfirm(activity);

                            gdprDialog.dismiss();

                            // Clearing the invite flag makes timerNavigateToNextActivity choose
                            // the main screen after creation.
                            BranchUtil.disableInviteFlow(activity);
                            //create user
                            createUser();
                        }
                        else {
                            AudioUtil.playDismissDialog(activity);

                            gdprDialog.dismiss();
                            // Refusing consent returns to the launch button without creating a
                            // user.
                            launcherContainer.setVisibility(View.VISIBLE);
                        }
                    }

                }, activity);
            }

            @Override
            public void onWantToSignIn(AlertDialog dialog) {
                BranchUtil.disableInviteFlow(activity);

                //go to sign in page
                AudioUtil.playEnterStandardPage(activity);

                SignInActivity.IBootSigninActivityResponse nextResponse = new SignInActivity.IBootSigninActivityResponse()  {
                    @Override
                    public void onNavigateToHome() {

                        HaveAccountDialogUtil.dismissDialog(null);

                        final Activity activity = BootUpActivity.this;
                        BranchUtil.disableInviteFlow(activity);

                        // The progress dialog appears 500 ms later, about when the first status
                        // poll runs, and stays until navigation finishes this activity.
                        final TimerDelay dialogDelay = new TimerDelay();
                        dialogDelay.tryPostDelay(500, new TimerDelay.IResponseTimer() {
                            @Override
                            public void onTimerResponse(int ms) {
                                showProgress();
                            }
                        });

                        // Starts Adjoe with the user cached after sign-in, so the polled init and
                        // status values can become known.
                        UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
                        AdjoeUtil.initAdjoe2(userInfo, activity);

                        final TimerDelay timerDelay = new TimerDelay();
                        timerDelay.tryPostDelay(500, timerResponse(timerDelay, "standard_flow"));
                    }
                };
                SignInActivity.startActivityReorder(SignInRequest.SignInType.BOOTUP, nextResponse, activity);
            }
        };
    }

//endregion


//navigation
//region navigation===========================================
    // polls every 500 ms until adjoe init, TOS and app usage statuses are all known, then navigates
    private TimerDelay.IResponseTimer timerResponse(final TimerDelay timer, final String flow){
        // Each failed check reposts a fresh callback on the same timer. For example, if the three
        // values become known 1.2 s in, the checks near 0.5 s and 1.0 s repost and the one near
        // 1.5 s navigates. A flow other than invite_flow or standard_flow stops the timer without
        // navigating.
        final Activity activity = this;
        return new TimerDelay.IResponseTimer() {
            @Override
            public void onTimerResponse(int ms) {
                final AdjoeUtil.InitType initType = AdjoeUtil.getInitResponseValue();
                final String tosStatus = AdjoeUtil.getTosStatus();
                final String appUsageStatus = AdjoeUtil.getAppUsageStatus();

                if (initType != null && tosStatus != null && appUsageStatus != null) {
                    timer.disableTimer();

                    // The flow string picks the target: invite_flow opens sign-up, standard_flow
                    // opens the main screen, and this activity is finished in both cases.
                    if (flow.equals("invite_flow")) {
                        SignUpActivity.startActivityReorder(activity);
                        finishActivity(activity);
                    } else if (flow.equals("standard_flow")) {
                        MainActivity.startMainReorder(activity);
                        finishActivity(activity);
                    }
                }else {
                    timer.tryPostDelay(500, timerResponse(timer, flow));
                }
            }
        };
    }


    /**
     * Sends the stored Branch raw data with the anonymous-user request. Its response handler saves
     * the user and continues to navigation.
     */
    private void createUser(){
        String branchRawData = SharedPrefString.getPrefString0(SharedPrefString.StringKey.BRANCH_RAW_DATA, this);
        anonCreateRequest.createUser(branchRawData, anonCreateResponse(), this);
    }

    /**
     * Returns null for any intent that is not ACTION_VIEW, has no data URI, or lacks the
     * parameter. A VIEW intent whose URI carries target_page=offers yields offers.
     */
    private static String getTargetPage(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                return data.getQueryParameter("target_page");
            }
        }
        return null;
    }

    /**
     * The invite flow applies only when the Branch link was flagged as an invite and the user is
     * not yet registered, and it leads to sign-up. Otherwise the flag is cleared and the main
     * screen follows.
     */
    public void timerNavigateToNextActivity() {
        if (BranchUtil.getBranchLinkIsInviteFlow(this) && !MyUtil.checkUserIsRegistered(this)) {
            Log.d(TAG, "Invite flow");
            final TimerDelay dialogDelay = new TimerDelay();
            dialogDelay.tryPostDelay(500, timerResponse(dialogDelay, "invite_flow"));
        } else {
            Log.d(TAG, "Standard flow");

            BranchUtil.disableInviteFlow(this);

            final TimerDelay dialogDelay = new TimerDelay();
            dialogDelay.tryPostDelay(500, timerResponse(dialogDelay, "standard_flow"));
        }

    }
//endregion

}
