/*
 * Shows a non-cancelable form for gender, birth month and birth year. Month and year picks are
 * stored in static fields that SubmitClickListener and ConfirmSubmitListener also read, while
 * gender is read from the radio group only when submit is pressed. Submit validates the choices,
 * asks for confirmation and reports through IProfileDialogResponse; cancel clears both static
 * fields and closes the form.
 */
package com.bradaria.app.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileSurveyFormDialogUtil {

    /**
     * Null means not picked. The dropdown item listeners set these and only the cancel button
     * clears them; being static, they outlive a single dialog.
     */
    static String selectedMonth, selectedYear;

    /**
     * value is the fixed code that gets submitted; label is the localized text shown in the
     * confirmation message.
     */
    static class GenderOption {
        public final String value, label;

        public GenderOption(String value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    /**
     * Maps the checked radio button to an option and returns null when neither the male nor the
     * female button is checked, including when nothing is checked at all (id -1).
     */
    static GenderOption getSelectedGender(RadioGroup group, Activity act) {
        GenderOption entry = null;
        int genderSelectedID = group.getCheckedRadioButtonId();
        if ( genderSelectedID == R.id.gender_male) {
            String label = LocStringUtil.getLocString0(R.string.profile_male, act);
            entry = new GenderOption("male", label);
        } else if (genderSelectedID == R.id.gender_female) {
            String label = LocStringUtil.getLocString0(R.string.profile_female, act);
            entry = new GenderOption("female", label);
        }

        return entry;
    }

    public static void showDobGenderDialog(IProfileDialogResponse response, Activity act) {
        LayoutInflater inflater = act.getLayoutInflater();
        View promptView = inflater.inflate(R.layout.dialog_profile_survey_form, null);

        final AlertDialog dialog = new AlertDialog.Builder(act).create();
        dialog.setCancelable(false);

        final RadioGroup group = promptView.findViewById(R.id.gender_group);

        //#month 01...12
        List<String> months = new ArrayList<>();
        // i is raised before use, so the list runs from 01 to 12; for example, the first pass has
        // i=1 and adds 01.
        for (int i = 0; i < 12; ) {
            i++;
            months.add(String.format("%02d", i));
        } // create Adapter
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<> (act, R.layout.dropdown_adapter_entry, months);
        TextInputLayout monthInputLayout = promptView.findViewById(R.id.dropdown_month);
        AutoCompleteTextView monthInputSelect = monthInputLayout.findViewById(R.id.dropdown_text_id);
        monthInputSelect.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    Log.d("HELLO", "has click");
            }
        });
        // The placeholder is set with filtering off so that it does not narrow the dropdown list.
        monthInputSelect.setText("MM", false);
        // TYPE_NULL keeps the keyboard from typing into the field, so a month can only come
        // from the list.
        monthInputSelect.setInputType(InputType.TYPE_NULL);
        monthInputSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?>  parent, View view, int position, long id) {
                String selectedMonth = months.get(position);
                ProfileSurveyFormDialogUtil.selectedMonth = selectedMonth;
            }
        });
        monthInputSelect.setAdapter(monthAdapter);

        //#year 2008 down to 1951
        List<String> years = new ArrayList<>();
        // 2008 down to 1951 inclusive gives 58 entries, and the extra entry makes 59, so its index
        // is 58.
        for (int i = 2008; i >= 1951;) {
            years.add(String.valueOf(i));
            i--;
        } // last entry covers earlier years and is submitted as 1950
        years.add("< 1951");
        ArrayAdapter<String> yearAdapter = new ArrayAdapter<> (
                act,
                R.layout.dropdown_adapter_entry,
                years);
        TextInputLayout yearInputLayout = promptView.findViewById(R.id.dropdown_year);
        AutoCompleteTextView yearInputSelect = yearInputLayout.findViewById(R.id.dropdown_text_id);
        yearInputSelect.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    Log.d("HELLO", "has click");
            }
        });
        yearInputSelect.setText("YYYY", false);
        yearInputSelect.setInputType(InputType.TYPE_NULL);
        yearInputSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last entry is the < 1951 bucket; its text is swapped for 1950 so the field
                // shows the same year that gets stored.
                if (position == years.size()-1) {
                    int OLDIESYEAR = 1950;
                    yearInputSelect.setText(String.valueOf(OLDIESYEAR), false);
                    ProfileSurveyFormDialogUtil.selectedYear = String.valueOf(OLDIESYEAR);
                } else {
                    String selectedYear = years.get(position);
                    ProfileSurveyFormDialogUtil.selectedYear =  selectedYear;
                }
            }
        });
        yearInputSelect.setAdapter(yearAdapter);

        // SUBMIT BUTTON
        TextView submitProfileBtn = promptView.findViewById(R.id.submit_profile_btn);
        // The listener receives the form dialog but does not close it; the dialog is handed on to
        // the response, which decides when to close the form.
        SubmitClickListener submitClickListener = new SubmitClickListener(group, act, response, dialog);
        submitProfileBtn.setOnClickListener( submitClickListener );

        // CANCEL BUTTON
        TextView cancelProfileBtn = promptView.findViewById(R.id.cancel_profile_btn);
        cancelProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick( View v ) {
                // Clearing both fields keeps a later showing from starting with this session's
                // picks.
                ProfileSurveyFormDialogUtil.selectedMonth = ProfileSurveyFormDialogUtil.selectedYear = null;
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setView(promptView);
        dialog.show();

        AudioUtil.playShowDialog( act );
    }

    //------------------------------------------------
    public interface IProfileDialogResponse {
        /**
         * dialog is the still-open form, gender is male or female, month is 01 to 12, and year is
         * a four-digit string in which 1950 stands for all earlier years.
         */
        public void onSubmitProfileValid(AlertDialog dialog, String gender, String month, String year);
        /**
         * Receives the localized message for the first missing field.
         */
        public void onSubmitProfileError(String error);
    }


}
