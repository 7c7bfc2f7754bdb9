/*
 * Handles the survey form's submit button. It checks gender, month and year in that order and
 * reports the first missing one as a localized error. When all three are set, it shows a
 * confirmation alert that summarises them, and that alert's answer goes to ConfirmSubmitListener.
 * The form dialog and the response are kept so the confirm step can report the result.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import com.belrolio.util.LocStringUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.bradaria.app.R;

class SubmitClickListener implements View.OnClickListener {
    final RadioGroup group;
    final Activity activity;
    final ProfileSurveyFormDialogUtil.IProfileDialogResponse response;
    final AlertDialog dialog;

    SubmitClickListener(RadioGroup group, Activity activity,
                        ProfileSurveyFormDialogUtil.IProfileDialogResponse response, AlertDialog dialog) {
        this.group = group;
        this.activity = activity;
        this.response = response;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // Gender is read from the radio group at click time, while month and year come from the
        // static fields that the dropdowns set.
        ProfileSurveyFormDialogUtil.GenderOption genderOption = ProfileSurveyFormDialogUtil.getSelectedGender(group, activity);

        String errorString = null;
        if (genderOption == null) {
            errorString = LocStringUtil.getLocString0(R.string.profile_error_no_gender_submitted, activity);
        } else if (ProfileSurveyFormDialogUtil.selectedMonth == null) {
            errorString = LocStringUtil.getLocString0(R.string.profile_error_no_month_submitted, activity);
        } else if (ProfileSurveyFormDialogUtil.selectedYear == null) {
            errorString = LocStringUtil.getLocString0(R.string.profile_error_no_year_submitted, activity);
        }

        // Only one error is reported per click; for example, with no gender and no month, only the
        // gender message is sent.
        if (errorString != null) {
            response.onSubmitProfileError(errorString);
        } else {
            //show alert dialog for confirmation
            String title = LocStringUtil.getLocString0(R.string.general_confirm_info, activity);

            // For example, month 03 and year 1990 appear as 03/1990 after the localized birthday
            // label; each line starts with a newline, and one more newline ends the text.
            String message = "\n";
            String gender = LocStringUtil.getLocString0(R.string.profile_gender, activity);
            message +=  gender +  ": " +genderOption.label;
            String dob = LocStringUtil.getLocString0(R.string.profile_birthday, activity);
            message += "\n"+ dob +  ": " + ProfileSurveyFormDialogUtil.selectedMonth + "/" +ProfileSurveyFormDialogUtil.selectedYear;

            message += "\n";

            String button_ok = LocStringUtil.getLocString0(R.string.button_ok, activity);
            String button_cancel = LocStringUtil.getLocString0(R.string.button_cancel, activity);

            ConfirmSubmitListener confirmListener = new ConfirmSubmitListener(this, genderOption);

            DialogUtil.showGenericAlertDialog2(title, message, button_ok, button_cancel, confirmListener, activity);

        }
    }
}
