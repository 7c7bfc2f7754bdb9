/*
 * Asks for an email address, checks it on the device and, if it is valid, sends a password reset
 * email request while a progress dialog is shown. On success a dialog shows the server's message,
 * and its button finishes the host activity. Server errors go to the shared error dialog. The
 * click handler and callbacks use resetRequest, emailInput and progressDialog, which are all set
 * in onCreateView.
 */
package com.bradaria.app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.PasswordResetEmailRequest;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.RequestAppUtil;

public class ResetPasswordFragment extends Fragment {

    /**
     * Created once in onCreateView and reused for each submit.
     */
    private PasswordResetEmailRequest resetRequest;
    private EditText emailInput;
    /**
     * Built in onCreateView with a "submitting" message; shown in onStartService and hidden in
     * onFinally.
     */
    private ProgressDialog progressDialog;

    /**
     * A new callback set is built for each submit. onFinally hides the progress dialog whether the
     * request succeeds or fails.
     */
    private PasswordResetEmailRequest.IRequestResponse createResetResponse() {
        return new PasswordResetEmailRequest.IRequestResponse() {

            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }
            @Override
            public void onSuccess(final PasswordResetEmailRequest.ResponseInfo responseInfo) {

                // The activity is captured when the response arrives, so the dialog button
                // finishes the same activity that showed the dialog.
                final AppCompatActivity activity = (AppCompatActivity) getActivity();

                // No title is given, so the dialog shows only the server's success message.
                final String title = null;
                DialogUtil.showGenericAlertDialog1(title, responseInfo.successMsg, new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }, getActivity());
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject error) {
                ErrorDialogUtil.showErrorDialog2(error, getActivity());
            }
            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        resetRequest = new PasswordResetEmailRequest();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.reset_pwd_fragment, container, false);

        // The dialog is prepared here but is shown only when a request starts.
        progressDialog = ProgViewUtil.initProgressDialog(activity);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_submitting, activity));

        // get edit text
        TextInputLayout emailInputLayout = rootView.findViewById(R.id.user_email_container);
        emailInputLayout.setHint(LocStringUtil.getLocString0(R.string.profile_email, activity));
        // The actual text field is found inside the TextInputLayout by the shared id text_edit_id.
        emailInput = emailInputLayout.findViewById(R.id.text_edit_id);

        // submit
        View submitBtn = rootView.findViewById(R.id.reset_pwd_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (AppCompatActivity) getActivity();
                // The text passes through MyUtil.reviseInputText before validation, and the same
                // revised value is what gets sent.
                String email = MyUtil.reviseInputText(emailInput);

                ValidateUtil.ValidateInfo validateInfo = ValidateUtil.validateEmail(email, activity);
                // An invalid address shows the validator's error message as a toast and sends
                // nothing.
                if (validateInfo.bValid) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only on the valid path, just before the request is
                    // sent.
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                    
                    // send!
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    resetRequest.sendResetPassword(email, requestHelper, createResetResponse(), activity);
                    
                } else {
                    ToastUtil.showContextToast(validateInfo.errorMsg, activity);
                }
            }
        });

        return rootView;
    }

}
