/*
 * Shows the account as unverified and lets the user ask for a verification email. onCreateView
 * reads the stored user info, puts its obscured email into the description when one exists, sets
 * the status label to the unverified text in the negative color, and wires the verify button. A
 * click plays a confirm sound, reads the stored user info again, and sends a verification request
 * through SendVerifyRequest when an obscured email is present. The callback shows the progress
 * dialog while the request runs. On success it shows the server's message in a dialog that closes
 * the host activity; on error it shows an error dialog.
 */
package com.bradaria.app.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.SendVerifyRequest;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.RequestAppUtil;

import java.util.Objects;

public class UpdateStatusFragment extends Fragment {
    /**
     * Built once per created view and reused for every click on the verify button.
     */
    private SendVerifyRequest sendVerifyRequest;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The variable is final so the click listener can use it for the sound and as the
        // request's context.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        sendVerifyRequest = new SendVerifyRequest();

        View rootView = inflater.inflate(R.layout.fragment_update_status, container, false);

        progressDialog = ProgViewUtil.initProgressDialog(activity);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_submitting, activity));

        View verifyNowBtn = rootView.findViewById(R.id.verify_now_btn);
        verifyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtil.playDialogConfirm(activity);
                // The user info is read again on every click, so the request uses what is stored
                // at that moment.
                UserInfo userInfo = SharedPrefJson.getUserInfo(getActivity());
                String obscuredEmail = userInfo.obscuredEmail;
                // When there is no obscured email, a click only plays the confirm sound.
                if(Objects.isNull(obscuredEmail)) {
                    // nothing to send without an address
                } else {
                    String clientUserId = userInfo.clientUserId;
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    sendVerifyRequest.sendVerifyEmail(clientUserId, null, obscuredEmail, requestHelper, createVerifyResponseCallback(), activity);
                }
            }
        });

        String obscuredEmail = SharedPrefJson.getUserInfo(getActivity()).obscuredEmail;
        // Without an obscured email, the description keeps whatever text the layout defines.
        if(Objects.nonNull(obscuredEmail)) {
            TextView textView = rootView.findViewById(R.id.update_status_top_desc);
            String verifyMessage = LocStringUtil.getLocStringArgs(R.string.profile_verification_desc, activity, obscuredEmail);
            textView.setText(verifyMessage);
        }

        TextView tvStatus = rootView.findViewById(R.id.tv_update_status);
        String sUnVerified = LocStringUtil.getLocString0(R.string.profile_unverified, activity);
        // The label is always set to the unverified text; the stored user info is not checked for
        // a status.
        tvStatus.setText(sUnVerified);
        tvStatus.setTextColor(getResources().getColor(R.color.status_negative));

        return rootView;
    }

    private SendVerifyRequest.IRequestResponse createVerifyResponseCallback() {
        return new SendVerifyRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                // Shown on start and hidden in onFinally, so the dialog covers the whole request.
                ProgViewUtil.safeShowProgress(progressDialog);

            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onSuccess(SendVerifyRequest.ResponseInfo responseInfo) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();

                DialogUtil.IDialogResponse dialogResponse = new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                        dialog.dismiss();
                        // The activity is finished only after the user dismisses the success
                        // dialog.
                        activity.finish();
                    }
                };

                DialogUtil.showGenericAlertDialog1(null, responseInfo.successMsg, dialogResponse, activity);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                // On failure the screen stays open, so the user can press the verify button again.
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
            }
        };
    }
}
