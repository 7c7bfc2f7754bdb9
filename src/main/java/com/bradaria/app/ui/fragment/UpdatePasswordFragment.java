/*
 * Lets the user change their account password. onCreateView builds a form with three masked
 * fields, a progress dialog and a save button. A click on the button reads the fields, stops at
 * the first failed check, and sends the old and new password through PasswordSettingRequest only
 * when every check passes. The callback from createResponseCallback shows the progress dialog when
 * the request starts and hides it in onFinally. On success it records the update with MixpanelUtil
 * and shows the server's message in a dialog whose button closes the host activity; on error it
 * shows an error dialog.
 */
package com.bradaria.app.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.PasswordSettingRequest;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.MixpanelUtil;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.RequestAppUtil;

public class UpdatePasswordFragment extends Fragment {
    /**
     * Built once per created view in onCreateView and reused for every save click on that view.
     */
    private PasswordSettingRequest passwordSettingRequest;
    /**
     * Shared between onCreateView, which sets its message once, and the callbacks, which show it
     * when a request starts and hide it when the request ends.
     */
    private ProgressDialog progressDialog;

    private EditText newPasswordField,  retypePasswordField, oldPasswordField;
    /**
     * These are overwritten at the start of every save click, before any check runs, so a check
     * never sees a value from an earlier click.
     */
    private String newPassword, retypedPassword, oldPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is an AppCompatActivity. The variable is final so the click
        // listener can use it for localized strings and as the request's context.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        passwordSettingRequest = new PasswordSettingRequest();

        View rootView = inflater.inflate(R.layout.update_pwd_fragment, container, false);

        progressDialog = ProgViewUtil.initProgressDialog(activity);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_updating, activity));

        // All three inputs share the id text_edit_id, so each lookup is scoped to its own
        // TextInputLayout. Searching from rootView would return the same first match every time.
        TextInputLayout oldPasswordContainer = rootView.findViewById(R.id.update_pwd_old_password_container);
        oldPasswordContainer.setHint(LocStringUtil.getLocString0(R.string.settings_current_password, activity));
        // set the text type
        oldPasswordField = (EditText)oldPasswordContainer.findViewById(R.id.text_edit_id);
        oldPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        TextInputLayout newPassword1Container = rootView.findViewById(R.id.update_pwd_new_password1_container);
        newPassword1Container.setHint(LocStringUtil.getLocString0(R.string.settings_new_password, activity));
        // set the text type
        newPasswordField = (EditText)newPassword1Container.findViewById(R.id.text_edit_id);
        newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        TextInputLayout newPassword2Container = rootView.findViewById(R.id.update_pwd_new_password2_container);
        newPassword2Container.setHint(LocStringUtil.getLocString0(R.string.settings_retype_password, activity));
        // set the text type
        retypePasswordField = (EditText)newPassword2Container.findViewById(R.id.text_edit_id);
        retypePasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Setting a password input type can switch an EditText to a monospace typeface. Resetting
        // to DEFAULT and then reapplying the transformation keeps the dot masking while using the
        // normal font.
        newPasswordField.setTypeface(Typeface.DEFAULT);
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        retypePasswordField.setTypeface(Typeface.DEFAULT);
        retypePasswordField.setTransformationMethod(new PasswordTransformationMethod());
        oldPasswordField.setTypeface(Typeface.DEFAULT);
        oldPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        View button = rootView.findViewById(R.id.change_password_save_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing field or null text falls back to "", so the equals calls below never
                // run on null and the input fails the empty check.
                if(newPasswordField != null && newPasswordField.getText() != null) {
                    newPassword = newPasswordField.getText().toString();
                } else {
                    newPassword = "";
                }
                if(retypePasswordField != null && retypePasswordField.getText() != null) {
                    retypedPassword = retypePasswordField.getText().toString();
                } else {
                    retypedPassword = "";
                }
                if(oldPasswordField != null && oldPasswordField.getText() != null) {
                    oldPassword = oldPasswordField.getText().toString();
                } else {
                    oldPassword = "";
                }
                // The checks stop at the first failure, in this order: empty current, empty new,
                // empty retype, new shorter than 6, mismatch. Each failure shows a toast and moves
                // focus. For example, "abc" typed twice fails on length before the two entries are
                // compared.
                if (oldPassword.equals("")) {
                    String message = LocStringUtil.getLocString0(R.string.auth_error_empty_password, activity);
                    MyUtil.showContextToast(message, getActivity());
                    oldPasswordField.requestFocus();
                } else if (newPassword.equals("")) {
                    String message = LocStringUtil.getLocString0(R.string.auth_error_empty_password, activity);
                    MyUtil.showContextToast(message, getActivity());
                    newPasswordField.requestFocus();
                } else if (retypedPassword.equals("")) {
                    String message = LocStringUtil.getLocString0(R.string.auth_error_empty_password, activity);
                    MyUtil.showContextToast(message, getActivity());
                    retypePasswordField.requestFocus();
                } else if (newPassword.length() < 6) {
                    String message = LocStringUtil.getLocString0(R.string.auth_error_password_too_short, activity);
                    MyUtil.showContextToast(message, getActivity());
                    newPasswordField.requestFocus();
                } else if (!newPassword.equals(retypedPassword)) {
                    String message = LocStringUtil.getLocString0(R.string.settings_error_password_mismatch, activity);
                    MyUtil.showContextToast(message, getActivity());
                    newPasswordField.requestFocus();
                } else if(newPassword.length() < 6) {
                    String message = LocStringUtil.getLocString0(R.string.auth_error_password_too_short, activity);
                    MyUtil.showContextToast(message, getActivity());
                    newPasswordField.requestFocus();
                } else {
                    // its ok make api request
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    // Only the current and new password are sent; the retyped value is used only
                    // for the local match check.
                    passwordSettingRequest.setPassword(oldPassword, newPassword, requestHelper, createResponseCallback(),activity);
                }
            }
        });

        return rootView;
    }

    /**
     * Returns a new callback for each submission. It reaches the fragment's progressDialog and
     * oldPasswordField, so it relies on onCreateView having run.
     */
    private PasswordSettingRequest.IRequestResponse createResponseCallback() {
        return new PasswordSettingRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                // The start and finally hooks bracket the request, so the dialog stays visible
                // until the request ends, whether it succeeds or fails.
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onSuccess(PasswordSettingRequest.ResponseInfo responseInfo) {
                // The activity is looked up again when the response arrives rather than taken from
                // onCreateView.
                AppCompatActivity activity = (AppCompatActivity) getActivity();

                UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
                MixpanelUtil.trackPasswordUpdate(userInfo, activity);

                DialogUtil.IDialogResponse dialogResponse = new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                        dialog.dismiss();
                        // The screen closes only after the user acknowledges the success message.
                        activity.finish();
                    }
                };

                // A null title leaves only the server's success message in the dialog.
                DialogUtil.showGenericAlertDialog1(null, responseInfo.successMsg, dialogResponse, activity);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
                // The screen stays open, and focus returns to the current-password field for
                // another attempt.
                oldPasswordField.requestFocus();
            }
        };
    }
}
