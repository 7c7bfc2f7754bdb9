/*
 * Builds the account settings screen. The email and password rows appear only for registered
 * users, the notification row appears for everyone, and each row opens UpdateMainActivity with the
 * matching update type. A footer shows the app version and, when present, the client user id. The
 * email value is written in onResume rather than here, and the user info is read again each time
 * the fragment resumes.
 */
package com.bradaria.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrolio.util.AudioUtil;
import com.belrolio.util.DeviceUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.ui.activity.UpdateMainActivity;
import com.bradaria.app.util.MyUtil;

public class AccountSettingFragment extends Fragment
{
    private TextView emailValueView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater argInflater, ViewGroup argContainer,
                             Bundle savedInstanceState)
    {
        View view = argInflater.inflate(R.layout.account_settings_fragment, argContainer, false);
        FragmentActivity parentActivity = getActivity();
        // userInfo is dereferenced below without a null check, so getUserInfo must return an
        // object here.
        UserInfo userInfo = SharedPrefJson.getUserInfo(parentActivity);
        // This flag is read once here and decides both the email row and the password row.
        boolean bRegisteredUser = MyUtil.checkUserIsRegistered(parentActivity);

        // Email
        //
        RelativeLayout layout1 = view.findViewById(R.id.setting_email_layout);
        if(bRegisteredUser)
        {
            layout1.setVisibility(View.VISIBLE);
            layout1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AudioUtil.playEnterStandardPage(getActivity());
                    // The listeners call getActivity() at click time instead of capturing
                    // parentActivity.
                    UpdateMainActivity.startActivity(getActivity(), UpdateMainActivity.UpdateType.EMAIL);
                }
            });
            // emailValueView is assigned only on this branch. onResume writes to it when it was
            // assigned and the user is registered.
            emailValueView = view.findViewById(R.id.setting_email_value);
        }
        else
        {
            layout1.setVisibility(View.GONE);
        }

        // Change Password
        //
        layout1 = view.findViewById(R.id.setting_change_pwd_layout);
        if(bRegisteredUser)
        {
            layout1.setVisibility(View.VISIBLE);
            layout1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AudioUtil.playEnterStandardPage(getActivity());
                    UpdateMainActivity.startActivity(getActivity(), UpdateMainActivity.UpdateType.PASSWORD);
                }
            });
        }
        else
        {
            layout1.setVisibility(View.GONE);
        }

        // The notification row is shown and clickable whether or not the user is registered.
        layout1 = view.findViewById(R.id.setting_notification_layout);
        layout1.setVisibility(View.VISIBLE);
        layout1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AudioUtil.playEnterStandardPage(getActivity());
                UpdateMainActivity.startActivity(getActivity(), UpdateMainActivity.UpdateType.NOTIFICATION);
            }
        });


        View clientInfoContainer = view.findViewById(R.id.client_info_container);
        String version = DeviceUtil.determineAppVersion(getActivity());
        TextView tv = clientInfoContainer.findViewById(R.id.setting_version_value);
        // Unlike the help screen footer, this shows the version without the build number.
        tv.setText("version " + version);

        TextView clientUserIdTextView = clientInfoContainer.findViewById(R.id.client_user_id);
        // Only null hides the row; an empty id still shows a visible, blank row.
        if(userInfo.displayClientUserId != null)
        {
            clientUserIdTextView.setVisibility(View.VISIBLE);
            clientUserIdTextView.setText(userInfo.displayClientUserId);
        }
        else
        {
            clientUserIdTextView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registration is checked again on each resume; if it no longer holds, the email text
        // keeps its previous value.
        if(emailValueView != null && MyUtil.checkUserIsRegistered(getActivity()))
        {
            // The stored user info is reread on every resume instead of reusing the copy from
            // onCreateView, so whatever is stored when the screen returns to the foreground is
            // what gets shown.
            UserInfo userInfo = SharedPrefJson.getUserInfo(getActivity());
            String email = userInfo.obscuredEmail;
            int color1 = getResources().getColor(R.color.status_inactive);
            emailValueView.setTextColor(color1);
            emailValueView.setText(email);

        }
    }
}
