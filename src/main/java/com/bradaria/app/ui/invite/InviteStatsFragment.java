/*
 * Loads the user's referral invite stats and shows them: the invite link and its QR code, a
 * referrer message, totals, and a paged grid of referrals. onCreateView resets the paging state
 * and sets lastFetchTime to 0. The following onResume then calls refreshIfOutdated, which clears
 * the list and requests page 1. handleReferralResponse fills the views, appends the items and,
 * after the first page, installs a scroll listener that requests further pages while hasMorePages
 * holds. The link, message and share texts live in static fields, so a new view shows the previous
 * values until a response arrives.
 */
package com.bradaria.app.ui.invite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrolio.model.ReferralData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.ReferralListRequest;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.app.util.InviteUtil;
import com.bradaria.app.util.QRCodeUtil;

import java.util.ArrayList;

public class InviteStatsFragment extends Fragment {
    /**
     * Time in ms of the last success response; 0 makes the next refreshIfOutdated fetch.
     */
    private static long lastFetchTime;
    /**
     * Placeholder shown and QR-encoded until a response carries a link; later responses without a
     * link keep the last one.
     */
    private static String inviteLink = "-------";
    /**
     * Static, so the registered layout and the share button of any later instance see the last
     * response's values.
     */
    private static String referrerMsg;
    private static String emailSubject;
    private static String emailBody;

    private GridView referralGrid;

    private ReferralListRequest referralListRequest;
    private InviteStatsAdapter referralAdapter;
    private ProgressDialog progressDialog;
    private TextView inviteCodeText;
    private TextView qualifiedInvitesText;
    private TextView totalRewardText;
    private LinearLayout anonymousView;
    private Button createAccountButton;
    private LinearLayout noInvitesView;
    private RelativeLayout topContainer;

    /**
     * All loaded pages in order. The same list object is handed to the adapter, so appending plus
     * notifyDataSetChanged updates the grid.
     */
    private ArrayList<ReferralData> referralItems;
    /**
     * Next page to request; starts at 1 and is advanced after each non-empty-state response.
     */
    private int pageNumber;
    private boolean hasMorePages;

    /**
     * Clears and reloads from page 1 only when the timestamp check against a 30000 ms window says
     * the data is outdated; otherwise the loaded pages stay as they are.
     */
    private void refreshIfOutdated() {
        if (TimeUtil.timeStampIsOutdated(30000L, lastFetchTime)) {
            pageNumber = 1;
            hasMorePages = true;

            // The list is emptied before the request, so the response takes the pageNumber == 1
            // branch, which builds a fresh adapter rather than appending to stale rows.
            referralItems.clear();
            if (referralAdapter != null) {
                referralAdapter.notifyDataSetChanged();
            }

            ReferralListRequest.IRequestResponse responseListener = createResponseCallback();
            FragmentActivity activity = getActivity();
            referralListRequest.fetchReferralList(pageNumber, responseListener, activity);
        }
    }

    // --------------------------------------------- Public Methods ----------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared timestamp so a later instance fetches on its first resume instead of
        // waiting out the 30 s window.
        lastFetchTime = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen within the window leaves the list and scroll position untouched.
        refreshIfOutdated();
    }

    // --------------------------------------------- Private Methods ----------------------------------------------------

    private ReferralListRequest.IRequestResponse createResponseCallback() {
        // The callback ties each request to the progress dialog: onStartService shows it and
        // onFinally hides it. Errors go to an error dialog, and success goes to
        // handleReferralResponse.
        return new ReferralListRequest.IRequestResponse() {

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(ReferralListRequest.ResponseInfo responseInfo) {
                handleReferralResponse(responseInfo);
            }
        };
    }

    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last loaded item is on screen; for example, with 100 items,
                // firstVisibleItem 94 and 6 visible gives 100 > 99, so page pageNumber is
                // requested.
                int bufferedIndex = firstVisibleItem + visibleItemCount;
                int endIndex = referralItems.size() - 1;
                if (hasMorePages && bufferedIndex > endIndex) {
                    FragmentActivity activity = getActivity();
                    ReferralListRequest.IRequestResponse responseListener = createResponseCallback();
                    referralListRequest.fetchReferralList(pageNumber, responseListener, activity);
                }
            }
        };
    }

    private void handleReferralResponse(ReferralListRequest.ResponseInfo responseInfo) {
        // The link text and QR image are replaced only when the response has a link.
        if (responseInfo.branchInviteLinkUrl != null) {
            inviteLink = responseInfo.branchInviteLinkUrl;
            inviteCodeText.setText(inviteLink);
            ImageView qrImageView = (ImageView) topContainer.findViewById(R.id.gr_img_view);
            qrImageView.setImageBitmap(QRCodeUtil.generateQRCode(inviteLink));
        }
        // The share texts and referrer message are overwritten by every response, even with null.
        emailSubject = responseInfo.emailShareInviteSubject;
        emailBody = responseInfo.emailShareInviteBody;
        referrerMsg = responseInfo.referrerCodeMsg;
        TextView referrerText = (TextView) topContainer.findViewById(R.id.gr_text_view);
        referrerText.setText(referrerMsg);

        // The empty-state view appears only when nothing is loaded at all. An empty later page
        // takes the else branch instead: it adds nothing, sets hasMorePages to false (0 < 100) and
        // advances the page.
        if (responseInfo.referralList.size() == 0 && referralItems.isEmpty()) {
            noInvitesView.setVisibility(View.VISIBLE);
            referralGrid.setVisibility(View.INVISIBLE);
            qualifiedInvitesText.setText(responseInfo.numQualifiedInvitesStr);
            totalRewardText.setText(responseInfo.totalInviteEarningStr);
        } else {
            noInvitesView.setVisibility(View.INVISIBLE);
            referralGrid.setVisibility(View.VISIBLE);
            referralItems.addAll(responseInfo.referralList);
            qualifiedInvitesText.setText(responseInfo.numQualifiedInvitesStr);
            totalRewardText.setText(responseInfo.totalInviteEarningStr);

            // The first page creates the adapter over referralItems and attaches the scroll
            // listener, so paging only starts once a first page has arrived. Later pages only
            // notify.
            if (pageNumber == 1) {
                Activity activity = getActivity();
                referralAdapter = new InviteStatsAdapter(activity, referralItems);
                referralGrid.setAdapter(referralAdapter);
                referralGrid.setOnScrollListener(createScrollListener());
            } else if (referralAdapter != null && hasMorePages) {
                referralAdapter.notifyDataSetChanged();
            }

            // a page shorter than the listing size is the last one
            if (responseInfo.referralList.size() < 100) {
                hasMorePages = false;
            }
            ++pageNumber;
        }

        // The timestamp is set on every success, including the empty state, so the next 30 s of
        // resumes skip fetching.
        lastFetchTime = TimeUtil.getCurrentTimeMs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // init widgets
        View rootView = inflater.inflate(R.layout.invite_stats_fragment, parent, false);
        // Final so the click listeners below can use it.
        final Activity activity = getActivity();
        referralListRequest = new ReferralListRequest();
        referralGrid = (GridView) rootView.findViewById(R.id.lv_invite_status_holder);
        qualifiedInvitesText = (TextView) rootView.findViewById(R.id.invite_status_qualified_invites);
        totalRewardText = (TextView) rootView.findViewById(R.id.invite_status_total_reward);
        anonymousView = (LinearLayout) rootView.findViewById(R.id.invite_status_anonymous);
        createAccountButton = (Button) rootView.findViewById(R.id.invite_main_create_account_btn);
        noInvitesView = (LinearLayout) rootView.findViewById(R.id.no_invites_view);
        inviteCodeText = (TextView) rootView.findViewById(R.id.invite_main_invite_code);

        //init widgets in empty view
        Button shareLink = (Button) noInvitesView.findViewById(R.id.share_link_btn);
        // The listener reads emailSubject, emailBody and topContainer at click time, so it uses
        // the latest response and the topContainer assigned further down.
        shareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteUtil.handleClickShare(emailSubject, emailBody, topContainer, activity);
            }
        });

        //QR code
        topContainer = (RelativeLayout) rootView.findViewById(R.id.gr_top_container_layout);
        // The container starts hidden. handleReferralResponse only sets its image and text.
        topContainer.setVisibility(View.INVISIBLE);

        //pager widgets
        referralItems = new ArrayList<>();
        // A new view starts with an empty list, so its first resume fetches page 1.
        lastFetchTime = 0;
        this.hasMorePages = true;
        this.pageNumber = 1;
        this.progressDialog = ProgViewUtil.initProgressDialog(activity);

        // Registration status picks between the stats layout and the sign-up prompt. onResume
        // fetches either way.
        boolean isRegistered = SharedPrefJson.getUserInfo(activity).isRegistered;

        if (isRegistered) {
            noInvitesView.setVisibility(View.INVISIBLE);
            // Shows the cached static link, QR and message right away, so a re-created view is
            // filled before the response comes back.
            inviteCodeText.setText(inviteLink);
            referralGrid.setVisibility(View.VISIBLE);
            anonymousView.setVisibility(View.INVISIBLE);
            //QR code
            Bitmap qrCodeBitmap = QRCodeUtil.generateQRCode(inviteLink);
            ImageView qrImageView = (ImageView) topContainer.findViewById(R.id.gr_img_view);
            qrImageView.setImageBitmap(qrCodeBitmap);
            TextView textView = (TextView) topContainer.findViewById(R.id.gr_text_view);
            textView.setText(referrerMsg);
        } else {
            // Unregistered users see only the anonymous prompt, whose button text is built from a
            // localized string with "+50" as its argument.
            noInvitesView.setVisibility(View.INVISIBLE);
            referralGrid.setVisibility(View.INVISIBLE);
            anonymousView.setVisibility(View.VISIBLE);
            String buttonText = LocStringUtil.getLocStringArgs(R.string.button_sign_up_pts, activity, "+50");
            createAccountButton.setText(buttonText);
            createAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays a page-enter sound and then opens sign-up.
                    AudioUtil.playEnterStandardPage(activity);
                    SignUpActivity.startActivityReorder(activity);
                }
            });
        }

        return rootView;
    }
}
