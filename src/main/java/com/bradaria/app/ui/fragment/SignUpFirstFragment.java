/*
 * Shows the first sign-up screen, which has a single button whose localized label includes a "+50"
 * points amount. Tapping it plays the standard page sound and opens SignUpActivity.
 */
package com.bradaria.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.belrolio.util.AudioUtil;
import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;
import com.bradaria.app.ui.other.SignUpActivity;

public class SignUpFirstFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_signup_first, container, false);
        final Activity activity = getActivity();

        // CREATE ACCOUNT
        Button creatAccountButton = rootview.findViewById(R.id.invite_main_create_account_btn);

        // The amount is a fixed string, not fetched; it gets a "+" prefix, giving the argument
        // "+50", which is placed into the button_sign_up_pts string.
        final String PROMO_AMOUNT_PTS = "50";
        String buttonText = LocStringUtil.getLocStringArgs(R.string.button_sign_up_pts, activity, "+" + PROMO_AMOUNT_PTS);
        creatAccountButton.setText(buttonText);

        creatAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound plays before the activity is started.
                AudioUtil.playEnterStandardPage(activity);

                // Start account creation activity
                SignUpActivity.startActivityReorder(activity);
            }
        });

        return rootview;
    }
}
