/*
 * Shows the invite screen. On resume or swipe refresh, the screen either renders a cached invite
 * response or fetches a new one through InviteMainRequest. The last response and its fetch time
 * are kept in static fields, so they are shared by every instance and survive the fragment being
 * recreated. A successful fetch stores the response and time stamp, saves the user JSON to prefs
 * and then renders. Rendering splits on whether the user in prefs is registered: registered users
 * get their referrer code, invite link, QR code and share button, while anonymous users get a
 * sign-up prompt. onCreateView must run before reloadPage, because it creates the request object
 * and looks up every view the render methods use.
 */
package com.bradaria.app.ui.invite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.InviteMainRequest;
import com.belrolio.ui.other.WebViewActivity;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ClipBoardUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.widget.TimerDelay;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.other.ContainerActivity;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.app.util.InviteUtil;
import com.bradaria.app.util.QRCodeUtil;
import com.bradaria.app.util.RequestAppUtil;
import com.bradaria.app.utils_dialog.InviteQrDialogUtil;

public class InviteMainFragment extends Fragment {

    /**
     * Holds the time of the last successful fetch in milliseconds. It stays 0 until the first
     * success, and it is public and static so it is shared across instances.
     */
    public static long sFetchTS_inviteMain;
    /**
     * Stays null until the first successful fetch. While null, every reload fetches, and the QR
     * and share clicks do nothing.
     */
    private static InviteMainRequest.ResponseInfo lastResponseInfo;
    /**
     * All view fields below are assigned in onCreateView, and the render methods dereference them
     * without null checks.
     */
    private View buttonsContainer;
    private LinearLayout anonymousContainer;
    private TextView inviterRewardsTitle, inviterRewardsSubtitle, inviteeTitle, inviteeSubtitle, becomeVipButton;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout grTopContainer;
    private InviteMainRequest inviteRequest;
    private View referrerCodeContainer;
    private View referrerLinkContainer;
    private ExtendedFloatingActionButton shareLinkFab;

    /**
     * A fresh callback is made for each fetch. onStartService and onFinally bracket the request
     * with the swipe loader, so the spinner shows during a fetch and hides whether it succeeds or
     * fails.
     */
    private InviteMainRequest.IRequestResponse createRequestResponse() {
        return new InviteMainRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                // On error the cache and time stamp are left unchanged. Since reloadPage already
                // rendered the empty state, the page stays blank apart from the dialog.
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
            }

            @Override
            public void onFinally() {
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
            }

            @Override
            public void onStartService() {
                SwipeLoaderUtil.safeShowLoader(swipeRefresh);
            }

            @Override
            public void onSuccess(InviteMainRequest.ResponseInfo result) {
                // The response and time stamp are stored before rendering, so a reload within the
                // next 30 seconds reuses this response instead of fetching again.
                lastResponseInfo = result;
                sFetchTS_inviteMain = TimeUtil.getCurrentTimeMs();
                SharedPrefJson.saveUserJsonInfo(result.userJsonInfo, getActivity());
                displayResponse(lastResponseInfo);
            }

        };
    }

    /**
     * The user JSON from a fresh response is saved in onSuccess, before the registered check below
     * reads user info from prefs.
     */
    private void showInviteData(InviteMainRequest.ResponseInfo responseInfo) {
        // Prefs
        FragmentActivity activity = getActivity();

        // Title
        inviterRewardsTitle.setText(responseInfo.earningsTitle);
        // Server-provided texts are set first and then made visible, undoing the INVISIBLE state
        // that showEmptyState leaves them in.
        inviterRewardsSubtitle.setText(responseInfo.earningsSubtitle);
        inviterRewardsTitle.setVisibility(View.VISIBLE);
        inviterRewardsSubtitle.setVisibility(View.VISIBLE);

        // Desc
        inviteeTitle.setText(responseInfo.inviteeTitle);
        inviteeSubtitle.setText(responseInfo.inviteeSubtitle);
        inviteeTitle.setVisibility(View.VISIBLE);
        inviteeSubtitle.setVisibility(View.VISIBLE);

        // Become Vip
        if (responseInfo.showBecomeVipButton) {
            becomeVipButton.setVisibility(View.VISIBLE);
        } else {
            becomeVipButton.setVisibility(View.GONE);
        }

        // Logged in User
        if (SharedPrefJson.getUserInfo(activity).isRegistered) {
            UserInfo userInfo = SharedPrefJson.getUserInfo(activity);

            // Referrer Code
            TextView textView2 = referrerCodeContainer.findViewById(R.id.invite_text2_id);
            // Setting this text also sets what the referrer-code click handler copies, because the
            // handler reads the text view at click time.
            textView2.setText(userInfo.myReferrerCode);

            // Referrer Link
            TextView textView3 = referrerLinkContainer.findViewById(R.id.invite_text2_id);
            // This link text is likewise what the link click handler copies to the clipboard.
            textView3.setText(responseInfo.branchInviteLinkUrl);

            // Invite QR
            Bitmap qrBitmap = QRCodeUtil.generateQRCode(responseInfo.branchInviteLinkUrl);
            ImageView qr_imageView = grTopContainer.findViewById(R.id.gr_img_view);
            // The QR image and gift message are filled into grTopContainer, which onCreateView
            // made INVISIBLE and which is passed to InviteUtil.handleClickShare when sharing.
            qr_imageView.setImageBitmap(qrBitmap);
            TextView giftMessage_textView = grTopContainer.findViewById(R.id.gr_text_view);
            giftMessage_textView.setText(responseInfo.referrerCodeMsg);

            // Registered users see the action buttons and the share button, and the sign-up prompt
            // is hidden. The anonymous branch does the opposite.
            buttonsContainer.setVisibility(View.VISIBLE);
            anonymousContainer.setVisibility(View.GONE);
            shareLinkFab.setVisibility(View.VISIBLE);

        } else { // Anonymous
            buttonsContainer.setVisibility(View.GONE);
            anonymousContainer.setVisibility(View.VISIBLE);
            shareLinkFab.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the server texts and the VIP button while no response is shown, but still sets up the
     * registered or anonymous layout from prefs. The action buttons can appear before any data
     * arrives.
     */
    private void showEmptyState() {
        FragmentActivity activity = getActivity();

        // Title
        inviterRewardsTitle.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps these views' space in the layout, so the page does not
        // shift when the response fills them.
        inviterRewardsSubtitle.setVisibility(View.INVISIBLE);

        // Desc
        inviteeTitle.setVisibility(View.INVISIBLE);
        inviteeSubtitle.setVisibility(View.INVISIBLE);

        // Become Vip
        becomeVipButton.setVisibility(View.INVISIBLE);

        if (SharedPrefJson.getUserInfo(activity).isRegistered) {
            buttonsContainer.setVisibility(View.VISIBLE);
            anonymousContainer.setVisibility(View.GONE);
            shareLinkFab.setVisibility(View.VISIBLE);

        } else { // Anonymous
            buttonsContainer.setVisibility(View.GONE);
            anonymousContainer.setVisibility(View.VISIBLE);
            shareLinkFab.setVisibility(View.GONE);
        }
    }

    private void displayResponse(InviteMainRequest.ResponseInfo response) {
        // A null response means nothing to show, which selects the empty state. reloadPage passes
        // null on purpose before each fetch.
        if (response != null) {
            showInviteData(response);
        } else {
            showEmptyState();
        }
    }

    private void reloadPage() {
        FragmentActivity activity = getActivity();
        // The threshold is 30 * 1000 = 30000 ms, measured against sFetchTS_inviteMain.
        long TIME_THRESHOLD_30_SEC = 30 * 1000;

        // A fetch happens when TimeUtil reports the last fetch time as outdated for 30000 ms, or
        // when no response is cached. Otherwise the cached response is shown with no network call.
        if (TimeUtil.timeStampIsOutdated(TIME_THRESHOLD_30_SEC, sFetchTS_inviteMain) || lastResponseInfo == null) {
            // Clearing to the empty state first keeps old data off screen while the new request
            // runs.
            displayResponse(null);
            IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
            inviteRequest.fetchInInvite(requestHelper, createRequestResponse(), activity);

        } else {
            displayResponse(lastResponseInfo);

            // On the cache path no request runs, so nothing else hides the spinner a
            // pull-to-refresh may have shown. It is hidden after a 2000 ms delay.
            TimerDelay timerDelay = new TimerDelay();
            timerDelay.tryPostDelay(2000, new TimerDelay.IResponseTimer() {
                @Override
                public void onTimerResponse(int ms) {
                    SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                }
            });
        }
    }

    public void handleOnResume() {
        // The page reloads only when it is MainActivity's current fragment, or when it is hosted
        // by some other activity, where it is assumed to be on screen.
        if (MainActivity.getCurrentFragment() == this || !(getActivity() instanceof MainActivity)) { // If fragment is displayed on the screen.
            reloadPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.invite_main_fragment, container, false);

        // Context
        Activity activity = getActivity();

        // FETCHED INFO
        buttonsContainer = fragView.findViewById(R.id.invite_main_buttons);
        anonymousContainer = fragView.findViewById(R.id.invite_main_anonymous);
        inviterRewardsTitle = fragView.findViewById(R.id.invite_main_inviter_rewards_title);
        inviterRewardsSubtitle = fragView.findViewById(R.id.invite_main_inviter_rewards_subtitle);
        inviteeTitle = fragView.findViewById(R.id.invite_main_invitee_points_title);
        inviteeSubtitle = fragView.findViewById(R.id.invite_main_invitee_points_subtitle);

        // QR code
        grTopContainer = fragView.findViewById(R.id.gr_top_container_layout);
        // The QR container starts INVISIBLE and is only filled with content, never made visible,
        // in this class.
        grTopContainer.setVisibility(View.INVISIBLE);

        // Referrer code
        View referrerCodeView = fragView.findViewById(R.id.invite_main_referrer_code_container);
        ImageView icon1 = referrerCodeView.findViewById(R.id.invite_image_id);
        icon1.setImageResource(R.drawable.icon_referral_code);
        TextView textView1 = referrerCodeView.findViewById(R.id.invite_text1_id);
        textView1.setText(LocStringUtil.getLocString0(R.string.invite_referrer_code, activity));
        TextView textView2 = referrerCodeView.findViewById(R.id.invite_text2_id);
        // The code text starts empty and is filled by showInviteData, so a tap before data loads
        // copies an empty string.
        textView2.setText("");
        referrerCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is read from the text view at click time rather than captured here, so
                // it always matches what is currently displayed.
                String referrerCodeStr = ((TextView) referrerCodeView.findViewById(R.id.invite_text2_id)).getText().toString();
                ClipBoardUtil.copyToClipboard(referrerCodeStr, activity);
                String copiedStr = LocStringUtil.getLocString0(R.string.general_copy_confirmation, activity);
                ToastUtil.showContextToast(copiedStr, activity);
            }
        });
        referrerCodeContainer = referrerCodeView;

        // Referrer link
        View referrerLinkView = fragView.findViewById(R.id.invite_main_referrer_link_container);
        ImageView icon2 = referrerLinkView.findViewById(R.id.invite_image_id);
        icon2.setImageResource(R.drawable.icon_link);
        TextView textView3 = referrerLinkView.findViewById(R.id.invite_text1_id);
        textView3.setText(LocStringUtil.getLocString0(R.string.invite_referrer_link, activity));
        TextView textView4 = referrerLinkView.findViewById(R.id.invite_text2_id);
        // Same pattern as the referrer code: empty until a response fills it, and read at click
        // time.
        textView4.setText("");
        referrerLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String referrerLinkStr = ((TextView) referrerLinkView.findViewById(R.id.invite_text2_id)).getText().toString();
                ClipBoardUtil.copyToClipboard(referrerLinkStr, activity);
                String copiedStr = LocStringUtil.getLocString0(R.string.general_copy_confirmation, activity);
                ToastUtil.showContextToast(copiedStr, activity);
            }
        });
        referrerLinkContainer = referrerLinkView;

        // QR Code
        View qrCodeContainer = fragView.findViewById(R.id.invite_main_qr_code_container);
        ImageView image3 = qrCodeContainer.findViewById(R.id.invite_image_id);
        image3.setImageResource(R.drawable.icon_qr_code);
        TextView text5 = qrCodeContainer.findViewById(R.id.invite_text1_id);
        text5.setText(LocStringUtil.getLocString0(R.string.invite_qr_code, activity));
        TextView text6 = qrCodeContainer.findViewById(R.id.invite_text2_id);
        text6.setText("");
        qrCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No invite data loaded yet
                if (lastResponseInfo == null) {
                    return;
                }
                // The dialog gets a QR code freshly generated from the cached invite link and the
                // cached referrer message.
                AudioUtil.playShowDialog(activity);
                Bitmap qrCodeBitmap = QRCodeUtil.generateQRCode(lastResponseInfo.branchInviteLinkUrl);
                InviteQrDialogUtil.showQrDialog(qrCodeBitmap, lastResponseInfo.referrerCodeMsg, null, activity);
            }
        });

        // Invite Stats
        View inviteStatsView = fragView.findViewById(R.id.invite_main_invite_stats_container);
        ImageView icon4 = inviteStatsView.findViewById(R.id.invite_image_id);
        icon4.setImageResource(R.drawable.icon_invite_stats);
        TextView title4 = inviteStatsView.findViewById(R.id.invite_text1_id);
        title4.setText(LocStringUtil.getLocString0(R.string.invite_invite_stats, activity));
        ((TextView) inviteStatsView.findViewById(R.id.invite_text2_id)).setText("");
        inviteStatsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playEnterStandardPage(activity);
                // Invite stats open in ContainerActivity as a separate fragment and need no cached
                // data, so this click has no null guard.
                ContainerActivity.startFrag1(ContainerActivity.FragType.INVITE_STATS, activity);
            }
        });

        // Bottom Button - Share Link
        shareLinkFab = fragView.findViewById(R.id.share_link_fab_btn);
        shareLinkFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No invite data loaded yet
                if (lastResponseInfo == null) {
                    return;
                }
                AudioUtil.playEnterSpecialPage(activity);
                // The share uses the cached email subject and body along with grTopContainer,
                // which holds the QR image and gift message.
                InviteUtil.handleClickShare(lastResponseInfo.emailShareInviteSubject, lastResponseInfo.emailShareInviteBody, grTopContainer, activity);
            }
        });

        // Anonymous
        String buttonLabel = LocStringUtil.getLocStringArgs(R.string.button_sign_up_pts, activity, "+50");
        Button anonymousSingUp_button = anonymousContainer.findViewById(R.id.invite_main_create_account_btn);
        anonymousSingUp_button.setText(buttonLabel);
        anonymousSingUp_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playEnterStandardPage(activity);
                SignUpActivity.startActivityReorder(activity);
            }
        });

        // Become A VIP button
        becomeVipButton = fragView.findViewById(R.id.invite_main_become_vip);
        becomeVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playDialogConfirm(activity);
                String title = LocStringUtil.getLocString0(R.string.appbar_become_vip, activity);
                // The VIP page URL comes from the group strings saved in prefs, not from the
                // invite response.
                WebViewActivity.startWebViewActivity(title, SharedPrefGroupStrings.getGroupStringsData(activity).becomeVipUrl, activity);
            }
        });

        // On Page Refresh
        inviteRequest = new InviteMainRequest();
        swipeRefresh = fragView.findViewById(R.id.swipe_refresh_invite);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh goes through the same 30-second cache rule, so refreshing
                // again soon after a fetch only re-renders the cached data.
                reloadPage();
            }
        });

        return fragView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume goes through the visibility check in handleOnResume and then, where it
        // passes, the cache-or-fetch logic.
        handleOnResume();
    }

}
