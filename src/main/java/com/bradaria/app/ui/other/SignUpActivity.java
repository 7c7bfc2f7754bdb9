/*
 * Runs the sign-up screen, which collects an email, username and password, checks them locally,
 * asks the user to confirm, and then sends a sign-up request that also carries the Branch referrer
 * name and raw data kept in string preferences. On success the returned user data is saved. The
 * flow then either goes straight to the main screen when the server reports an auto-invite,
 * optionally after showing its dialog, or opens an enter-referrer dialog whose own request saves
 * updated user info before main opens. The sign-up and referrer callbacks share one progress
 * dialog; initialize creates it, and onResume and onDestroy hide it. The returnHome flag, read
 * from the launching intent, decides whether leaving through the app bar opens the main screen or
 * only finishes.
 */
package com.bradaria.app.ui.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.SignUpRequest;
import com.belrolio.ui.other.WebViewActivity;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.EnterReferrerRequest;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.BranchUtil;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.sdk.MixpanelUtil;
import com.bradaria.app.ui.home.HomePrimaryFragment;
import com.bradaria.app.ui.home.HomeSecondaryFragment;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.invite.InviteMainFragment;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.RequestAppUtil;
import com.bradaria.app.utils_dialog.EnterReferrerDialogUtil;

public class SignUpActivity extends AppCompatActivity {
    private EditText emailEditText;
    private EditText usernameEditText;
    private EditText passwordEditText;
    /**
     * Holds the raw password text; validateInputs and the confirm handler both re-read it from the
     * field instead of trusting an earlier value.
     */
    private String password;

    private ProgressDialog progressDialog;

    /**
     * Read in onCreate from the "return_home" extra and true when the extra is absent;
     * startActivityReorder passes false.
     */
    private boolean returnHome;   //determine if return home at the end or just finish

    private SignUpRequest signUpRequest;
    private EnterReferrerRequest enterReferrerRequest;

    /**
     * Both stay null until the user submits or skips in the referrer dialog; the referrer success
     * callback dismisses referrerDialog, so onEnterReferrer must store it before the request is
     * sent.
     */
    private AlertDialog referrerDialog = null;
    private EditText referrerEditText = null;

    /**
     * Starts sign-up only for an unregistered user. REORDER_TO_FRONT brings an existing instance
     * in the task forward instead of stacking a new one, and return_home false makes the back
     * action just finish. A registered user only gets a non-fatal exception logged.
     */
    public static void startActivityReorder(Activity activity) {
        if(!MyUtil.checkUserIsRegistered(activity)) {
            Intent signUpIntent = new Intent(activity, SignUpActivity.class);
            signUpIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            signUpIntent.putExtra("return_home", false);
            activity.startActivity(signUpIntent);
        }
        else {
            CrashUtil.log(new Exception("Trying to launch signup when user is already registered. (front)"));
        }
    }

    /**
     * Clears the Branch invite-flow flag only when it is set; it is called on the app-bar exit and
     * on both auto-invite paths.
     */
    private void resetBranchInviteFlow() {
        if(BranchUtil.getBranchLinkIsInviteFlow(this)) {
            BranchUtil.disableInviteFlow(this);
        }
    }

    /**
     * Callbacks for the referrer request; onFinally hides the shared progress dialog after both
     * success and error.
     */
    private EnterReferrerRequest.IRequestResponse createReferrerResponse() {
        return new EnterReferrerRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                Activity activity = SignUpActivity.this;
                ProgViewUtil.safeShowProgressMsg(progressDialog, LocStringUtil.getLocString0(R.string.process_submitting, activity));
            }
            @Override
            public void onSuccess(EnterReferrerRequest.ResponseInfo info) {
                Activity activity = SignUpActivity.this;

                // The reminder is removed and the returned user info is stored before the activity
                // finishes, so the main screen starts with the updated data.
                DbHome.deleteSingleReminder("reminder_enterreferrer");
                SharedPrefJson.saveUserInfo(info.userInfo, activity);
                // The dialog is dismissed and its reference dropped here, only on success; on
                // error it stays open for another try.
                referrerDialog.dismiss();
                referrerDialog = null;
                openMainScreen();     //opens loading main
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, SignUpActivity.this);
                // The keyboard is raised again for the still-open referrer field, which was hidden
                // before validation, so the user can correct the code.
                InputMethodManager imm = (InputMethodManager) SignUpActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(referrerEditText, 0);         //show keyboard
            }
            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    /**
     * Callbacks for the sign-up request. onFinally is empty because each outcome manages the
     * progress dialog itself: the direct auto-invite path keeps it visible with a loading message
     * until the activity finishes.
     */
    private SignUpRequest.IRequestResponse createSignUpResponse() {
        return new SignUpRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                Activity activity = SignUpActivity.this;
                ProgViewUtil.safeShowProgressMsg(progressDialog, LocStringUtil.getLocString0(R.string.process_creating_account, activity));
            }
            @Override
            public void onSuccess(SignUpRequest.ResponseInfo info) {
                Activity activity = SignUpActivity.this;
                SharedPrefJson.saveUserJsonInfo(info.userJsonInfo, activity);
                MyUtil.reviseInputText(emailEditText);
                DbHome.deleteSingleReminder("reminder_signup");

                InviteMainFragment.sFetchTS_inviteMain = 0;  //reset fetch
                MixpanelUtil.identifyIdAndPeople(SharedPrefJson.getUserInfo(activity), activity);  //after user info is saved

                // Three outcomes. Auto-invite with both title and message shows that dialog and
                // continues to main on tap. Auto-invite missing either text goes straight to main.
                // No auto-invite hides progress and asks for a referrer code.
                if(info.bAutoInvite) {
                    if(info.autoInviteDialogTitle != null && info.autoInviteDialogMsg != null) {
                        // Progress is hidden so the alert is not covered, then shown again with
                        // the loading message once the user taps.
                        ProgViewUtil.safeHideProgress(progressDialog);
                        DialogUtil.showGenericAlertDialog1(
                                info.autoInviteDialogTitle,
                                info.autoInviteDialogMsg,
                                new DialogUtil.IDialogResponse() {
                                    @Override
                                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                                        resetBranchInviteFlow();
                                        dialog.dismiss();
                                        ProgViewUtil.safeShowProgressMsg(progressDialog, LocStringUtil.getLocString0(R.string.process_loading, activity));
                                        openMainScreen();    //opens main loading
                                    }
                                }, activity
                        );
                    }
                    else {
                        resetBranchInviteFlow();
                        ProgViewUtil.safeShowProgressMsg(progressDialog, LocStringUtil.getLocString0(R.string.process_loading, activity));
                        openMainScreen();  //opens main loading
                    }
                }
                else {      //ask for referrer
                    ProgViewUtil.safeHideProgress(progressDialog);
                    showEnterReferrerDialog();
                }
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                // Progress is hidden before the error dialog so the user can return to the form
                // and resubmit.
                ProgViewUtil.safeHideProgress(progressDialog);
                ErrorDialogUtil.showErrorDialog2(errorObject, SignUpActivity.this);
            }
            @Override
            public void onFinally() {
            }
        };
    }

    /**
     * Zeroes both home fragments' fetch timestamps, opens main, and finishes this activity so back
     * from main does not return to sign-up.
     */
    private void openMainScreen() {
        HomePrimaryFragment.sFetchTS_HomeFull = 0; //reset fetch
        HomeSecondaryFragment.sFetchTS_HomeFull = 0; //reset fetch
        MainActivity.startMain1(this);   //open main with loading
        finish();
    }

    /**
     * The dialog helper calls back with its own dialog and field; this code handles dismissal in
     * both callbacks.
     */
    private void showEnterReferrerDialog() {
        final Activity activity = this;   //capturing activity
        EnterReferrerDialogUtil.showEnterReferrer(new EnterReferrerDialogUtil.EnterReferrerResponse() {
            @Override
            public void onEnterReferrer(AlertDialog dialog, EditText referrerEdittext) {
                // Stored in fields so the referrer callbacks, created later, can dismiss this
                // dialog and refocus this field.
                referrerEditText = referrerEdittext;
                referrerDialog = dialog;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(referrerEditText.getWindowToken(), 0);   //need to hide before check validation

                UserInfo userInfo = SharedPrefJson.getUserInfo(SignUpActivity.this);
                // Checks the entered text together with myReferrerCode from the user info saved by
                // the sign-up success callback; the request uses the same text re-read from the
                // field.
                ValidateUtil.ValidateInfo info = ValidateUtil.validateReferrerCode(referrerEditText.getText().toString(), userInfo.myReferrerCode, activity);
                if(info.bValid) {     //only continue if code valid
                    enterReferrerRequest.setReferrer(referrerEditText.getText().toString(), createReferrerResponse(), activity);
                }
                else {
                    // An invalid code shows the message and sends no request, leaving the referrer
                    // dialog open.
                    DialogUtil.showGenericAlertDialog1(null, info.errorMsg, null, activity);
                }
            }

            @Override
            public void onSkip(AlertDialog dialog, EditText referrerEdittext) {
                referrerEditText = referrerEdittext;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(referrerEditText.getWindowToken(), 0);

                dialog.dismiss();
                referrerEditText = null;
                referrerDialog = null;
                ProgViewUtil.safeShowProgressMsg(progressDialog, LocStringUtil.getLocString0(R.string.process_loading, activity));
                openMainScreen();   //opens main loading
            }
        }, this);
    }

    /**
     * Shared by the sign-up button and the next menu item. The confirm dialog opens only when
     * every check passes, with the keyboard hidden first.
     */
    public void handleNext() {
        boolean bPass = validateInputs();
        if(bPass) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);

            showConfirmDialog();
        }
    }

    /**
     * Each TextInputLayout holds a child with the same id, text_edit_id, so each lookup is scoped
     * to its container to get the right field.
     */
    public void initialize() {
        TextView desceTextView = (TextView) findViewById(R.id.sign_up_top_desc);
        // "+50" is passed as the format argument of the localized description; the button label at
        // the end does the same.
        desceTextView.setText(LocStringUtil.getLocStringArgs(R.string.auth_sign_up_desc, this, "+50"));

        TextInputLayout emailContainer = findViewById(R.id.et_email_container);
        emailContainer.setHint(LocStringUtil.getLocString0(R.string.profile_email, this));
        emailEditText = (EditText)emailContainer.findViewById(R.id.text_edit_id);

        TextInputLayout usernameContainer = findViewById(R.id.et_username_container);
        usernameContainer.setHint(LocStringUtil.getLocString0(R.string.profile_username, this));
        usernameEditText = (EditText)usernameContainer.findViewById(R.id.text_edit_id);

        TextInputLayout passwordContainer = findViewById(R.id.et_password_container);
        passwordContainer.setHint(LocStringUtil.getLocString0(R.string.profile_password, this));
        passwordEditText = (EditText)passwordContainer.findViewById(R.id.text_edit_id);

        // The text class combined with the password variation masks the typed characters.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        final Activity activity = this;   //capturing activity
        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean hasInvalid = false;
                for(int i = start; i < start + count; i++)
                {
                    System.out.println(s.charAt(i));
                    System.out.println(Character.isLetterOrDigit(s.charAt(i)));
                    // Allowed characters are anything Character.isLetterOrDigit accepts, including
                    // non-Latin letters and digits, plus underscore and hyphen.
                    if(!(Character.isLetterOrDigit(s.charAt(i)) || Character.toString(s.charAt(i)).equals("_") || Character.toString(s.charAt(i)).equals("-")))
                    {
                        hasInvalid = true;
                        break;
                    }
                }
                if(hasInvalid) {
                    MyUtil.showActivityToast(SignUpActivity.this, LocStringUtil.getLocString0(R.string.auth_error_username_restrictions, activity));
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Created here, before any request can start, so every progress call in the callbacks
        // finds a dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while a request is running.
        progressDialog.setCancelable(false);

        //terms and privacy link
        TextView termsTextView = (TextView) findViewById(R.id.tv_terms);
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String termTitle = getString(R.string.help_terms);
                // Terms open in the in-app web view, while privacy goes through the link helper;
                // both URLs come from cached group strings at click time.
                WebViewActivity.startWebViewActivity(termTitle, SharedPrefGroupStrings.getGroupStringsData(activity).termsUrl, activity);
            }
        });
        TextView privacyTextView = (TextView) findViewById(R.id.tv_privacy);
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibUtil.gotoLinkUrl(SharedPrefGroupStrings.getGroupStringsData(activity).privacyUrl, activity);
            }
        });

        Button signUpButton = (Button) findViewById(R.id.signup_btn);
        signUpButton.setText(LocStringUtil.getLocStringArgs(R.string.button_sign_up_pts, this, "+50"));
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpActivity.this.handleNext();
            }
        });

    }
    /**
     * The requests are created before initialize wires the button, so a click always finds
     * signUpRequest and enterReferrerRequest set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_up_activity);

        ThemeWidgetUtil.initStatusBarColor(this);
        final Activity activity = this;  //capture activity
        ThemeWidgetUtil.initAppBarWithTitle3((AppBarLayout) findViewById(R.id.appbar_default), LocStringUtil.getLocString0(R.string.appbar_sign_up, this), R.drawable.navicon_backarrow, new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                // On the app-bar back or close action, the invite flow is reset first. With
                // returnHome true, main opens and this activity finishes; with false, only this
                // activity finishes, showing whatever lies beneath it.
                resetBranchInviteFlow();
                if(returnHome) {
                    openMainScreen();    //exit when user pressed back/x
                }
                else {
                    activity.finish();
                }
            }
        }, this);

        Intent firstIntent = getIntent();
        // A launch without the extra behaves as returning home on exit.
        returnHome =  firstIntent.getBooleanExtra("return_home", true);

        signUpRequest = new SignUpRequest();
        enterReferrerRequest = new EnterReferrerRequest();  //init request
        MixpanelUtil.trackSignUpView(SharedPrefJson.getUserInfo(this), this);
        initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any progress dialog left showing, for example after coming back from the terms web
        // view.
        ProgViewUtil.safeHideProgress(progressDialog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.sign_up, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Hidden before super.onDestroy so the dialog is not left attached to the destroyed
        // window.
        ProgViewUtil.safeHideProgress(progressDialog);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned for every item, so all menu selections are treated as handled here.
        if (item.getItemId() == R.id.sign_up_next) {
            handleNext();
        }
        return true;
    }

    /**
     * The dialog shows the revised username and email; on OK the fields are read again and the
     * sign-up request starts with the Branch values, while cancel only dismisses.
     */
    public void showConfirmDialog() {
        String email = MyUtil.reviseInputText(emailEditText);
        String username = MyUtil.reviseInputText(usernameEditText);
        String titleStr = LocStringUtil.getLocString0(R.string.general_confirm_info, this);
        String messageStr = "\n" + LocStringUtil.getLocString0(R.string.profile_username, this) + ": " + username +"\n";
        messageStr += LocStringUtil.getLocString0(R.string.profile_email, this) + ": " + email + "\n\n";
        messageStr += LocStringUtil.getLocString0(R.string.auth_confirm_sign_up_bottom, this) + "\n";

        String posStr = LocStringUtil.getLocString0(R.string.button_ok, this);
        String negStr = LocStringUtil.getLocString0(R.string.button_cancel, this);
        DialogUtil.IDialogResponse listener = new DialogUtil.IDialogResponse() {
            @Override
            public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                if(responseType == DialogUtil.ResponseType.POSITIVE) {
                    dialog.dismiss();
                    Activity activity = SignUpActivity.this;
                    SharedPrefJson.getUserInfo(activity);
                    final String email = MyUtil.reviseInputText(emailEditText);
                    password = passwordEditText.getText().toString();
                    String username = MyUtil.reviseInputText(usernameEditText);
                    // Branch referrer name and raw data come from string preferences and are sent
                    // with the sign-up request.
                    String referrerName = SharedPrefString.getPrefString0(SharedPrefString.StringKey.BRANCH_REFERRER_NAME, activity);
                    String rawData = SharedPrefString.getPrefString0(SharedPrefString.StringKey.BRANCH_RAW_DATA, activity);
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    signUpRequest.beginSignUp(email, username, password, referrerName, rawData, requestHelper, createSignUpResponse(), activity);
                }
                else {
                    dialog.dismiss();
                }
            }
        };

        DialogUtil.showGenericAlertDialog2(
                titleStr,
                messageStr,
                posStr,
                negStr,
                listener,
                this
        );
    }

    /**
     * Stops at the first failed rule and shows one toast for it. The order is email, empty
     * username and username characters, then username length, empty password and password length.
     * For example, username "bob_1" with password "abc" passes every rule up to the length check,
     * where 3 < 6 gives the too-short toast and false.
     */
    public boolean validateInputs() {
        //returns true only if all inputs are valid
        String email = MyUtil.reviseInputText(emailEditText);
        // The password is taken raw rather than revised, so spaces count toward its length.
        password = passwordEditText.getText().toString();
        String username = MyUtil.reviseInputText(usernameEditText);

        boolean hasError = false;
        ValidateUtil.ValidateInfo emailInfo = ValidateUtil.validateEmail(email, this);
        if(!emailInfo.bValid) {
            MyUtil.showActivityToast(this, emailInfo.errorMsg);
            hasError = true;
        }
        else if (TextUtils.isEmpty(username)) {
            MyUtil.showActivityToast(this, LocStringUtil.getLocString0(R.string.auth_error_empty_username, this));
            hasError = true;
        }
        //checking for alphanumeric
        else if (!TextUtils.isEmpty(username)) {
            boolean hasInvalid = false;
            for(int i = 0; i < username.length(); i++)
            {
                if(!(Character.isLetterOrDigit(username.charAt(i)) || Character.toString(username.charAt(i)).equals("_") || Character.toString(username.charAt(i)).equals("-")))
                {
                    hasInvalid = true;
                    break;
                }
            }
            if(hasInvalid) {
                MyUtil.showActivityToast(this, LocStringUtil.getLocString0(R.string.auth_error_username_restrictions, this));
                hasError = true;
            }
        }
        if(!hasError) {
            // Length is measured on the revised username: 15 characters pass and 16 fail. This
            // check only runs after the email and character checks have passed.
            if(username.length() > 15) {
                MyUtil.showActivityToast(this, LocStringUtil.getLocString0(R.string.auth_error_username_char_limit, this));
                hasError = true;
            }
            else if (TextUtils.isEmpty(password)) {
                MyUtil.showActivityToast(this, LocStringUtil.getLocString0(R.string.auth_error_empty_password, this));
                hasError = true;
            }
            else if(password.length() < 6) {
                MyUtil.showActivityToast(this, LocStringUtil.getLocString0(R.string.auth_error_password_too_short, this));
                hasError = true;
            }
        }

        return !hasError;
    }
}
