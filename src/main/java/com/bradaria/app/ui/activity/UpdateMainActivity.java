/*
 * Opens one of several account-update screens by packing an UpdateType name into the intent.
 * onCreate reads the name back and places the matching fragment in a container. It also titles the
 * app bar, whose back arrow finishes the activity. Two helpers choose the type by registration
 * status, sending unregistered users to the sign-up fragment.
 */
package com.bradaria.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.bradaria.app.R;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.ui.fragment.EnterReferrerFragment;
import com.bradaria.app.ui.fragment.SignUpFirstFragment;
import com.bradaria.app.ui.fragment.UpdateEmailFragment;
import com.bradaria.app.ui.fragment.UpdateNotificationFragment;
import com.bradaria.app.ui.fragment.UpdatePasswordFragment;
import com.bradaria.app.ui.fragment.UpdateStatusFragment;
import com.bradaria.app.util.MyUtil;

// Hosts the fragment for the requested update type
public class UpdateMainActivity extends AppCompatActivity
{
    /**
     * Intent extra key holding UpdateType.name(), written by startActivity and read in onCreate.
     */
    private static final String UPDATE_TYPE_KEY = "update_type";

    /**
     * Stays null until onCreate parses the intent extra.
     */
    private UpdateType updateType = null;
    public enum UpdateType {
        EMAIL,
        ENTER_REFERRER,
        SIGNUP_FIRST,
        NOTIFICATION,
        PASSWORD,
        STATUSVERIFY
    }


    /**
     * Passes the type by enum name, since Intent extras take a String here.
     */
    public static void startActivity(Activity activity, UpdateType updateType) {
        Intent intent = new Intent(activity, com.bradaria.app.ui.activity.UpdateMainActivity.class);
        intent.putExtra(UpdateMainActivity.UPDATE_TYPE_KEY, updateType.name());
        activity.startActivity(intent);
    }

    /**
     * Registered users go to referrer entry; others get SIGNUP_FIRST.
     */
    public static void tryStartReferrer(Activity activity)
    {
        if(MyUtil.checkUserIsRegistered(activity))
            startActivity(activity, UpdateType.ENTER_REFERRER);
        else
            startActivity(activity, UpdateType.SIGNUP_FIRST);
    }

    /**
     * Same gate as tryStartReferrer, leading to the status-verify fragment for registered users.
     */
    public static void tryStartStatusVerify(Activity activity)
    {
        if(MyUtil.checkUserIsRegistered(activity))
            startActivity(activity, UpdateType.STATUSVERIFY);
        else
            startActivity(activity, UpdateType.SIGNUP_FIRST);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_main);
        ThemeWidgetUtil.initStatusBarColor(this);
        Intent intent = getIntent();
        // Null if the extra is absent.
        String key = intent.getStringExtra(UPDATE_TYPE_KEY);

        // A null or unknown name makes valueOf throw; the exception is logged and no fragment is
        // added, leaving the container empty.
        try {
            updateType = UpdateType.valueOf(key);
            FragmentManager fManager = getSupportFragmentManager();
            FragmentTransaction fragTransaction = fManager.beginTransaction();
            fragTransaction.replace(R.id.update_main_fragment_container, createFragment(updateType));
            fragTransaction.commit();
        } catch (Exception e) {
            CrashUtil.log(e);
        }


    }

    /**
     * Maps each of the six UpdateType values to a new fragment and a localized title. As a side
     * effect, it sets up the app bar before returning the fragment.
     */
    private Fragment createFragment(UpdateType updateType)
    {
        Fragment fragment = null;
        // Remains empty only if no case matches, since every case assigns a title.
        String headerTitle = "";
        AppBarLayout appBarLayout = findViewById(R.id.appbar_default);
        final AppCompatActivity self = this;

        switch (updateType)
        {
            case EMAIL: fragment = new UpdateEmailFragment();
                headerTitle = LocStringUtil.getLocString0(R.string.settings_email_edit_title, this);
                break;
            case ENTER_REFERRER: fragment = new EnterReferrerFragment();
                headerTitle = LocStringUtil.getLocString0(R.string.appbar_enter_referrer, this);
                break;
            case SIGNUP_FIRST: fragment = new SignUpFirstFragment();
                headerTitle = LocStringUtil.getLocString0(R.string.appbar_sign_up, this);
                break;
            case NOTIFICATION: fragment = new UpdateNotificationFragment();
                headerTitle = LocStringUtil.getLocString0(R.string.settings_notification_settings, this);
                break;
            case PASSWORD: fragment = new UpdatePasswordFragment();
                headerTitle = LocStringUtil.getLocString0(R.string.settings_change_password, this);
                break;
            case STATUSVERIFY: fragment = new UpdateStatusFragment();
                headerTitle = LocStringUtil.getLocString0(R.string.profile_account_status, this);
                break;
        }
        ThemeWidgetUtil.initAppBarWithTitle3(appBarLayout, headerTitle, R.drawable.navicon_backarrow, new ThemeWidgetUtil.IAppBarResponse()
        {
            @Override
            public void onAppBarResponse()
            {
                self.finish();
            }
        }, this);
        return fragment;
    }

}
