/*
 * Lets the user enter a referrer code and submit it. A tap on the submit button hides the keyboard
 * and validates the code against the user's own referrer code, then either shows the validation
 * error or sends the request; the submitting flag blocks repeat taps meanwhile. On success the
 * returned user info is saved, the related reminder is removed from the local database and the app
 * moves to the main screen, closing this activity. On error a dialog is shown and the flag is
 * cleared so the user can try again.
 */
package com.bradaria.app.ui.fragment;

import android.app.Activity;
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
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.EnterReferrerRequest;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.ui.home.HomePrimaryFragment;
import com.bradaria.app.ui.home.HomeSecondaryFragment;
import com.bradaria.app.ui.home.MainActivity;

public class EnterReferrerFragment extends Fragment
{
        /**
         * Created in onCreateView and reused for every submission.
         */
        private EnterReferrerRequest referrerRequest;
        private ProgressDialog progressDialog;
        private EditText referrerInput;
        /**
         * Set when a submission starts. A code that fails validation or an onError clears it, and
         * onCreateView resets it for a new view.
         */
        private boolean submitting;

        /**
         * Each submission gets a fresh listener whose callbacks act on the fragment's current
         * activity and input field.
         */
        private EnterReferrerRequest.IRequestResponse createResponseListener()
        {
                return new EnterReferrerRequest.IRequestResponse()
                {
                        @Override
                        public void onStartService()
                        {
                                ProgViewUtil.safeShowProgress(progressDialog);
                        }

                        @Override
                        public void onSuccess(EnterReferrerRequest.ResponseInfo responseInfo)
                        {
                                FragmentActivity activity = getActivity();

                                // The returned user info is stored before navigation, so it is
                                // already saved when the main activity starts.
                                SharedPrefJson.saveUserInfo(responseInfo.userInfo, activity);
                                // The field is made unfocusable so the code cannot be edited again
                                // while the screen closes.
                                referrerInput.setSelected(false);
                                referrerInput.setFocusable(false);
                                referrerInput.clearFocus();

                                // Once a referrer is accepted, the reminder stored under this key
                                // is deleted.
                                DbHome.deleteSingleReminder("reminder_enterreferrer");

                                // submitting stays true on success; the activity finishes, so no
                                // further taps are accepted.
                                goToMain(activity);
                        }

                        @Override
                        public void onError(ErrorParseUtil.ErrorObject errorObj)
                        {
                                ErrorDialogUtil.showErrorDialog2(errorObj, getActivity());
                                submitting = false;
                        }

                        @Override
                        public void onFinally()
                        {
                                // This runs after both success and error, hiding the progress
                                // dialog shown in onStartService.
                                ProgViewUtil.safeHideProgress(progressDialog);
                        }
                };
        }

        /**
         * It clears the static timestamps on both home fragments first, then starts the main
         * activity and finishes the current one, so the back button does not return here.
         */
        private void goToMain(Activity activity1)
        {
                HomePrimaryFragment.sFetchTS_HomeFull = 0;
                HomeSecondaryFragment.sFetchTS_HomeFull = 0;
                MainActivity.startMain1(activity1);
                activity1.finish();
        }

        @Override
        public View onCreateView(LayoutInflater argInflater, ViewGroup container, Bundle savedInstanceState)
        {
                submitting = false;

                // The host must be an AppCompatActivity, or this cast throws ClassCastException.
                AppCompatActivity activity1 = (AppCompatActivity) getActivity();
                View view = argInflater.inflate(R.layout.enter_referrer_fragment, container, false);
                referrerRequest = new EnterReferrerRequest();

                // Progress Dialog
                progressDialog = ProgViewUtil.initProgressDialog(activity1);
                // The message is set once here and reused for every submission.
                progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_submitting, activity1));


                // referrer input
                //
                TextInputLayout referrerInputLayout = view.findViewById(R.id.new_inviter_container);
                referrerInputLayout.setHint(LocStringUtil.getLocString0(R.string.profile_referrer, activity1));

                referrerInput = referrerInputLayout.findViewById(R.id.text_edit_id);

                // The input and top containers are forced visible whatever their layout default
                // is.
                view.findViewById(R.id.enter_referrer_input).setVisibility(View.VISIBLE);
                view.findViewById(R.id.enter_referrer_top_container).setVisibility(View.VISIBLE);

                view.findViewById(R.id.enter_referrer_submit_btn).setOnClickListener(new View.OnClickListener()
                {
                        @Override
                        public void onClick(View v)
                        {
                                // ignore further taps until the current submission is rejected or fails
                                if(!submitting)
                                {
                                        submitting = true;
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // Flags of 0 hide the keyboard even if it was explicitly
                                        // requested to show.
                                        imm.hideSoftInputFromWindow(referrerInput.getWindowToken(), 0);


                                        // The user's own referrer code is passed to the validator
                                        // along with the entered text.
                                        UserInfo userInfo = SharedPrefJson.getUserInfo(getActivity());
                                        String newReferrer = referrerInput.getText().toString();
                                        ValidateUtil.ValidateInfo validateInfo = ValidateUtil.validateReferrerCode(newReferrer, userInfo.myReferrerCode, getActivity());

                                        if(validateInfo.bValid)
                                        {
                                                // submitting remains true until onError clears it or
                                                // the activity finishes.
                                                referrerRequest.setReferrer(newReferrer, createResponseListener(), getActivity());
                                        }
                                        else
                                        {
                                                // The flag is cleared before the dialog so the user
                                                // can correct the code and tap submit again.
                                                submitting = false;
                                                Context activity = getActivity();
                                                DialogUtil.showGenericAlertDialog1(null, validateInfo.errorMsg, null, activity);
                                        }
                                }
                        }
                });

                return view;
        }
}
