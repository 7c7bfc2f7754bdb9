/*
 * Runs the email-and-password sign-in screen, either at app start (BOOTUP) or for a user already
 * in the app (INSESSION), as chosen by the intent extra. submitSignIn checks the input, asks the
 * user to confirm, and then sends a SignInRequest whose callbacks come from createSignInResponse.
 * If the reply carries a client user id, the user is offered a verification email through
 * SendVerifyRequest and createVerifyResponse. Otherwise the user JSON is saved, per-user screen
 * state is reset, and the app moves to the home screen. Both request handlers share one progress
 * dialog, and the fields signInType, password and mixpanelUsername carry state between the confirm
 * dialog and the success callback.
 */
package com.bradaria.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import com.belrolio.http_request.SendVerifyRequest;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.http_request.SignInRequest.SignInType;
import com.belrolio.util.DebugUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.core.MyConstants;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.AdjoeUtil;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.sdk.MixpanelUtil;
import com.bradaria.app.sdk.OneSignalUtil;
import com.bradaria.app.ui.fragment.ProfileFragment;
import com.bradaria.app.ui.home.HomePrimaryFragment;
import com.bradaria.app.ui.home.HomeSecondaryFragment;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.invite.InviteMainFragment;
import com.bradaria.app.ui.other.ContainerActivity;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.RequestAppUtil;

public class SignInActivity extends AppCompatActivity
{
    /**
     * Callback the caller passes in so that, after a BOOTUP sign-in succeeds, it can take the user
     * to home instead of this screen starting MainActivity itself.
     */
    public interface IBootSigninActivityResponse
    {
        public void onNavigateToHome();
    }

    /**
     * Intent extra key holding SignInType.name(); onCreate turns it back into the enum with
     * valueOf.
     */
    private static final String SIGN_IN_TYPE_KEY = "sign_in_type";

    /**
     * Static, so it is shared by every instance and outlives the activity that set it;
     * startActivityReorder overwrites it on each call, and it may be null.
     */
    private static IBootSigninActivityResponse homeResponder;

    // private vars
    private ProgressDialog progressDialog;
    private SignInRequest signInRequest;
    private SendVerifyRequest sendVerifyRequest;
    /**
     * Written by submitSignIn and again inside the confirm dialog, then passed to signIn.
     */
    private String password;
    private SignInType signInType;
    /**
     * Set only on the INSESSION path, from the user info stored before sign-in, and read later by
     * the INSESSION success branch for event tracking.
     */
    private String mixpanelUsername;

    // private views
    private EditText emailField;
    private EditText passwordField;

    /**
     * Stores the responder first, then launches this screen with the sign-in type as its enum
     * name.
     */
    public static void startActivityReorder(SignInType signInType, IBootSigninActivityResponse d_homeResponder, Activity activity)
    {
        homeResponder = d_homeResponder;

        Intent intent = new Intent(activity, SignInActivity.class);
        // With this flag, an instance already in the task is brought to the front rather than a
        // new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(SIGN_IN_TYPE_KEY, signInType.name());
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity);
        ThemeWidgetUtil.initStatusBarColor(this);

        // valueOf throws if the name is not a SignInType constant, so the extra must come from
        // startActivityReorder.
        signInType = SignInType.valueOf(getIntent().getStringExtra(SIGN_IN_TYPE_KEY));
        if(signInType == null)  throw new RuntimeException("uknown signin type");

        // init appBar
        AppBarLayout appBarLayout = findViewById(R.id.appbar_default);
        String headerTitle = LocStringUtil.getLocString0(R.string.appbar_sign_in, this);
        // The back arrow in the app bar goes through closeScreen, the same path as the system back
        // button.
        ThemeWidgetUtil.initAppBarWithTitle3(appBarLayout, headerTitle, R.drawable.navicon_backarrow, new ThemeWidgetUtil.IAppBarResponse()
        {
            @Override
            public void onAppBarResponse()
            {
                closeScreen();
            }
        }, this);


        // init text views
        String signInTopDesc = LocStringUtil.getLocStringArgs(R.string.auth_sign_in_desc_consonant, this, MyConstants.APP_DISPLAY_NAME);
        TextView signInTopDescView = (TextView)findViewById(R.id.sign_in_top_desc);
        signInTopDescView.setText(signInTopDesc);

        // init text fields
        TextInputLayout emailContainer = (TextInputLayout)findViewById(R.id.et_email_container);
        emailContainer.setHint(LocStringUtil.getLocString0(R.string.profile_email, this));
        emailField = (EditText)emailContainer.findViewById(R.id.text_edit_id);

        TextInputLayout passwordContainer = (TextInputLayout)findViewById(R.id.et_password_container);
        passwordContainer.setHint(LocStringUtil.getLocString0(R.string.profile_password, this));
        passwordField = (EditText)passwordContainer.findViewById(R.id.text_edit_id);
        // Combines the text class with the password variation so the typed characters are masked.
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        final SignInActivity self = this;
        TextView forgotPwdText = (TextView)findViewById(R.id.forgot_pwd);
        forgotPwdText.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Opens the reset-password fragment in ContainerActivity on top of this screen;
                // this screen stays open.
                ContainerActivity.startFrag1(ContainerActivity.FragType.RESET_PASSWORD, self);
            }
        });

        // create requests
        sendVerifyRequest = new SendVerifyRequest();
        signInRequest = new SignInRequest();

        // init progress dialog
        progressDialog = ProgViewUtil.initProgressDialog(this);
        progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_signing_in, this));

        // init signin btn
        Button signInBtn = (Button)findViewById(R.id.signin_btn);
        signInBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitSignIn();
            }
        });


        // Records that the sign-in view was opened, once per onCreate.
        MixpanelUtil.trackSignInView(this);
    }

    @Override
    public void onBackPressed()
    {
        // Routed through closeScreen so the soft keyboard is hidden before the activity finishes.
        closeScreen();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sign_in, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        // The action-bar sign-in item does the same as the on-screen button.
        if (itemId == R.id.sign_in_sherlock_btn)
        {
            submitSignIn();
        }
        return true;
    }

    /**
     * Validates the fields, shows only the first error as a toast, and on valid input shows a
     * confirm dialog whose positive button sends the request for the current signInType.
     */
    private void submitSignIn()
    {
        // clear old errors
        emailField.setError(null);
        passwordField.setError(null);

        // revise email
        String email = MyUtil.reviseInputText(emailField);
        password = passwordField.getText().toString();

        // check if data is valid
        boolean isValid = true;
        // The checks run in order: email format, then empty password, then length. A later check
        // runs only if the earlier ones pass.
        ValidateUtil.ValidateInfo valInfo = ValidateUtil.validateEmail(email, this);
        if(!valInfo.bValid)
        {
            isValid = false;
            MyUtil.showActivityToast(this, valInfo.errorMsg);
        }
        else if(TextUtils.isEmpty(password))
        {
            isValid = false;
            MyUtil.showActivityToast(this, LocStringUtil.getLocString0(R.string.auth_error_empty_password, this));
        }
        else if(password.length() < 6)
        {
            isValid = false;
            MyUtil.showActivityToast(this, LocStringUtil.getLocString0(R.string.auth_error_password_too_short, this));
        }

        // show confirm dialog
        if(isValid)
        {
            // hide keyboard when dialog shows
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);

            String dialogTitle = LocStringUtil.getLocString0(R.string.auth_confirm_sign_in_title, this);
            String dialogMsg = LocStringUtil.getLocStringArgs(R.string.auth_confirm_sign_in_msg, this, MyUtil.reviseInputText(emailField));
            DialogUtil.IDialogResponse dialogResp = new DialogUtil.IDialogResponse()
            {
                @Override
                public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType)
                {
                    if(responseType == DialogUtil.ResponseType.POSITIVE)
                    {
                        alertDialog.dismiss();

                        // update info in case changed
                        String emailInput = MyUtil.reviseInputText(emailField);
                        password = passwordField.getText().toString();

                        // call request
                        if(signInType == SignInType.BOOTUP)
                        {
                            IRequestHelper reqHelper = RequestAppUtil.initRequestHelper();
                            signInRequest.signIn(SignInType.BOOTUP, emailInput, password, reqHelper, createSignInResponse(), SignInActivity.this);
                        }
                        else if(signInType == SignInType.INSESSION)
                        {
                            // Read here, before the success handler overwrites the stored user
                            // JSON with the newly signed-in account.
                            UserInfo userInfo = SharedPrefJson.getUserInfo(SignInActivity.this);
                            mixpanelUsername = userInfo.mixpanelUsername;

                            IRequestHelper reqHelper = RequestAppUtil.initRequestHelper();
                            signInRequest.signIn(SignInType.INSESSION, emailInput, password, reqHelper, createSignInResponse(), SignInActivity.this);
                        }
                        else  throw new RuntimeException("uknown signin type");
                    }
                    else
                    {
                        alertDialog.dismiss();
                    }
                }
            };
            DialogUtil.showGenericAlertDialog2(dialogTitle, dialogMsg, dialogResp, this);
        }

    }

    /**
     * Shared exit path: the keyboard is hidden using the email field's window token, then the
     * activity finishes.
     */
    private void closeScreen()
    {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        finish();
    }

    /**
     * Handlers for the send-verification-email request: progress shown while running, an error
     * dialog on failure, and a dialog with the server's success message.
     */
    private SendVerifyRequest.IRequestResponse createVerifyResponse()
    {
        final SignInActivity self = this;
        SendVerifyRequest.IRequestResponse requestResp = new SendVerifyRequest.IRequestResponse()
        {
            @Override public void onStartService()
            {
                // show progress dialog
                String progressMsg = LocStringUtil.getLocString0(R.string.process_submitting, self);
                ProgViewUtil.safeShowProgressMsg(progressDialog, progressMsg);
            }
            @Override public void onError(ErrorParseUtil.ErrorObject errObj)
            {
                ErrorDialogUtil.showErrorDialog2(errObj, self);
            }
            @Override public void onFinally()
            {
                // hide progress dialog
                ProgViewUtil.safeHideProgress(progressDialog);
            }
            @Override public void onSuccess(SendVerifyRequest.ResponseInfo respInfo)
            {
                // show success dialog
                DialogUtil.IDialogResponse dialogResp = new DialogUtil.IDialogResponse()
                {
                    @Override
                    public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType)
                    {
                        alertDialog.dismiss();
                    }
                };
                // Null title, so the dialog shows only the success message and an acknowledge
                // button that dismisses it.
                DialogUtil.showGenericAlertDialog1(null, respInfo.successMsg, dialogResp, self);
            }
        };
        return requestResp;
    }

    /**
     * Handlers for the sign-in request. A reply with a client user id leads to the verify prompt;
     * any other reply is treated as a signed-in user and completes the sign-in for the current
     * signInType.
     */
    private SignInRequest.IRequestResponse createSignInResponse()
    {
        final Activity self = this;
        SignInRequest.IRequestResponse requestResp = new SignInRequest.IRequestResponse()
        {
            @Override public void onStartService()
            {
                // show progress dialog
                String progressMsg = LocStringUtil.getLocString0(R.string.process_signing_in, self);
                ProgViewUtil.safeShowProgressMsg(progressDialog, progressMsg);
            }
            @Override public void onFinally()
            {
                // hide progress dialog
                ProgViewUtil.safeHideProgress(progressDialog);
            }
            @Override public void onError(ErrorParseUtil.ErrorObject errObj)
            {
                ErrorDialogUtil.showErrorDialog2(errObj, self);
            }
            @Override public void onSuccess(SignInRequest.ResponseInfo respInfo)
            {
                // handle signin fail
                if(respInfo.signInClientUserId != null)
                {
                    String dialogTitle = respInfo.dialogTitle;
                    String dialogMsg = respInfo.dialogMsg;
                    String activateText = LocStringUtil.getLocString0(R.string.button_verify_account, self);
                    String laterText = LocStringUtil.getLocString0(R.string.button_later, self);
                    DialogUtil.IDialogResponse dialogResp = new DialogUtil.IDialogResponse()
                    {
                        @Override
                        public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType)
                        {
                            if(responseType == DialogUtil.ResponseType.POSITIVE)
                            {
                                alertDialog.dismiss();
                                String emailAccount = MyUtil.reviseInputText(emailField);
                                IRequestHelper reqHelper = RequestAppUtil.initRequestHelper();
                                // The email is read from the field again at click time and sent
                                // with the user id from the sign-in reply.
                                sendVerifyRequest.sendVerifyEmail(respInfo.signInClientUserId, emailAccount, null, reqHelper, createVerifyResponse(), self);
                            }
                            else
                            {
                                alertDialog.dismiss();
                            }
                        }
                    };
                    DialogUtil.showGenericAlertDialog2(dialogTitle, dialogMsg, activateText, laterText, dialogResp, self);
                }

                // handle signin success
                else
                {
                    // save user info json
                    SharedPrefJson.saveUserJsonInfo(respInfo.userJsonInfo, self);
                    String email = MyUtil.reviseInputText(emailField);
                    UserInfo userInfo = SharedPrefJson.getUserInfo(self);
                    // Label used only by the BOOTUP tracking call; INSESSION passes
                    // mixpanelUsername instead.
                    String eventLabel = "N/A";

                    // set crash reporting and push user info
                    CrashUtil.setCrashlyticsUserInfo(userInfo);
                    OneSignalUtil.setUserId(userInfo);

                    // reset
                    InviteMainFragment.sFetchTS_inviteMain = 0L;
                    HomePrimaryFragment.sFetchTS_HomeFull = 0;
                    HomeSecondaryFragment.sFetchTS_HomeFull = 0;
                    ProfileFragment.sFetchTS_Profile = 0;
                    // Clears three stored flags so values from a previous account do not carry
                    // over.
                    SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.HAS_ZERO_PLAYTIME_POINTS, false, self);
                    SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.FTUE_SHOW_FIRST_CLICK_MSG, false, self);
                    SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.HAS_AVAILABLE_BONUSES, false, self);

                    // handle bootup signin
                    if(signInType == SignInType.BOOTUP)
                    {
                        // mixpanel
                        MixpanelUtil.identifyIdAndPeople(userInfo, self);
                        MixpanelUtil.trackSignInEvent(userInfo, eventLabel, email, self);

                        // finish this page and open main
                        closeScreen();
                        if(homeResponder != null)  homeResponder.onNavigateToHome();
                        else  MainActivity.startMain1(self);
                    }

                    // handle insession signin
                    else if(signInType == SignInType.INSESSION)
                    {
                        // mixpanel
                        MixpanelUtil.identifyIdAndPeople(userInfo, self);
                        // Passes the username captured from the stored user info before sign-in.
                        MixpanelUtil.trackSignInEvent(userInfo, mixpanelUsername, email, self);

                        // delete reminder
                        DbHome.deleteSingleReminder("reminder_signup");

                        // init adjoe, then open main
                        AdjoeUtil.IResponseAdjoeInit adjoeResponder = new AdjoeUtil.IResponseAdjoeInit()
                        {
                            @Override
                            public void onRespond(AdjoeUtil.InitType initType, String errorMsg, String tosStatus, String appUsageStatus)
                            {
                                // hide progress dialog
                                ProgViewUtil.safeHideProgress(progressDialog);

                                // finish this page and open main
                                MainActivity.startMain1(self);
                                closeScreen();
                                DebugUtil.outputList("insessionsignin", self);
                            }
                        };
                        // The move to the main screen waits for this init callback, whatever
                        // initType or errorMsg it reports.
                        AdjoeUtil.initAdjoe3(userInfo, adjoeResponder, self);
                    }
                    else  throw new RuntimeException("uknown signin type");
                }
            }
        };
        return requestResp;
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


}
