/*
 * Shows email and push notification checkboxes filled from the cached UserInfo; the email row is
 * visible only to registered users. Saving sends both checkbox states together. On success the
 * returned UserInfo replaces the cached one, a toast confirms the change and the host activity
 * finishes. Server errors go to the shared error dialog. The progress dialog is shown when a
 * request starts and dismissed in onFinally.
 */
package com.bradaria.app.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.NotifSettingRequest;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.MyUtil;

public class UpdateNotificationFragment extends Fragment {

    private NotifSettingRequest notifRequest;
    private ProgressDialog progressDialog;
    /**
     * Cached in onCreateView so that onSuccess can save, toast and finish on the activity without
     * calling getActivity again.
     */
    private AppCompatActivity activity;

    private CheckBox emailCheckBox;
    private CheckBox pushCheckBox;

    private LinearLayout emailLayout;

    /**
     * Both progress helpers do nothing when the dialog has not been created yet.
     */
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    private NotifSettingRequest.IRequestResponse createNotifResponse() {
        return new NotifSettingRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                showProgress();
            }
            @Override
            public void onSuccess(final NotifSettingRequest.ResponseInfo responseInfo) {
                // The cache is updated before the activity finishes, so screens that read
                // SharedPrefJson later see the new settings.
                SharedPrefJson.saveUserInfo(responseInfo.userInfo, activity);
                MyUtil.showContextToast("Notification settings updated successfully.", activity);
                
                activity.finish();
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject error) {
                ErrorDialogUtil.showErrorDialog2(error, getActivity());
            }
            @Override
            public void onFinally() {
                dismissProgress();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The local activity and the activity field both hold the same object returned by
        // getActivity().
        final FragmentActivity activity = getActivity();
        notifRequest = new NotifSettingRequest();
        this.activity = (AppCompatActivity)getActivity();

        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_update_notification, container, false);

        progressDialog = ProgViewUtil.initProgressDialog(this.activity);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_updating, activity));

        emailCheckBox = rootView.findViewById(R.id.can_email);
        pushCheckBox = rootView.findViewById(R.id.can_push);

        emailLayout = rootView.findViewById(R.id.update_not_email_layout);

        UserInfo userInfo = SharedPrefJson.getUserInfo(this.activity);

        final Boolean canEmail = userInfo.canEmail;
        final Boolean canPush = userInfo.canPush;

        Boolean isRegistered = MyUtil.checkUserIsRegistered(this.activity);
        if(isRegistered) {
            emailLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the email row but keeps its space in the layout, unlike GONE.
            emailLayout.setVisibility(View.INVISIBLE);
        }


        // For unregistered users the email checkbox keeps its layout default, yet its state is
        // still sent on save.
        if(isRegistered) {
            if(canEmail) {
                emailCheckBox.setChecked(true);
            } else {
                emailCheckBox.setChecked(false);
            }
        }


        if(canPush){
            pushCheckBox.setChecked(true);
        } else {
            pushCheckBox.setChecked(false);
        }


        // submit
        View saveButton =  rootView.findViewById(R.id.notifications_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are read when the button is clicked, so they reflect any changes the
                // user made after the screen was filled.
                boolean newCanEmail = emailCheckBox.isChecked();
                boolean newCanPush = pushCheckBox.isChecked();

                notifRequest.updateNotif(newCanEmail, newCanPush, createNotifResponse(), getActivity());
            }
        });

        return rootView;
    }
}
