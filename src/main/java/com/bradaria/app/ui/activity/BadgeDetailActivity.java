/*
 * Shows the detail screen for one badge, found by the string id passed in the launching intent.
 * onCreate sets up the status bar and the back-arrow app bar, reads the badge from the local
 * database and hands it to bindBadge. Any exception in that step is logged, and the layout stays
 * unbound. bindBadge treats a badge as earned when it has an achieved date message. It greys out
 * text for unearned badges, tints the coin icon, and for unearned badges offers a shortcut link
 * that createShortcutLink chooses from the badge's link type. Most shortcuts open another screen
 * and close this one. The profile shortcut instead opens a survey dialog, and a successful submit
 * saves the returned user info and finishes the activity.
 */
package com.bradaria.app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.http_request.ProfileSurveyRequest;
import com.bradaria.app.localcache.database.DbBadgeGeneralInfo;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.BadgeGeneralInfo;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.AdjoeUtil;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.ui.fragment.ProfileFragment;
import com.bradaria.app.ui.home.HomePrimaryFragment;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.app.util.BadgeUtil;
import com.bradaria.app.utils_dialog.ProfileSurveyFormDialogUtil;

public class BadgeDetailActivity extends AppCompatActivity {

    //-------------------------------------------------------------------
    //-------------------------------------------------------------------
    //-------------------------------------------------------------------

    private static class ShortcutLink {
        public final View.OnClickListener listener;
        public final String text;
        public ShortcutLink(View.OnClickListener listener, String text) {
            this.listener = listener;
            this.text = text;
        }
    }

    /**
     * Returns null in three cases: either link field on the badge is missing, the type matches
     * none of the five known strings (compared exactly, case-sensitive), or the type is
     * shortcut_verify and the stored user has no obscuredEmail. For example, type shortcut_home
     * with text set yields a link that starts MainActivity and finishes this screen.
     */
    private ShortcutLink createShortcutLink(BadgeGeneralInfo badgeGeneralInfo, Activity context) {
        View.OnClickListener listener = null;
        String text = null;

        if (badgeGeneralInfo.clientShortcutLinkType != null &&
                badgeGeneralInfo.clientShortcutLinkText != null) {
            String type = badgeGeneralInfo.clientShortcutLinkType;
            text = badgeGeneralInfo.clientShortcutLinkText;

            if (type.equals ("shortcut_referrer")) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateMainActivity.tryStartReferrer(context);
                        // Each navigation shortcut finishes this activity after starting its
                        // target, so Back does not return to the badge.
                        context.finish();
                    }
                };

            } else if (type.equals("shortcut_home")) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.startMain1(context);
                        context.finish();
                    }
                };

            } else if (type.equals ("shortcut_signup")) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SignUpActivity.startActivityReorder(context);
                        context.finish();
                    }
                };

            } else if (type.equals ("shortcut_verify")) {
                // Loads the stored UserInfo. The verify link is offered only when it carries an
                // obscured email, and otherwise listener stays null and no link is shown.
                UserInfo userInfo = SharedPrefJson.getUserInfo(this);

                if (userInfo.obscuredEmail != null) {
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UpdateMainActivity.tryStartStatusVerify(context);
                            context.finish();
                        }
                    };
                }

            } else if (type.equals ("shortcut_profile")) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other shortcuts, this one keeps the activity open. The
                        // activity closes only after a successful profile submit.
                        showProfileSurveyDialog(context);
                    }
                };
            }
        }

        ShortcutLink shortcutLink = listener != null && text != null ? new ShortcutLink(listener, text) : null;
        return shortcutLink;
    }

    //-------------------------------------------------------------------
    //-------------------------------------------------------------------
    //-------------------------------------------------------------------

    public static void startDetailActivity(Activity context, String badgeStrId) {
        // The id travels as the badge_str_id extra, which onCreate reads back.
        Intent i;
        i = new Intent(context, BadgeDetailActivity.class);
        i.putExtra("badge_str_id", badgeStrId);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_detail_generic);

        final Activity context = this;

        ThemeWidgetUtil.initStatusBarColor(context);

        AppBarLayout appBarLayout = findViewById(R.id.appbar_default);

        ThemeWidgetUtil.IAppBarResponse iAppBarResponse =
        new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                context.finish();
            }
        };

        ThemeWidgetUtil.initAppBarWithTitle3 (
            appBarLayout,
            LocStringUtil.getLocString0(R.string.profile_badges, this),
            R.drawable.navicon_backarrow, iAppBarResponse, this
        );

        //----------------------------------------

        try {
            // A missing extra gives null, and that null is passed to the database lookup as is.
            // Any failure from the lookup or from bindBadge is caught below.
            String badgeStrId = getIntent().getStringExtra("badge_str_id");

            BadgeGeneralInfo badgeGeneralInfo =
            DbBadgeGeneralInfo.getSpecificEntry(badgeStrId, this);

            bindBadge(badgeGeneralInfo);

        } catch (Exception e) {
            // Errors are only logged, and the screen stays open with the unbound layout.
            CrashUtil.log (e);
        }
    }

    //-------------------------

    private void bindBadge(BadgeGeneralInfo entry) {
        // Achievement is judged only by a non-null achievedDateMsg, and that flag drives every
        // branch below.
        boolean achieved = entry.achievedDateMsg != null;

        TextView name = (TextView) findViewById (R.id.badge_name);
        name.setText (entry.titleStr);
        if (!achieved) name.setTextColor (getResources().getColor(R.color.text_light));

        TextView desc = (TextView) findViewById(R.id.badge_detail_desc);
        desc.setText (entry.descStr);
        if (!achieved) desc.setTextColor (getResources().getColor(R.color.text_light));

        //----------------------------------------

        TextView getBadgeLink = (TextView) findViewById(R.id.badge_detail_get_badge_link);

        // Earned badges never show the shortcut link. Unearned badges show it only when
        // createShortcutLink returns a link.
        if (achieved) {
            getBadgeLink.setVisibility (View.GONE);
        } else {
            Activity context = this;
            ShortcutLink shortcutLink = createShortcutLink(entry, context);

            if (shortcutLink == null) {
                getBadgeLink.setVisibility(View.GONE);
            } else {
                getBadgeLink.setVisibility(View.VISIBLE);
                getBadgeLink.setText (shortcutLink.text);
                getBadgeLink.setOnClickListener (shortcutLink.listener);
            }
        }

        //----------------------------------------

        ImageView coinIcon = (ImageView) findViewById(R.id.coin_icon);

        int iconColor = achieved
            ? getResources().getColor(R.color.badge_icon_active)
            : getResources().getColor(R.color.badge_icon_inactive);

        // The coin drawable from the layout is tinted with the active or inactive badge color and
        // then set back on the view.
        Drawable d = coinIcon.getDrawable();
        DrawableUtil.tintDrawableColor(iconColor, d);
        coinIcon.setImageDrawable(d);

        //-------------------------

        TextView points = (TextView) findViewById(R.id.badge_points);
        points.setText (entry.pointsDisplay);
        if (!achieved) points.setTextColor (getResources().getColor(R.color.text_light));

        //-------------------------

        ImageView icon = (ImageView) findViewById(R.id.badge_icon_img);
        BadgeUtil.initImageIconView (icon, entry.iconURL, achieved, this);

        TextView unlockDate = (TextView) findViewById(R.id.badge_detail_unlock);

        // The unlock line appears only for earned badges and shows the same message used to decide
        // achievement.
        if (achieved) {
            unlockDate.setVisibility(View.VISIBLE);
            unlockDate.setText (entry.achievedDateMsg);
        } else {
            unlockDate.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the date-of-birth and gender form. Valid input is sent through ProfileSurveyRequest,
     * and a form error is shown as a toast.
     */
    private static void showProfileSurveyDialog(Activity context) {
        ProfileSurveyFormDialogUtil.IProfileDialogResponse iProfileDialogResponse = new ProfileSurveyFormDialogUtil.IProfileDialogResponse() {
            @Override
            public void onSubmitProfileValid(final AlertDialog alertDialog,
                                             String gender, String birthMonth, String birthYear) {
                // A new progress dialog is created for each submission. It is shown in
                // onStartService and hidden in onFinally, so it closes on both success and error.
                final ProgressDialog progDialog = ProgViewUtil.initProgressDialog(context);

                ProfileSurveyRequest.IRequestResponse iRequestResponse =
                new ProfileSurveyRequest.IRequestResponse() {
                    @Override
                    public void onStartService() {
                        String msg = LocStringUtil.getLocString0(R.string.process_loading, context);
                        ProgViewUtil.safeShowProgressMsg(progDialog, msg);
                    }

                    @Override
                    public void onSuccess(ProfileSurveyRequest.ResponseInfo responseInfo) {
                        // Zeroes the last-fetch timestamps held by the profile and home fragments,
                        // then stores the user info returned by the request.
                        ProfileFragment.sFetchTS_Profile = 0;
                        HomePrimaryFragment.sFetchTS_HomeFull = 0;

                        SharedPrefJson.saveUserInfo(responseInfo.userInfo, context);
                        AdjoeUtil.trySetProfile(responseInfo.userInfo, context);

                        // The dialog is dismissed and the activity finished only on success. On
                        // error, the form stays open behind the error dialog.
                        alertDialog.dismiss();
                        context.finish();
                    }

                    @Override
                    public void onError(ErrorParseUtil.ErrorObject errorObject) {
                        ErrorDialogUtil.showErrorDialog2(errorObject, context);
                    }

                    @Override
                    public void onFinally() {
                        ProgViewUtil.safeHideProgress(progDialog);
                    }
                };

                // The three form values go into ProfileInfoObj unchanged.
                ProfileSurveyRequest.ProfileInfoObj profileInfo = new ProfileSurveyRequest.ProfileInfoObj(gender, birthMonth, birthYear);
                (new ProfileSurveyRequest()).sendProfileInfo(profileInfo, iRequestResponse, context);
            }

            @Override
            public void onSubmitProfileError(String errorMsg) {
                ToastUtil.showContextToast (errorMsg, context);

            }
        };

        ProfileSurveyFormDialogUtil.showDobGenderDialog(iProfileDialogResponse, context);
    }
}
