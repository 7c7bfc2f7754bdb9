/*
 * Shows a non-cancelable consent dialog whose title, messages and three link targets come from the
 * cached group strings, and records its display, acceptance and decline through
 * AdjoeUtil.sendUserEvent. Each link opens its stored URL with LibUtil.gotoLinkUrl and leaves the
 * dialog open. Accept and decline record their event and then pass the dialog and a flag to
 * IResponseGDPR. Neither one dismisses the dialog, so the responder has to close it.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.sdk.AdjoeUtil;

/**
 * Alert dialog - GDPR
 */
public class GDPRDialogUtil {

    public interface IResponseGDPR {
        /**
         * isTosAccepted is true from the accept button and false from decline; the dialog is still
         * showing when this runs.
         */
        void onClickGDPR(AlertDialog dialog, boolean isTosAccepted);
    }

    public static void showGDPRDataCollectionAlert(final IResponseGDPR responseGDPR, final Activity activity) {
        LayoutInflater inflater=activity.getLayoutInflater();
        final View dialogLayout=inflater.inflate(R.layout.dialog_bootup_gdpr, null);

        AlertDialog.Builder dialogBuilder= new AlertDialog.Builder(activity);
        final AlertDialog dialog= dialogBuilder.create();
        // Back and outside taps can't close it, so the dialog stays up until the responder acts on
        // a choice.
        dialog.setCancelable(false);

        // Each text is read through getGroupStringsData separately; a null value leaves that view
        // empty.
        String title = SharedPrefGroupStrings.getGroupStringsData(activity).gdprAlertTitle;
        TextView txtTitle = dialogLayout.findViewById(R.id.gdpr_txt_title);
        txtTitle.setText(title);

        String msg = SharedPrefGroupStrings.getGroupStringsData(activity).gdprAlertMsg;
        TextView txtMsg = dialogLayout.findViewById(R.id.gdpr_txt_msg);
        txtMsg.setText(msg);

        String msgAdjoe = SharedPrefGroupStrings.getGroupStringsData(activity).adjoeTosAlertMsg;
        TextView txtAdjoeMsg = dialogLayout.findViewById(R.id.adjoe_tos_msg);
        txtAdjoeMsg.setText(msgAdjoe);

        // The URL is read once when the dialog is built and kept in a final for the click
        // listener, so the link opens the value read here.
        final String termsUrl = SharedPrefGroupStrings.getGroupStringsData(activity).termsUrl;
        final TextView txtTermsLink = dialogLayout.findViewById(R.id.gdpr_detail_link_terms);
        txtTermsLink.setText(LocStringUtil.getLocString0(R.string.help_terms, activity));
        txtTermsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog stays open while the link opens, so the user can come back and still
                // choose.
                LibUtil.gotoLinkUrl(termsUrl, activity);
            }
        });

        final String privacyUrl = SharedPrefGroupStrings.getGroupStringsData(activity).privacyUrl;
        final TextView txtPrivacyLink = dialogLayout.findViewById(R.id.gdpr_detail_link_privacy);
        txtPrivacyLink.setText(LocStringUtil.getLocString0(R.string.help_privacy, activity));
        txtPrivacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LibUtil.gotoLinkUrl(privacyUrl, activity);
            }
        });

        final String privacyUrlAdjoe = SharedPrefGroupStrings.getGroupStringsData(activity).privacyUrlAdjoe;
        final TextView txtPrivacyUrlAdjoe = dialogLayout.findViewById(R.id.gdpr_detail_link_adjoe);
        txtPrivacyUrlAdjoe.setText(LocStringUtil.getLocString0(R.string.help_privacy_adjoe, activity));
        txtPrivacyUrlAdjoe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LibUtil.gotoLinkUrl(privacyUrlAdjoe, activity);
            }
        });

        // The accept button has no @Override, unlike the other listeners, but it still implements
        // View.OnClickListener.onClick.
        final Button acceptBtn = dialogLayout.findViewById(R.id.gdpr_accept_btn);
        acceptBtn.setText(LocStringUtil.getLocString0(R.string.button_accept, activity));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {

                // Log accepted
                AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.TOS_ACCEPTED, activity);

                // The event is sent before the callback, so it is recorded even if the responder
                // then closes the dialog or the activity.
                responseGDPR.onClickGDPR(dialog, true);
            }
        });

        // Decline is looked up as a TextView, so the layout may use any TextView subclass for it.
        final TextView declineBtn = dialogLayout.findViewById(R.id.gdpr_decline_btn);
        declineBtn.setText(LocStringUtil.getLocString0(R.string.button_decline, activity));
        declineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Log declined
                AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.TOS_DECLINED, activity);

                // Decline passes false with the same still-open dialog, and closing it or going on
                // is left to the responder.
                responseGDPR.onClickGDPR(dialog, false);
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(dialogLayout);
        // show() comes first, so the shown event is sent only once the dialog is on screen.
        dialog.show();

        // Log shown
        AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.TOS_SHOWN, activity);
    }
}
