/*
 * Feeds a RecyclerView of home-screen rows. Every row inflates one shared layout, and the first
 * non-null data field in its HomeData picks the single container that is shown. Taps start server
 * prechecks, dialogs or SDK flows through request objects built once in the constructor, and their
 * callbacks show and hide one shared progress dialog. A TimerLoop drives the countdown of the
 * daily check-in row kept in checkinHomeDataList, and when the countdown runs out the owning
 * fragment reloads the wall. Reloads, refetches and list repopulation go to the owning
 * HomePrimaryFragment or HomeSecondaryFragment, chosen by homeType, and onDestroyView must be
 * called to stop the timer.
 */
package com.bradaria.app.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.PrecheckVideoRequest;
import com.belrolio.model.ScratcherData;
import com.belrolio.model.VideoPriority;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.MyLocationUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.widget.TimerLoop;
import com.bradaria.app.R;
import com.bradaria.app.http_request.DailyCheckinRequest;
import com.bradaria.app.http_request.OfferRemoveRequest;
import com.bradaria.app.http_request.PrecheckOfferClickRequest;
import com.bradaria.app.http_request.PrecheckPlaytimeClickRequest;
import com.bradaria.app.http_request.ProfileSurveyRequest;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.database.DbVideoPriorityEntry;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.model.BuzzAdData;
import com.bradaria.app.model.CategoryData;
import com.bradaria.app.model.GeneralTypeData;
import com.bradaria.app.model.HomeData;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.model.ReminderData;
import com.bradaria.app.sdk.AdjoeUtil;
import com.bradaria.app.sdk.BuzzAdFeedUtil;
import com.bradaria.app.sdk.InMarketUtil;
import com.bradaria.app.sdk.MixpanelUtil;
import com.bradaria.app.sdk.SDKUtil;
import com.bradaria.app.ui.activity.UpdateMainActivity;
import com.bradaria.app.ui.home.home_adapter.AdjoeEntryViewUtil;
import com.bradaria.app.ui.home.home_adapter.BuzzAdNativeEntryViewUtil;
import com.bradaria.app.ui.home.home_adapter.GeneralTypeEntryViewUtil;
import com.bradaria.app.ui.home.home_adapter.OfferEntryViewUtil;
import com.bradaria.app.ui.home.home_adapter.ReminderEntryViewUtil;
import com.bradaria.app.ui.home.home_adapter.ScratcherEntryViewUtil;
import com.bradaria.app.ui.other.ContainerActivity;
import com.bradaria.app.ui.other.FtueDialogUtil;
import com.bradaria.app.ui.other.ScratcherFragment;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.app.util.HomeFtueUtil;
import com.bradaria.app.util.InterstitialUtil;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.OfferWallUtil;
import com.bradaria.app.util.RequestAppUtil;
import com.bradaria.app.util.VideoUtil;
import com.bradaria.app.util.ViewUtil;
import com.bradaria.app.utils_dialog.DailyCheckinDialogUtil;
import com.bradaria.app.utils_dialog.InMarketDialogUtil;
import com.bradaria.app.utils_dialog.PlaytimeTipDialogUtil;
import com.bradaria.app.utils_dialog.ProfileSurveyFormDialogUtil;
import com.bradaria.app.utils_dialog.ScratcherDialogUtil;

import io.adjoe.sdk.AdjoePartnerApp;

import java.util.ArrayList;
import java.util.Date;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    private static final String logTag = "HomeAdapter";

    /**
     * Holds every row container from the home_adapter layout. Because any holder can be recycled
     * for any kind of row, each binding first hides all of them and then shows only the one for
     * its row.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout reminderTopView;
        public RelativeLayout categoryTopView;
        public RelativeLayout regularOfferTopView;
        public RelativeLayout adjoeFraudMsgTopView;
        public RelativeLayout adjoeInstalledOfferTopView;
        public RelativeLayout adjoeOfferTopView;
        public RelativeLayout footerTopView;
        public RelativeLayout emptyEntryTopView;
        public RelativeLayout scratcherTopView;
        public RelativeLayout generalTypeTopView;
        public RelativeLayout buzzAdTypeTopView;
        public RelativeLayout dummyPaddingBottomView;

        /**
         * The tap target for reminder, offer, scratcher and general-type rows. AdjoeData rows
         * leave it unclickable and attach their listeners to inner views instead.
         */
        public RelativeLayout viewContainer;

        public HomeViewHolder(View v) {
            super(v);

            reminderTopView = (RelativeLayout) v.findViewById(R.id.reminder_item_view_container);
            categoryTopView = (RelativeLayout) v.findViewById(R.id.category_item_view_container);
            regularOfferTopView = (RelativeLayout) v.findViewById(R.id.offer_item_view_container);
            adjoeFraudMsgTopView = (RelativeLayout) v.findViewById(R.id.adjoe_fraud_msg_item_view_container);
            adjoeInstalledOfferTopView = (RelativeLayout) v.findViewById(R.id.adjoe_installed_item_view_container);
            adjoeOfferTopView = (RelativeLayout) v.findViewById(R.id.adjoe_item_view_container);
            footerTopView = (RelativeLayout) v.findViewById(R.id.footer_item_view_container);
            emptyEntryTopView = (RelativeLayout) v.findViewById(R.id.emptyentry_item_view_container);
            scratcherTopView = (RelativeLayout) v.findViewById(R.id.scratcher_item_view_container);
            generalTypeTopView = (RelativeLayout) v.findViewById(R.id.generaltype_item_view_container);
            buzzAdTypeTopView = (RelativeLayout) v.findViewById(R.id.buzzad_item_view_container);
            dummyPaddingBottomView = (RelativeLayout) v.findViewById(R.id.dummy_item_padding_bottom_container);
            viewContainer = (RelativeLayout) v.findViewById(R.id.offer_view_container);
        }
    }

    /**
     * Package-visible, like precheckOfferClickRequest and progressDialog, because
     * OfferClickListener and OfferSelectCallback read these fields directly from the adapter.
     */
    Activity activity;
    private Fragment homeFragment;
    private ArrayList<HomeData> homeDataList;
    private final DbHome.HomeType homeType;
    private DailyCheckinRequest dailyCheckinRequest;
    private PrecheckVideoRequest precheckVideoRequest;
    PrecheckOfferClickRequest precheckOfferClickRequest;
    private PrecheckPlaytimeClickRequest precheckPlaytimeClickRequest;
    private ProfileSurveyRequest profileSurveyRequest;
    /**
     * One dialog shared by every request callback in this adapter and in PlaytimeClickCallback.
     * Each callback shows it when its request starts and hides it when the request finishes or
     * fails.
     */
    ProgressDialog progressDialog;

    private TimerLoop timerLoop;
    /**
     * Rows whose check-in countdown is still running. setHomeDataList adds at most the one daily
     * check-in row, and updateCheckinTimers drops it once its time has run out.
     */
    private ArrayList<HomeData> checkinHomeDataList;

    /**
     * The request objects are created here once and reused for every tap. The timer starts right
     * away and calls updateCheckinTimers on each tick until onDestroyView stops it. The list
     * starts empty, so ticks change nothing until setHomeDataList supplies a running check-in row.
     */
    public HomeAdapter(DbHome.HomeType mHomeType, Activity act, Fragment fragment, ArrayList<HomeData> homeDataList) {
        this.homeType = mHomeType;
        this.activity = act;
        this.homeFragment = fragment;
        this.homeDataList = homeDataList;
        progressDialog = ProgViewUtil.initProgressDialog(act);
        dailyCheckinRequest = new DailyCheckinRequest();
        precheckVideoRequest = new PrecheckVideoRequest();
        precheckOfferClickRequest = new PrecheckOfferClickRequest();
        precheckPlaytimeClickRequest = new PrecheckPlaytimeClickRequest();
        profileSurveyRequest = new ProfileSurveyRequest();
        this.timerLoop = new TimerLoop();
        // updateCheckinTimers subtracts this value from a refTimeRemainingMillis that is never
        // decreased. The value therefore acts as a running total since the reference point, which
        // updateReferenceTimeStamp resets.
        this.timerLoop.startTimerLoop(800, new TimerLoop.IResponseTimer() {
            @Override
            public void onTimerResponse(int numMillisEllapsed) {
                updateCheckinTimers(numMillisEllapsed, activity);
            }
        });
        this.checkinHomeDataList = new ArrayList<HomeData>();
    }

    public ArrayList<HomeData> getHomeDataList() {
        return this.homeDataList;
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor accepts, shows as an empty wall with no rows.
        if (this.homeDataList == null) {
            return 0;
        }
        return this.homeDataList.size();
    }

    /**
     * Stops the constructor's timer. Without this call, ticks keep reaching into the fragment
     * after its view is gone.
     */
    public void onDestroyView() {
        timerLoop.stopTimerLoop();
    }

    /**
     * Swaps in a new row list and re-derives the countdown tracking from it. The list must not be
     * null, because it is scanned before it is stored. Nothing here notifies the RecyclerView, so
     * the new rows appear only after a notify call.
     */
    public void setHomeDataList(ArrayList<HomeData> homeDataList) {
        ArrayList<HomeData> tempCheckinList = new ArrayList<HomeData>();
        HomeData checkinHomeData = findHomeDataById("entry_type_dailycheckin",
                homeDataList);
        if (checkinHomeData != null) {
            GeneralTypeData checkinData = checkinHomeData.mGeneralTypeData;
            // A check-in row is tracked only while it has time left. With refTimeRemainingMillis
            // at 0 or below there is nothing to count down.
            if (checkinData.refTimeRemainingMillis > 0) {
                tempCheckinList.add(checkinHomeData);
            }
        }
        // The tracking list is replaced rather than merged, so a check-in row from the previous
        // list stops being counted.
        this.checkinHomeDataList = tempCheckinList;
        this.homeDataList = homeDataList;
    }

    /**
     * Linear scan that returns the first row whose GeneralTypeData has the given generalId, or
     * null. Rows without GeneralTypeData are skipped, so a returned row always has
     * mGeneralTypeData set.
     */
    private static HomeData findHomeDataById(String generalIdString, ArrayList<HomeData> homeDataList) {
        for (int i=0;i<homeDataList.size();i++) {
            HomeData homeData = homeDataList.get(i);
            GeneralTypeData generalData = homeData.mGeneralTypeData;
            if (generalData != null) {
                String generalIdLoop = generalData.generalId;
                if (generalIdLoop.equals(generalIdString)) {
                    return homeData;
                }
            }
        }
        return null;
    }

    /**
     * Stops nothing directly. It rebinds every visible row, so each entry view helper initializes
     * its row again from the data.
     */
    public void stopVideos() {
        notifyDataSetChanged();
    }

    /**
     * Restarts the elapsed count that updateCheckinTimers subtracts. Without the reset, time
     * elapsed against an old check-in reference would also be subtracted from a newly supplied
     * refTimeRemainingMillis.
     */
    public void updateReferenceTimeStamp() {
        timerLoop.resetTimeEllapsed();
    }

    /**
     * Counts only rows that carry OfferData; AdjoeData and every other row kind are ignored.
     * handleOfferRemoved uses a count of zero to decide that the home list must be repopulated.
     */
    private static int countOfferEntries(ArrayList<HomeData> homeList) {
        int numFound = 0;
        for (int i = 0; i < homeList.size(); i++) {
            HomeData homeData = homeList.get(i);
            if (homeData.mOfferData != null) {
                numFound++;
            }
        }
        return numFound;
    }

    /**
     * Like getFragmentRecyclerView, reloadHomeWall2 and refreshHomeList, this casts homeFragment
     * according to homeType. The fragment given to the constructor must therefore be the class
     * matching the type, and any other homeType throws.
     */
    private void forceFetchFullHome() {
        if (homeType == DbHome.HomeType.PRIMARY) {
            ((HomePrimaryFragment)homeFragment).forceFetchFull();
        }
        else if (homeType == DbHome.HomeType.SECONDARY) {
            ((HomeSecondaryFragment)homeFragment).forceFetchFull();
        }
        else {
            throw new RuntimeException("uknown home type");
        }
    }

    /**
     * Casts without checking homeType, so it works only when this adapter belongs to a
     * HomePrimaryFragment.
     */
    private FrameLayout getAdjoeDummyContainer() {
        return ((HomePrimaryFragment)homeFragment).getAdjoeDummyLayout();
    }

    /**
     * Used by updateCheckinTimers to reach the list's item animator.
     */
    private RecyclerView getFragmentRecyclerView() {
        RecyclerView recyclerView = null;
        if (homeType == DbHome.HomeType.PRIMARY) {
            recyclerView = ((HomePrimaryFragment)homeFragment).getRecyclerView();
        }
        else if (homeType == DbHome.HomeType.SECONDARY) {
            recyclerView = ((HomeSecondaryFragment)homeFragment).getRecyclerView();
        }
        else {
            throw new RuntimeException("uknown home type");
        }
        return recyclerView;
    }

    /**
     * Takes either the stored pendingGeneralData or the passed data, depending on bUseStoredData.
     * If AdjoeUtil says the wall cannot show, a toast names the entry instead.
     */
    private void tryAdjoeEntry(boolean bUseStoredData, GeneralTypeData generalTypeData) {
        final GeneralTypeData local1 = ((bUseStoredData) ? pendingGeneralData : generalTypeData);
        boolean bAdjoeReady = AdjoeUtil.getAdjoeCanShow(activity);
        if (bAdjoeReady) {
            // When the SDK is ready, only the entry_type_adjoe id opens the offer wall; any other
            // id does nothing. A launch failure comes back as a toast with the error text.
            if (local1.generalId.equals("entry_type_adjoe")) {
                AdjoeUtil.tryStartAdjoeOfferWall(SharedPrefJson.getUserInfo(activity), new AdjoeUtil.IResponseShowAdjoe() {
                    @Override
                    public void onFailed(String errorMsg) {
                        MyUtil.showContextToast(errorMsg, activity);
                    }
                }, activity);
            }
        }
        else {
            // Example: an entry titled "Games" produces the toast "Games not available".
            String errorMsg = local1.title + " not available";
            MyUtil.showActivityToast(activity, errorMsg);
        }
    }

    /**
     * Callback for the check-in request. On success it saves the returned user info and shows the
     * scratchers won. Confirming that dialog opens the secondary home screen in ContainerActivity.
     */
    private DailyCheckinRequest.IRequestResponse createDailyCheckinCallback() {
        return new DailyCheckinRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                String progMessage = activity.getString(R.string.process_submitting);
                ProgViewUtil.safeShowProgressMsg(progressDialog, progMessage);
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject error) {
                ErrorDialogUtil.showErrorDialog2(error, activity);
            }
            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }
            @Override
            public void  onSuccess(DailyCheckinRequest.ResponseInfo responseInfo) {
                SharedPrefJson.saveUserInfo(responseInfo.userInfo, activity);
                ScratcherDialogUtil.showScratcherReceived(responseInfo.dialogTitle, responseInfo.dialogMsg, responseInfo.animalAndQtyList,
                        new ScratcherDialogUtil.IScratcherResponse(){
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                dialog.dismiss();
                                ContainerActivity.startFrag1(ContainerActivity.FragType.HOME_SECONDARY, activity);
                                // Zeroing both timestamps, as resetFetchTimestamps(true) does,
                                // resets the full-fetch state of both home screens after the
                                // check-in changed the user's rewards.
                                HomePrimaryFragment.sFetchTS_HomeFull = 0L;
                                HomeSecondaryFragment.sFetchTS_HomeFull = 0L;
                            }
                        }, activity);
            }
        };
    }

    /**
     * Static so that PlaytimeClickCallback and PlaytimeRewardNoticeCallback can build it too. Each
     * call site passes its own logId ("131", "434", "333"), which appears in the error dialog and
     * in the tracked error. The progress dialog is hidden when the click finishes or fails.
     */
    static AdjoePartnerApp.ClickListener createAdjoeClickListener(String logId, AdjoeData adjoeData, ProgressDialog progressDialog, Context context) {
        return new AdjoePartnerApp.ClickListener() {
            @Override
            public void onFinished() {
                // execute click successful
                ProgViewUtil.safeHideProgress(progressDialog);
                Log.d(logTag, "SUCCESS click 2");
            }
            @Override
            public void onError() {
                ProgViewUtil.safeHideProgress(progressDialog);
                String errorMessage = "";
                // Example: for logId "131" the dialog reads the fixed headline, a blank line, the
                // app name, the package name and then "(131)", each on its own line.
                errorMessage += "Playtime Offer: Something went wrong.\n";
                errorMessage += "\n";
                errorMessage += "" + adjoeData.mAdjoeApp.getName() + "\n";
                errorMessage += "" + adjoeData.mAdjoeApp.getPackageName() + "\n";
                errorMessage += "(" + logId + ")";
                DialogUtil.showGenericAlertDialog1(null, errorMessage, null, context);
                MixpanelUtil.trackAdjoeClickError(SharedPrefJson.getUserInfo(context), adjoeData, logId, context);
                Log.d(logTag, "ERROR click 2");
            }
            @Override
            public void onAlreadyClicking() {
                String alertMsg = "Please wait while you're being redirected..";
                DialogUtil.showGenericAlertDialog1(null, alertMsg, null, context);
                Log.d(logTag, "Already clicking 2");
            }
        };
    }

    /**
     * Hands the adapter itself to PlaytimeClickCallback, so that after the precheck it can reset
     * fetch timestamps and repopulate the list.
     */
    private PrecheckPlaytimeClickRequest.IRequestResponse createPlaytimeClickCallback(AdjoeData adjoeData, FrameLayout layout, ProgressDialog progressDialog, Activity activity) {
        return new PlaytimeClickCallback(this, activity, progressDialog, adjoeData, layout);
    }

    /**
     * Static so that OfferClickListener and OfferSelectCallback can build the same callback from
     * the adapter's fields. A successful precheck opens the offer's link.
     */
    static PrecheckOfferClickRequest.IRequestResponse createOfferClickCallback(OfferData offerData, ProgressDialog progressDialog, Activity activity) {
        return new PrecheckOfferClickRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject error) {
                ErrorDialogUtil.showErrorDialog2(error, activity);
            }
            @Override
            public void onStartService() {
                String progressMessage2 = LocStringUtil.getLocString0(R.string.process_loading, activity);
                ProgViewUtil.safeShowProgressMsg(progressDialog, progressMessage2);
            }
            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }
            @Override
            public void onSuccess(PrecheckOfferClickRequest.ResponseInfo result) {
                String trackingLink = result.trackingLink;
                // A trackingLink supplied by the server takes precedence. The offer's own
                // trackingLink is used only when the response carries none.
                if (trackingLink != null) {
                    String trackingLink2 = result.trackingLink;
                    LibUtil.gotoLinkUrl(trackingLink2, activity);
                }
                else {
                    LibUtil.gotoLinkUrl(offerData.trackingLink, activity);
                }
            }
        };
    }

    /**
     * The fail message and icon type are captured from the tapped row. They are shown as a limit
     * notice when the server refuses the video.
     */
    private PrecheckVideoRequest.IRequestResponse createVideoPrecheckCallback(String failPopupMsg,
                                                                              String failPopupIconType,
                                                                              Activity callerActivity) {
        return new PrecheckVideoRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                String loadLocString = LocStringUtil.getLocString0(R.string.process_loading, callerActivity);
                ProgViewUtil.safeShowProgressMsg(progressDialog, loadLocString);
            }
            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }
            @Override
            public void onSuccess(PrecheckVideoRequest.ResponseInfo responseInfo) {
                if (responseInfo.allowVideo) {
                    // Reads the stored video priority list and plays the first video that
                    // VideoUtil reports as ready. If no video is ready, the empty-videos toast is
                    // shown instead.
                    ArrayList<VideoPriority> priorityList = DbVideoPriorityEntry.getAllVideoPriorities(activity);
                    VideoPriority firstVideoType = VideoUtil.findClientVideoIsReady(priorityList);
                    if (firstVideoType != null) {
                        VideoUtil.tryShowSpecificSdkVideo(SharedPrefJson.getUserInfo(callerActivity), firstVideoType.videoTypeEnum, activity);
                        onVideoPriorityPlayed(firstVideoType.videoTypeEnum, activity);
                    } else {
                        String emptyMsg = LocStringUtil.getLocString0(R.string.offer_empty_videos_msg, callerActivity);
                        MyUtil.showActivityToast(callerActivity, emptyMsg);
                    }
                }
                else { // disabled
                    ViewUtil.showReachedLimitNotice(failPopupMsg, failPopupIconType, activity);
                }
            }
        };
    }

    private static void onVideoPriorityPlayed(VideoPriority.VideoType videoType, Activity activity) {
    }

    /**
     * Only three entryState values act. "is_ready" and "not_ready" both show the info dialog,
     * "not_offer_ready" shows the limit notice, and any other state does nothing.
     */
    private void handleDailyCheckinClick(final GeneralTypeData generalData, final Activity activity) {
        final String entryState = generalData.entryState;
        if (entryState.equals("is_ready")
                || entryState.equals("not_ready")) {
            DailyCheckinDialogUtil.showDailyCheckinInfo(generalData, new DailyCheckinDialogUtil.IDailyConfirmResponse() {
                @Override
                public void onGetScratchers() {
                    // The state is checked again inside the dialog callback. A "not_ready" row
                    // still shows the info dialog, but its button starts no request.
                    if (entryState.equals("is_ready")) {
                        dailyCheckinRequest.initStartCheckin(createDailyCheckinCallback(), HomeAdapter.this.activity);
                    }
                }
            }, activity);
        }
        else if (entryState.equals("not_offer_ready")) {
            ViewUtil.showReachedLimitNotice(generalData.failPopupMsg, generalData.failPopupIconType, HomeAdapter.this.activity);
        }
    }

    /**
     * Any exception from the sound or the link launch is shown as a toast with its full text,
     * instead of escaping from the click handler.
     */
    private static void openLinkUrl(String url, Activity activity) {
        try {
            AudioUtil.playDialogConfirm(activity);
            LibUtil.gotoLinkUrl(url, activity);
        }
        catch(Exception ex) {
            String errorMsg = ExceptionUtil.getFullStringFromException(ex);
            MyUtil.showActivityToast(activity, errorMsg);
        }
    }

    /**
     * An active InMarket entry leads to the locations screen. A disabled one leads the user to
     * whatever is keeping location off.
     */
    private void handleInmarketClick(final GeneralTypeData inmarketData, final Activity activity) {
        if (inmarketData.inmarketIsActive) {
            InMarketDialogUtil.showInmarketLocationAlert_Active(inmarketData.inMarketDialogData, new InMarketDialogUtil.IPrePermissionResponse() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                    ContainerActivity.startFrag1(ContainerActivity.FragType.INMARKET_LOCATIONS, activity);
                }
            }, activity);
        }
        else {
            InMarketDialogUtil.showInmarketLocationAlert_Disabled(inmarketData.inMarketDialogData, new InMarketDialogUtil.IPrePermissionResponse() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                    // Both home screens' timestamps are reset before the user leaves for a
                    // permission or settings screen.
                    resetFetchTimestamps(true);
                    boolean bLocationEnabled = MyLocationUtil.isLocationEnabledAppSpecific(activity);
                    // The checks run from narrowest to broadest. A missing app permission is
                    // requested first, then the device-wide location switch is checked, and only
                    // when both pass does it open this app's details settings page.
                    if (!bLocationEnabled) {
                        InMarketUtil.requestOfficialGooglePermission(activity);
                    }
                    else if (!MyLocationUtil.isLocationEnabledGlobal(activity)) {
                        activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                    }
                    else { // app specific
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                }
            }, activity);
        }
    }

    /**
     * Runs after the server confirms the removal. It tracks the event, plays a sound, drops the
     * row, and always finishes with the success toast.
     */
    private void handleOfferRemoved(OfferData offerData) {
        Activity activity = this.activity;
        MixpanelUtil.trackRemoveOffer(offerData, MyUtil.returnDateStringUTC(new Date()), this.activity);
        AudioUtil.playRemoveItem(this.activity);
        int findIndex = -1;
        // Matches by reference, not equals, so the OfferData must be the same object that is bound
        // to the row. requestOfferRemove2 passes exactly that object.
        for (int i = 0; i < homeDataList.size(); i++) {
            HomeData homeData = homeDataList.get(i);
            if (homeData.mOfferData == offerData) {
                findIndex = i;
                break;
            }
        }
        // Example: with rows [reminder, offerA, offerB], removing offerA removes index 1 and one
        // offer remains, so only notifyItemRemoved(1) runs. Removing offerB afterwards leaves no
        // offers, which also triggers refreshHomeList.
        if (findIndex >= 0) {
            homeDataList.remove(findIndex);
            // Both branches notify the removal. When no offer rows remain, the fragment also
            // repopulates the home list.
            if (countOfferEntries(homeDataList) > 0) {
                notifyItemRemoved(findIndex);
            } else {
                notifyItemRemoved(findIndex);
                refreshHomeList();
            }
        }
        String alertTitle = LocStringUtil.getLocString0(R.string.offer_success_offer_removed, activity);
        ToastUtil.showContextToast(alertTitle, this.activity);
    }

    /**
     * Every row inflates the same home_adapter layout because the adapter defines no view types.
     * onBindViewHolder decides which container is visible.
     */
    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.home_adapter, parent, false);
        return new HomeViewHolder(v);
    }

    /**
     * Runs on each timer tick. It recomputes numMillisLeft for the tracked check-in row and either
     * redraws that row or, once the time has run out, reloads the wall and stops tracking the row.
     */
    private void updateCheckinTimers(final int numMillisEllapsed, Context context) {
        ArrayList<HomeData> removeList = new ArrayList<HomeData>();
        for (int i=0;i<this.checkinHomeDataList.size();i++) {
            HomeData homeData = this.checkinHomeDataList.get(i);
            GeneralTypeData checkinData = homeData.mGeneralTypeData;
            if (checkinData != null) {
                String generalId = checkinData.generalId;
                if (generalId.equals("entry_type_dailycheckin")) {
                    // Example: with refTimeRemainingMillis 5000 and 1600 elapsed, numMillisLeft is
                    // 3400 and the row is redrawn. At 5600 elapsed it is -600, so the wall reloads
                    // and the row is dropped; at exactly 0 the row is still redrawn.
                    int remainingMillis = checkinData.refTimeRemainingMillis - numMillisEllapsed;
                    checkinData.numMillisLeft = remainingMillis;
                    if (remainingMillis < 0) {
                        reloadHomeWallDefault();
                        removeList.add(homeData);
                    }
                    else {
                        // Change animations are switched off so that redrawing the row on every
                        // tick does not cross-fade it. The cast requires the list's animator to be
                        // a SimpleItemAnimator.
                        RecyclerView.ItemAnimator animator = getFragmentRecyclerView().getItemAnimator();
                        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                        // The row's current index in homeDataList is used as the adapter position.
                        this.notifyItemChanged(this.homeDataList.indexOf(homeData));
                    }
                }
            }
        }
        // Removal waits until the index loop is done, because removing inside it would shift the
        // later rows and skip one of them.
        for (int i=0;i<removeList.size();i++) {
            HomeData homeData = removeList.get(i);

            this.checkinHomeDataList.remove(homeData);
        }
    }

    private void reloadHomeWallDefault() {
        reloadHomeWall2(true);
    }

    /**
     * With true, both home screens' timestamps are zeroed whatever homeType is. With false, only
     * the one for this adapter's homeType is zeroed, and an unknown type throws.
     */
    final void resetFetchTimestamps(boolean bIncludeOtherFragments) {
        if (bIncludeOtherFragments) {
            HomePrimaryFragment.sFetchTS_HomeFull = 0L;
            HomeSecondaryFragment.sFetchTS_HomeFull = 0L;
        }
        else {
            if (homeType == DbHome.HomeType.PRIMARY) {
                HomePrimaryFragment.sFetchTS_HomeFull = 0L;
            } else if (homeType == DbHome.HomeType.SECONDARY) {
                HomeSecondaryFragment.sFetchTS_HomeFull = 0L;
            } else {
                throw new RuntimeException("uknown home type");
            }
        }
    }

    private void reloadHomeWall2(boolean forceReload) {
        if (homeType == DbHome.HomeType.PRIMARY) {
            ((HomePrimaryFragment)homeFragment).reloadHomeWall(forceReload);
        }
        else if (homeType == DbHome.HomeType.SECONDARY) {
            ((HomeSecondaryFragment)homeFragment).reloadHomeWall(forceReload);
        }
        else {
            throw new RuntimeException("uknown home type");
        }
    }

    /**
     * Read by tryAdjoeEntry in place of its argument when bUseStoredData is true.
     */
    private GeneralTypeData pendingGeneralData;

    /**
     * Package-visible because PlaytimeClickCallback calls it after a reward notice has been
     * handled.
     */
    final void refreshHomeList() {
        if (homeType == DbHome.HomeType.PRIMARY) {
            ((HomePrimaryFragment)homeFragment).repopulateHomeList();
        }
        else if (homeType == DbHome.HomeType.SECONDARY) {
            ((HomeSecondaryFragment)homeFragment).repopulateHomeList();
        }
        else {
            throw new RuntimeException("uknown home type");
        }
    }

    /**
     * Hides all twelve row containers. A recycled holder would otherwise keep showing the
     * container from its previous row next to the new one.
     */
    public static void hideAllContainers(HomeViewHolder holder) {
        holder.reminderTopView.setVisibility(View.GONE);
        holder.regularOfferTopView.setVisibility(View.GONE);
        holder.adjoeFraudMsgTopView.setVisibility(View.GONE);
        holder.adjoeInstalledOfferTopView.setVisibility(View.GONE);
        holder.adjoeOfferTopView.setVisibility(View.GONE);
        holder.categoryTopView.setVisibility(View.GONE);
        holder.footerTopView.setVisibility(View.GONE);
        holder.emptyEntryTopView.setVisibility(View.GONE);
        holder.scratcherTopView.setVisibility(View.GONE);
        holder.generalTypeTopView.setVisibility(View.GONE);
        holder.buzzAdTypeTopView.setVisibility(View.GONE);
        holder.dummyPaddingBottomView.setVisibility(View.GONE);
    }

    /**
     * Builds a new OfferRemoveRequest for each removal. On success it passes the same OfferData
     * object to handleOfferRemoved, which finds the row by reference.
     */
    private void requestOfferRemove2(final OfferData offerData) {
        final Activity activity = this.activity;
        OfferRemoveRequest offerRemoveRequest = new OfferRemoveRequest();
        offerRemoveRequest.requestOfferRemove(offerData, new OfferRemoveRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                String progressMessage = LocStringUtil.getLocString0(R.string.process_loading, activity);
                ProgViewUtil.safeShowProgressMsg(progressDialog, progressMessage);
            }
            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }
            @Override
            public void onSuccess(OfferRemoveRequest.ResponseInfo responseInfo) {
                handleOfferRemoved(offerData);
            }
        }, this.activity);
    }

    /**
     * Resets the holder and then fills the single container chosen by the row's data. Tap handlers
     * close over this row's data objects, not over the position.
     */
    @Override
    public void onBindViewHolder(final HomeViewHolder homeViewHolder, int position) {
        hideAllContainers(homeViewHolder);
        // Clickability is reset because the holder may come from a row kind whose container was
        // tappable.
        homeViewHolder.viewContainer.setClickable(false);
        final Activity activity = this.activity;
        final HomeData homeData = this.homeDataList.get(position);
        // Only the last row shows the bottom padding view, which leaves space below the list.
        if (position == this.homeDataList.size() - 1) {
            homeViewHolder.dummyPaddingBottomView.setVisibility(View.VISIBLE);
        }
        // The checks run in a fixed order and the first non-null field wins: reminder, category,
        // empty entry, footer, fraud message, AdjoeData, offer, scratcher, general type, then
        // BuzzAd native. A row matching none of them stays blank.
        if (homeData.mReminderData != null) {
            final RelativeLayout relativeLayout = homeViewHolder.reminderTopView;
            relativeLayout.setVisibility(View.VISIBLE);
            final ReminderData reminderData = homeData.mReminderData;
            ReminderEntryViewUtil.initReminderView(relativeLayout, reminderData, activity);
            MyUtil.enableButton(homeViewHolder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three reminder ids open the reminder's linkUrl, three start sign-up,
                    // referrer or email-verify screens, and the profile survey id opens a form. An
                    // unknown id does nothing.
                    String reminderId = reminderData.reminderId;
                    if (reminderId.equals("reminder_newclientversion")) {
                        openLinkUrl(reminderData.linkUrl, activity);
                    }
                    else if (reminderId.equals("reminder_launch_ck")) {
                        openLinkUrl(reminderData.linkUrl, activity);
                    }
                    else if (reminderId.equals("reminder_launch_ak")) {
                        openLinkUrl(reminderData.linkUrl, activity);
                    }
                    else if (reminderId.equals("reminder_signup")) {
                        AudioUtil.playEnterStandardPage(activity);
                        SignUpActivity.startActivityReorder(activity);
                    }
                    else if (reminderId.equals("reminder_enterreferrer")) {
                        AudioUtil.playEnterStandardPage(activity);
                        UpdateMainActivity.tryStartReferrer(activity);
                    }
                    else if (reminderId.equals("reminder_verifyemail")) {
                        AudioUtil.playEnterStandardPage(activity);
                        UpdateMainActivity.tryStartStatusVerify(activity);
                    }
                    else if (reminderId.equals("reminder_profile_survey")) {
                        ProfileSurveyFormDialogUtil.showDobGenderDialog(new ProfileSurveyFormDialogUtil.IProfileDialogResponse() {
                            @Override
                            public void onSubmitProfileError(String alertMsg) {
                                ToastUtil.showContextToast(alertMsg, activity);
                            }
                            @Override
                            public void onSubmitProfileValid(final AlertDialog dialog, String genderCode, String birthMonth, String birthYear) {
                                // A valid form is sent to the server. The form dialog stays open
                                // until the request succeeds, so after an error the user can
                                // submit again.
                                ProfileSurveyRequest.ProfileInfoObj profileInfoObj = new ProfileSurveyRequest.ProfileInfoObj(genderCode, birthMonth, birthYear);
                                profileSurveyRequest.sendProfileInfo(profileInfoObj, new ProfileSurveyRequest.IRequestResponse() {
                                    @Override
                                    public void onStartService() {
                                        String progressMessage = LocStringUtil.getLocString0(R.string.process_loading, activity);
                                        ProgViewUtil.safeShowProgressMsg(progressDialog, progressMessage);
                                    }
                                    @Override
                                    public void onFinally() {
                                        ProgViewUtil.safeHideProgress(progressDialog);
                                    }
                                    @Override
                                    public void onError(ErrorParseUtil.ErrorObject errorObject) {
                                        ErrorDialogUtil.showErrorDialog2(errorObject, activity);
                                    }
                                    @Override
                                    public void onSuccess(ProfileSurveyRequest.ResponseInfo responseInfo) {
                                        dialog.dismiss();
                                        SharedPrefJson.saveUserInfo(responseInfo.userInfo, activity);
                                        AdjoeUtil.trySetProfile(responseInfo.userInfo, activity);
                                        // Only the primary screen's timestamp is zeroed here;
                                        // forceFetchFullHome then refetches the screen this
                                        // adapter belongs to.
                                        HomePrimaryFragment.sFetchTS_HomeFull = 0L;
                                        forceFetchFullHome();
                                    }
                                }, activity);
                            }
                        }, HomeAdapter.this.activity);
                    }
                }
            });
        }
        else if (homeData.mCategoryData != null) {
            final RelativeLayout relativeLayout = homeViewHolder.categoryTopView;
            relativeLayout.setVisibility(View.VISIBLE);
            final CategoryData categoryData = homeData.mCategoryData;
            final TextView titleView = relativeLayout.findViewById(R.id.category_title);
            titleView.setText(categoryData.categoryTitle);
            final TextView linkView = relativeLayout.findViewById(R.id.category_linktext);
            // Only APP_INSTALL and ADJOE_RECOMENDED categories show the link text, and each wires
            // its own action to it. Every other category hides the link, and the row itself stays
            // untappable.
            if (categoryData.categoryType == CategoryData.CategoryType.APP_INSTALL) {
                linkView.setVisibility(View.VISIBLE);
                String linkText = categoryData.categoryClickLabel;
                linkView.setText(linkText);
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioUtil.playEnterStandardPage(activity);
                        InProgressOfferActivity.startInProgressOffer(HomeAdapter.this.activity);
                    }
                });
            }
            else if (categoryData.categoryType == CategoryData.CategoryType.ADJOE_RECOMENDED) {
                linkView.setVisibility(View.VISIBLE);
                String linkText = categoryData.categoryClickLabel;
                linkView.setText(linkText);
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaytimeTipDialogUtil.showRecommendedTip(categoryData.playtimeTipDialogData, null, activity);
                    }
                });
            }
            else {
                linkView.setVisibility(View.GONE);
            }
            homeViewHolder.viewContainer.setClickable(false);
        }
        else if (homeData.mEmptyEntryData != null) {
            final RelativeLayout relativeLayout = homeViewHolder.emptyEntryTopView;
            relativeLayout.setVisibility(View.VISIBLE);
            // The title and message of the no-offers row come from the stored group strings on
            // each bind, not from the row's data.
            String wallHeaderTitle = SharedPrefGroupStrings.getGroupStringsData(activity).homeNoOffersTitle;
            String wallHeaderMsg = SharedPrefGroupStrings.getGroupStringsData(activity).homeNoOffersMsg;
            TextView titleView = relativeLayout.findViewById(R.id.aggwall_empty_title);
            titleView.setText(wallHeaderTitle);
            TextView msgView = relativeLayout.findViewById(R.id.aggwall_empty_msg);
            msgView.setText(wallHeaderMsg);
            ImageView paddingBottomView = relativeLayout.findViewById(R.id.emptyentry_padding_bottom);
            paddingBottomView.setVisibility(View.VISIBLE);
        }
        else if (homeData.mFooterData != null) {
            // footer entries stay hidden
        }
        else if (homeData.mAdjoeFraudMsgData != null) {
            final RelativeLayout relativeLayout = homeViewHolder.adjoeFraudMsgTopView;
            relativeLayout.setVisibility(View.VISIBLE);
            final TextView msgView = (TextView) relativeLayout.findViewById(R.id.adjoe_fraud_msg);
            msgView.setText(homeData.mAdjoeFraudMsgData.adjoeFraudMsg);
        }
        else if (homeData.mAdjoeData != null) {
            final AdjoeData adjoeData = homeData.mAdjoeData;
            // An installed app gets the installed layout, with the listener on that layout.
            // Otherwise the recommended layout is used, with the listener on its bottom button.
            // Both paths run the same playtime precheck through PlaytimeClickCallback.
            if (adjoeData.getIsInstalled()) {
                homeViewHolder.viewContainer.setClickable(false);
                final RelativeLayout relativeLayout = homeViewHolder.adjoeInstalledOfferTopView;
                relativeLayout.setVisibility(View.VISIBLE);
                AdjoeEntryViewUtil.initAdjoeInstalledOfferView(relativeLayout, homeData.mAdjoeData, HomeFtueUtil.getHomePrimaryFtueType(), this.activity);
                MyUtil.enableButton(relativeLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AudioUtil.playDialogConfirm(activity);
                        AdjoeData adjoeData1 = homeData.mAdjoeData;
                        Activity activity1 = HomeAdapter.this.activity;
                        PrecheckPlaytimeClickRequest precheckPlaytimeClickRequest = HomeAdapter.this.precheckPlaytimeClickRequest;
                        PrecheckPlaytimeClickRequest.IRequestResponse callback = createPlaytimeClickCallback(homeData.mAdjoeData, getAdjoeDummyContainer(), progressDialog, HomeAdapter.this.activity);
                        precheckPlaytimeClickRequest.startPrecheckPlaytime(adjoeData1, activity1, callback);
                    }
                });
            }
            else {
                homeViewHolder.viewContainer.setClickable(false);
                RelativeLayout relativeLayout = homeViewHolder.adjoeOfferTopView;
                relativeLayout.setVisibility(View.VISIBLE);
                // The tag is set so that onViewDetachedFromWindow can find this row's data when
                // the view scrolls away.
                relativeLayout.setTag(homeData.mAdjoeData);
                AdjoeEntryViewUtil.initAdjoeRecommendedOfferView(relativeLayout, homeData.mAdjoeData, getAdjoeDummyContainer(), HomeFtueUtil.getHomePrimaryFtueType(), this.activity);
                View mainButton = relativeLayout.findViewById(R.id.adjoe_item_bottom_container);
                MyUtil.enableButton(mainButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On the first playtime click a first-time dialog may be shown instead;
                        // this listener is passed along to it, and the click stops here.
                        if (FtueDialogUtil.tryShowDialog(SharedPrefBool.BoolKey.FTUE_DIALOG_FIRST_PLAYTIME_CLICK, homeData.mAdjoeData, this, activity)) {
                            return;
                        }
                        AudioUtil.playDialogConfirm(activity);
                        AdjoeData adjoeData1 = homeData.mAdjoeData;
                        Activity activity1 = HomeAdapter.this.activity;
                        PrecheckPlaytimeClickRequest precheckPlaytimeClickRequest = HomeAdapter.this.precheckPlaytimeClickRequest;
                        PrecheckPlaytimeClickRequest.IRequestResponse callback = createPlaytimeClickCallback(homeData.mAdjoeData, getAdjoeDummyContainer(), progressDialog, HomeAdapter.this.activity);
                        precheckPlaytimeClickRequest.startPrecheckPlaytime(adjoeData1, activity1, callback);
                    }
                });
            }
        } else if (homeData.mOfferData != null) {
            RelativeLayout relativeLayout = homeViewHolder.regularOfferTopView;
            relativeLayout.setVisibility(View.VISIBLE);
            final OfferData offerData = homeData.mOfferData;
            // The triple-dot button's delete action asks the server to remove the offer; the row
            // disappears only after requestOfferRemove2 succeeds.
            OfferEntryViewUtil.initOfferView(relativeLayout, offerData,
                    OfferWallUtil.initTripleDotButton(offerData, activity, new OfferWallUtil.IRemoveOfferResponse() {
                        @Override
                        public void onDeleteOffer(OfferData offerData) {
                            requestOfferRemove2(offerData);
                        }
                    }), this.activity);
            // OfferClickListener decides between an immediate precheck for featured offers and a
            // confirmation popup for all other offers.
            MyUtil.enableButton(homeViewHolder.viewContainer, new OfferClickListener(this, homeData.mOfferData));
        } else if (homeData.mScratcherData != null) {
            final RelativeLayout relativeLayout = homeViewHolder.scratcherTopView;
            relativeLayout.setVisibility(View.VISIBLE);
            final ScratcherData scratcherData = homeData.mScratcherData;
            ScratcherEntryViewUtil.initScratcherView(relativeLayout, scratcherData, this.activity);
            MyUtil.enableButton(homeViewHolder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-incentive interstitial is tried first. The scratcher screen opens on
                    // every completion type.
                    InterstitialUtil.tryShowNonIncent(InterstitialUtil.PlacementType.SCRATCHER_VIEW_PAGE, new SDKUtil.IResponseInterstitial() {
                        @Override
                        public void onComplete(SDKUtil.CompleteType completeType) {
                            // The data is stored before the fragment starts, so the scratcher
                            // screen has it when it opens.
                            ScratcherFragment.setScratcherData(scratcherData);
                            ContainerActivity.startFrag1(ContainerActivity.FragType.SCRATCHER, activity);
                        }

                        @Override
                        public void onDisplay() {

                        }
                    }, activity);
                }
            });
        }
        else if (homeData.mGeneralTypeData != null) {
            GeneralTypeData generalTypeData = homeData.mGeneralTypeData;
            final String generalId = generalTypeData.generalId;
            final RelativeLayout relativeLayout = homeViewHolder.generalTypeTopView;
            relativeLayout.setVisibility(View.VISIBLE);
            final GeneralTypeData mGeneralTypeData = generalTypeData;
            GeneralTypeEntryViewUtil.initGeneralTypeView(relativeLayout, generalTypeData, activity);
            MyUtil.enableButton(homeViewHolder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Branches on generalId. Check-in, all-videos, InMarket, Adjoe wall and BuzzAd
                    // feed each start their own flow, and any other id does nothing.
                    if (generalId.equals("entry_type_dailycheckin")) {
                        handleDailyCheckinClick(mGeneralTypeData, HomeAdapter.this.activity);
                    }
                    else if (generalId.equals("entry_type_allvideos")) {
                        AudioUtil.playEnterSdk(activity);
                        GeneralTypeData data = homeData.mGeneralTypeData;
                        final String entryState = data.entryState;
                        final String failPopupMsg = data.failPopupMsg;
                        final String failPopupIconType = data.failPopupIconType;
                        // Only the "video_ready_yes" state contacts the server. Every other state
                        // shows the row's limit notice right away.
                        if (entryState.equals("video_ready_yes")) {
                            IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                            precheckVideoRequest.startPrecheck(generalId, requestHelper, activity, createVideoPrecheckCallback(failPopupMsg, failPopupIconType, HomeAdapter.this.activity));
                        }
                        else { //not available
                            ViewUtil.showReachedLimitNotice(failPopupMsg, failPopupIconType, HomeAdapter.this.activity);
                        }
                    }
                    else if (generalId.equals("entry_type_inmarket")) {
                        handleInmarketClick(mGeneralTypeData, activity);
                    }
                    else if (generalId.equals("entry_type_adjoe")) {
                        tryAdjoeEntry(false, mGeneralTypeData);
                    }
                    else if (generalId.equals("entry_type_buzzad")) {
                        BuzzAdFeedUtil.showBuzzAdPage(new BuzzAdFeedUtil.IBuzzAdFeedResponse() {
                            @Override
                            public void onLoaded(boolean successful) {
                                // The progress dialog is hidden on both outcomes. On failure, the
                                // toast tells a missing permission apart from an empty feed.
                                if (successful) {
                                    ProgViewUtil.safeHideProgress(progressDialog);
                                }
                                else {
                                    ProgViewUtil.safeHideProgress(progressDialog);
                                    boolean grantedPermission = BuzzAdFeedUtil.getIsPermissionGranted();
                                    if (grantedPermission) {
                                        String noOffersMsg = "No offers available currently. Please try again later (BuzzAd)";
                                        ToastUtil.showContextToast(noOffersMsg, activity);
                                    }
                                    else {
                                        String missingPermission = "Please grant permission to use BuzzAd";
                                        ToastUtil.showContextToast(missingPermission, activity);
                                    }
                                }
                            }
                        }, activity);
                    }
                }
            });
        }
        else if (homeData.mBuzzAdData != null) {
            RelativeLayout relativeLayout = homeViewHolder.buzzAdTypeTopView;
            relativeLayout.setVisibility(View.VISIBLE);
            BuzzAdData mBuzzAdData = homeData.mBuzzAdData;
            BuzzAdNativeEntryViewUtil.initBuzzAdView(relativeLayout, mBuzzAdData,
                    new BuzzAdNativeEntryViewUtil.IBuzzNativeResponse() {
                        @Override
                        public void onParticipated() {
                            // Joining a native BuzzAd offer resets only this home screen's fetch
                            // timestamp.
                            resetFetchTimestamps(false);
                        }
                    }, this.activity);
        }
    }

    /**
     * Only the primary screen acts. If the detached holder's recommended container carries
     * AdjoeData with a video URL, the row view is rebuilt from that data as it leaves the screen.
     */
    @Override
    public void onViewDetachedFromWindow(HomeViewHolder holder) {
        if (this.homeType == DbHome.HomeType.PRIMARY) {
            RelativeLayout adjoeRelativeLayout = holder.adjoeOfferTopView;
            AdjoeData adjoeData = (AdjoeData) adjoeRelativeLayout.getTag();
            if (adjoeData != null) {
                boolean bHasVideo = adjoeData.getAppVideoUrl() != null;
                if (bHasVideo) {
                    AdjoeEntryViewUtil.initAdjoeRecommendedOfferView(adjoeRelativeLayout, adjoeData, getAdjoeDummyContainer(), HomeFtueUtil.getHomePrimaryFtueType(), this.activity);
                }
            }
        }
    }
}
