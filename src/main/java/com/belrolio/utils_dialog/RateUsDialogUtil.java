/*
 * Asks the user for a review, first through AppReviewUtil.promptReview and, only when that reports
 * failure, through a two-button dialog built from RateUsInfo. In the dialog, OK closes it and
 * opens info.rateUsUrl, while the later button only closes it.
 */
package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.belrolio.R;
import com.belrolio.model.RateUsInfo;
import com.belrolio.util.AppReviewUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;

public class RateUsDialogUtil {

    /**
     * Passes explicit OK and Later labels to showGenericAlertDialog2. That method's button
     * handlers never close the dialog themselves, so both branches below call dismiss().
     */
    private static void showRateUsDialog(final RateUsInfo info, final Context context) {


        String posText = LocStringUtil.getLocString0(R.string.button_ok, context);
        String negText = LocStringUtil.getLocString0(R.string.button_later, context);

        DialogUtil.showGenericAlertDialog2(info.rateUsTitle, info.rateUsMsg, posText, negText, new DialogUtil.IDialogResponse() {
            @Override
            public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType type) {

                if (type == DialogUtil.ResponseType.POSITIVE) {

                    // Open Rate-Us Link
                    dialog.dismiss();

                    //// GOTO URL
                    String url = info.rateUsUrl;
                    LibUtil.gotoLinkUrl(url, context);

                } else {
                    dialog.dismiss();
                }

            }
        }, context);

    }


    /**
     * The Activity is needed by promptReview and also serves as the Context for the fallback
     * dialog.
     */
    public static void handleRateUs(final RateUsInfo info, final Activity activity) {

        AppReviewUtil.promptReview(new AppReviewUtil.IAppReviewResponse() {
            @Override
            public void onResponse(boolean success) {

                // A successful review prompt needs nothing more; only a false result shows the
                // custom dialog.
                if (success) {
                } else {

                    //// custom dialog
                    showRateUsDialog(info, activity);
                }

            }
        }, activity);

    }





}
