/*
 * Lets the user enter a new email address, checks it on the device and sends an email change
 * request while a progress dialog is shown. On success the returned user JSON is stored locally
 * before a dialog shows the server's message, and the dialog button finishes the host activity.
 * The soft keyboard is asked to hide three times: at view creation, at request start and in
 * onFinally, each time with different flags. The callbacks read emailInput and progressDialog,
 * which onCreateView sets.
 */
package com.bradaria.app.ui.fragment;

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
import com.belrolio.http_request.EmailSettingRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.RequestAppUtil;

public class UpdateEmailFragment extends Fragment {

    /**
     * Created once in onCreateView and reused for each submit.
     */
    private EmailSettingRequest emailRequest;
    private ProgressDialog progressDialog;

    /**
     * Set in onCreateView; the callbacks use its window token to hide the keyboard.
     */
    private EditText emailInput;

    private EmailSettingRequest.IRequestResponse createEmailResponse() {
        return new EmailSettingRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Combining HIDE_IMPLICIT_ONLY with HIDE_NOT_ALWAYS means the keyboard is hidden
                // here only if it was not opened explicitly by the user.
                int hideFlags = InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS;
                imm.hideSoftInputFromWindow(emailInput.getWindowToken(), hideFlags);

                ProgViewUtil.safeShowProgress(progressDialog);
            }
            @Override
            public void onSuccess(final EmailSettingRequest.ResponseInfo responseInfo) {

                final AppCompatActivity activity = (AppCompatActivity)getActivity();

                // store new info
                SharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);

                // No title is given, so the dialog shows only the server's success message.
                String title = null;

                DialogUtil.showGenericAlertDialog1(title, responseInfo.successMsg, new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }, activity);
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject error) {
                ErrorDialogUtil.showErrorDialog2(error, getActivity());
            }
            @Override
            public void onFinally() {
                // Runs after either success or error, so the progress dialog is always dismissed.
                ProgViewUtil.safeHideProgress(progressDialog);

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Flags of 0 hide the keyboard however it was opened, unlike the narrower flags
                // used in onStartService.
                int hideFlags = 0;
                imm.hideSoftInputFromWindow(emailInput.getWindowToken(), hideFlags);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        emailRequest = new EmailSettingRequest();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.update_email_fragment, container, false);

        progressDialog = ProgViewUtil.initProgressDialog(activity);
        // The dialog is prepared here but is shown only in onStartService.
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_updating, activity));

        // find text fields
        TextInputLayout emailInputLayout = rootView.findViewById(R.id.et_email_container);
        emailInputLayout.setHint(LocStringUtil.getLocString0(R.string.profile_email, activity));
        emailInput = emailInputLayout.findViewById(R.id.text_edit_id);
        // The field starts empty rather than holding the current cached address.
        emailInput.setText("");

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS does not hide a keyboard the user opened with SHOW_FORCED.
        int hideFlags = InputMethodManager.HIDE_NOT_ALWAYS;
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), hideFlags);

        // submit
        View submitButton = rootView.findViewById(R.id.update_email_save_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value sent is the text after MyUtil.reviseInputText, and it is the same
                // value that is validated.
                String email = MyUtil.reviseInputText(emailInput);

                // An invalid address gives a toast with the validator's message and sends no
                // request.
                ValidateUtil.ValidateInfo validateInfo = ValidateUtil.validateEmail(email, activity);
                if (validateInfo.bValid) {
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    // A new request helper and callback set are made for each submit, using the
                    // activity captured in onCreateView.
                    emailRequest.changeEmail(email, requestHelper, createEmailResponse(), activity);

                } else {
                    ToastUtil.showContextToast(validateInfo.errorMsg, activity);
                }
            }
        });

        return rootView;
    }
}
