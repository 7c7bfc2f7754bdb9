/*
 * Asks whether the user already has an account with a named partner, in a non-cancelable
 * two-button dialog, and remembers the most recently shown dialog in the static field so another
 * caller can close it later. showDialogDoYouHaveAccount stores the dialog in the field only after
 * show(). dismissDialog then swaps in a dismiss listener that clears the field and notifies its
 * caller. Neither button closes the dialog: the IProceedResponse implementation receives it and
 * decides what to do.
 */
package com.bradaria.app.utils_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;

public class HaveAccountDialogUtil {

    public interface IDismissResponse {
        public void onDismiss();
    }

    /**
     * Does nothing, and never calls listener, when no dialog is tracked. The dismiss listener
     * installed at show time is replaced here. The identity check keeps a dismissal from clearing
     * the field when it already refers to a different dialog.
     */
    public static void dismissDialog(final IDismissResponse listener) {
        if (dialog == null) {
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (HaveAccountDialogUtil.dialog == di) {
                    HaveAccountDialogUtil.dialog = null;
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog.dismiss();
    }

    /**
     * isVowelStart selects between two localized strings, and partnerName is formatted into
     * whichever one is chosen.
     */
    public static void showDialogDoYouHaveAccount(
            String partnerName,
            boolean isVowelStart,
            final LayoutInflater inflater,
            final Context c,
            final IProceedResponse response
    ) {
        View v = inflater.inflate(R.layout.dialog_bootup_have_account, null);

        String msg = "";
        if (isVowelStart) {
            msg = LocStringUtil.getLocStringArgs(R.string.alert_have_account_msg_vowel, c, partnerName);
        } else {
            msg = LocStringUtil.getLocStringArgs(R.string.alert_have_account_msg_consonant, c, partnerName);
        }
        TextView txt = (TextView) v.findViewById(R.id.have_account_dialog_title);
        txt.setText(msg);

        Button noBtn = (Button) v.findViewById(R.id.have_account_no_btn);

        TextView signInBtn = (TextView) v.findViewById(R.id.have_account_yes_btn);

        final AlertDialog dialog = new AlertDialog.Builder(c).create();
        // With cancelable off, the back key and outside taps do nothing, so the dialog closes only
        // through the callbacks or dismissDialog.
        dialog.setCancelable(false);

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.onProceedAnonymous(dialog);
            }
        });
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.onWantToSignIn(dialog);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setView(v);
        // The identity check means that dismissing an older dialog leaves a newer tracked one in
        // place.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (HaveAccountDialogUtil.dialog == di) {
                    HaveAccountDialogUtil.dialog = null;
                }
            }
        });
        dialog.show();
        // This overwrites any earlier tracked dialog without dismissing it.
        HaveAccountDialogUtil.dialog=dialog;
    }

    public interface IProceedResponse {
        public void onWantToSignIn(AlertDialog dialog);

        public void onProceedAnonymous(AlertDialog dialog);
    }

    private static AlertDialog dialog;
}
