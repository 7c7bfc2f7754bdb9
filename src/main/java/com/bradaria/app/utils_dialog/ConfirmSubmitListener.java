/*
 * Acts on the answer to the profile confirmation alert: a positive answer closes the alert and
 * hands the gender value, month and year to the form's response, together with the still-open form
 * dialog; any other answer just closes the alert.
 */
package com.bradaria.app.utils_dialog;

import android.app.AlertDialog;

import com.belrolio.utils_dialog.DialogUtil;

class ConfirmSubmitListener implements DialogUtil.IDialogResponse {
    final SubmitClickListener submitListener;
    final ProfileSurveyFormDialogUtil.GenderOption gender;

    ConfirmSubmitListener(SubmitClickListener submitListener, ProfileSurveyFormDialogUtil.GenderOption gender) {
        this.submitListener = submitListener;
        this.gender = gender;
    }

    @Override
    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
        if (responseType == DialogUtil.ResponseType.POSITIVE) {
            dialog.dismiss();
            // Month and year are read from the static fields as they are at this moment.
            submitListener.response.onSubmitProfileValid(submitListener.dialog, gender.value, ProfileSurveyFormDialogUtil.selectedMonth, ProfileSurveyFormDialogUtil.selectedYear);
        } else { //negative dismiss
            dialog.dismiss();
        }
    }

}
