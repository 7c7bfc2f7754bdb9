/*
 * Decides which step of the Adjoe app-usage flow the calling screen should take next, and reports
 * that step through callbacks on IAdjoeFlowResponse instead of touching the UI itself.
 * determineAdjoeFlow reads three inputs: the Adjoe init result cached in AdjoeUtil, the system
 * usage-access permission and the SDK's own acceptance flag. From them it picks exactly one
 * callback. showAppUsageDialog sends the user to the usage-access settings screen and polls until
 * the permission appears, reopening MainActivity if the app went to the background meanwhile. The
 * static flags carry state between those two paths and the caller, so only one flow should run at
 * a time.
 */
package com.bradaria.app.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belrolio.util.PermissionUtil;
import com.belrolio.widget.TimerLoop;
import com.bradaria.app.MyApplication;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.utils_dialog.AdjoeAppUsageDialogUtil;

/*
    This class is designed to:
    1. Provide a method so the calling program can be updated of progress in the flow. And implement those changes in the UI.
    2. The caller passes an interface that will inform the caller any flow changes that requires updating the ui.
    3. There is a second method that monitors if the user pauses the app to give the App Usage permission.
*/


public class AdjoeFlowUtil {

    private AdjoeFlowUtil() {
    }


    private static final String logTag = AdjoeFlowUtil.class.getSimpleName();

    /**
     * Set by the settings poller when it had to restart MainActivity from the background, passed
     * to the tracking call in determineAdjoeFlow, then cleared there once the SDK answers.
     */
    private static boolean startedMainFromBackground = false;

    /**
     * Set once the user confirms the settings dialog; the caller reads it with
     * getIsReturningFromAppUsageDialog and must clear it with resetIsReturningFromAppUsageDialog.
     */
    private static boolean isReturningFromAppUsageDialog = false;
    /**
     * Holds at most one running permission poller so that a second dialog confirmation can stop
     * the earlier one.
     */
    private static TimerLoop usageTimer;

    public interface IAdjoeFlowResponse {
        void onSDKInitError();
        void onAppUsageNeeded();
        void flowShowLoader();
        void onStartRequestAll();
    }

    /**
     * Walks a decision tree. An init result that is null (not yet run or reset) or FAIL gives
     * onSDKInitError. A missing system permission gives onAppUsageNeeded. If both permissions are
     * present it gives onStartRequestAll. If only the system permission is present, it first
     * registers acceptance with the SDK and calls onStartRequestAll when the SDK answers.
     */
    public static void determineAdjoeFlow(IAdjoeFlowResponse flowResponse, Activity activity) {
        boolean libPermission = PermissionUtil.hasAppUsagePermission(activity);
        boolean adjoePermission = AdjoeUtil.getUsagePermissionAccepted(activity);
        boolean adjoeInitSuccess = AdjoeUtil.getInitResponseValue() == AdjoeUtil.InitType.SUCCESS;

        if (adjoeInitSuccess) {

            if (libPermission) {
                if (adjoePermission) {
                    flowResponse.onStartRequestAll();
                } else {
                    // The event is sent and the loader is shown before the asynchronous acceptance
                    // call, so the UI stays busy until onUsageRespond arrives.
                    AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.APPUSAGE_ACCEPTED, activity);
                    flowResponse.flowShowLoader();

                    AdjoeUtil.setUsagePermissionAccepted(new AdjoeUtil.IResponseAdjoeUsage() {

                        @Override
                        public void onUsageRespond(boolean success, Exception ex) {
                            UserInfo userInfo = SharedPrefJson.getUserInfo(activity);

                            // Success and failure both continue to onStartRequestAll; the two
                            // branches differ only in whether the exception reaches the tracking
                            // call.
                            if (success) {
                                MixpanelUtil.trackAppUsageEnabled(userInfo, null, startedMainFromBackground, activity);
                                flowResponse.onStartRequestAll();
                            } else {
                                MixpanelUtil.trackAppUsageEnabled(userInfo, ex, startedMainFromBackground, activity);
                                flowResponse.onStartRequestAll();
                            }
                            // Cleared after use so that a later acceptance is not reported as
                            // having started from the background.
                            startedMainFromBackground = false;
                        }
                    }, activity);
                }
            } else {
                String libPermStr = Boolean.toString(libPermission);
                String adjoePermStr = Boolean.toString(adjoePermission);
                Log.d(logTag, "Showing dialog: Lib Permission is " + libPermStr + " Adjoe permission is " + adjoePermStr);

                flowResponse.onAppUsageNeeded();
            }

        } else {
            flowResponse.onSDKInitError();
        }
    }

    public static boolean getIsReturningFromAppUsageDialog() {
        return isReturningFromAppUsageDialog;
    }

    public static void resetIsReturningFromAppUsageDialog() {
        isReturningFromAppUsageDialog = false;
    }

    // Used to take the user to app setting.
    public static void showAppUsageDialog(IAdjoeFlowResponse flowResponse, Activity activity) {
        // Nothing happens until the user confirms the dialog; onClick then opens settings and
        // starts the poller.
        AdjoeAppUsageDialogUtil.showAppUsage(new AdjoeAppUsageDialogUtil.AppUsageConfirmClick() {
            @Override
            public void onClick() {
                // First tries the settings screen aimed at this package; if starting it throws,
                // the catch opens the generic usage-access list instead.
                try {
                    final Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen off the back stack once
                    // the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivity(intent);
                } catch (Exception ex2) {
                    final Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    activity.startActivity(intent);
                }

                // Set only after settings has been launched, so the caller can tell on resume that
                // the user is coming back from the permission screen.
                isReturningFromAppUsageDialog = true;
                // Stops any poller left over from an earlier confirmation, so two loops never run
                // together.
                if (usageTimer != null) {
                    usageTimer.stopTimerLoop();
                    usageTimer = null;
                }
                usageTimer = new TimerLoop();
                // Re-checks the system permission on each TimerLoop tick (started with 100) and
                // stops only when the permission is granted, so it keeps running for as long as
                // the user withholds it.
                usageTimer.startTimerLoop(100, new TimerLoop.IResponseTimer() {

                    @Override
                    public void onTimerResponse(int ms) {
                        boolean libPermission = PermissionUtil.hasAppUsagePermission(activity);
                        AdjoeUtil.getUsagePermissionAccepted(activity);

                        if (libPermission) {
                            usageTimer.stopTimerLoop();
                            usageTimer = null;

                            // MainActivity is restarted only when the app is in the background; if
                            // it is already in front, the caller's own resume handling takes over.
                            if (MyApplication.isInBackground()) {
                                startedMainFromBackground = true;
                                MainActivity.startMain1(activity);
                            }
                        }
                    }

                });
            }
        }, activity);
    }
}
