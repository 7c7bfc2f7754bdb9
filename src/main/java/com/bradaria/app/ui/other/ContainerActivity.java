/*
 * Hosts exactly one fragment per launch, chosen by a FragType whose name travels as an intent
 * extra. startFrag1 writes the enum name, and onCreate parses it back with valueOf. createFragment
 * both builds the fragment and configures the app bar, either with a title and a back arrow that
 * finishes the activity or by hiding it. The fragment is then committed into the page container.
 * createFragment looks up the app bar view, so it has to run after setContentView.
 */
package com.bradaria.app.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.InMarketLocationData;
import com.bradaria.app.ui.fragment.AccountSettingFragment;
import com.bradaria.app.ui.fragment.EarningHistoryFragment;
import com.bradaria.app.ui.fragment.HelpMainFragment;
import com.bradaria.app.ui.fragment.ResetPasswordFragment;
import com.bradaria.app.ui.home.HomeSecondaryFragment;
import com.bradaria.app.ui.home.InMarketLocationFragment;
import com.bradaria.app.ui.home.InMarketProductFragment;
import com.bradaria.app.ui.invite.InviteStatsFragment;

/*
    This activity uses a simple setup where 1 activity holds 1 fragment (of type FragType).
    As a result, almost no view inflation or widget inits need to be done in the activity.
 */
public class ContainerActivity extends AppCompatActivity {
    /**
     * Constant names are the intent payload. valueOf in onCreate throws IllegalArgumentException
     * for a name that is not listed here.
     */
    public enum FragType {
        HOME_SECONDARY,
        HELP_MAIN,
        EARNING_HISTORY,
        ACCOUNT_SETTINGS,
        RESET_PASSWORD,
        INVITE_STATS,
        INMARKET_LOCATIONS,
        INMARKET_PRODUCTS,
        SCRATCHER,
    }

    /**
     * Intent extra key holding FragType.name().
     */
    private static final String PAGE_FRAGMENT_KEY = "fragment_page";

    /**
     * The title defaults to empty. HOME_SECONDARY and SCRATCHER hide the app bar and keep the
     * empty title.
     */
    private Fragment createFragment(FragType fragType) {
        Fragment fragment = null;
        String pageTitle = "";
        final ContainerActivity activity = this;
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_default);

        switch (fragType) {
            case HELP_MAIN:
                pageTitle = LocStringUtil.getLocString0(R.string.appbar_help, this);
                fragment = new HelpMainFragment();
                break;
            case HOME_SECONDARY:
                fragment = new HomeSecondaryFragment();
                appBarLayout.setVisibility(View.GONE);
                break;
            case EARNING_HISTORY:
                // Builds a title of the form "<displayUsername> - <localized earnings history>".
                String username = SharedPrefJson.getUserInfo(this).displayUsername + " - ";
                pageTitle = username + LocStringUtil.getLocString0(R.string.profile_earnings_history, this);
                fragment = new EarningHistoryFragment();
                break;
            case ACCOUNT_SETTINGS:
                pageTitle = LocStringUtil.getLocString0(R.string.appbar_settings, this);
                fragment = new AccountSettingFragment();
                break;
            case RESET_PASSWORD:
                pageTitle = LocStringUtil.getLocString0(R.string.appbar_password_reset, this);
                fragment = new ResetPasswordFragment();
                break;
            case INVITE_STATS:
                pageTitle = LocStringUtil.getLocString0(R.string.appbar_invite_earnings, this);
                fragment = new InviteStatsFragment();
                break;
            case INMARKET_LOCATIONS:
                pageTitle = LocStringUtil.getLocString0(R.string.appbar_inmarket_locations, this);
                fragment = new InMarketLocationFragment();
                break;
            case INMARKET_PRODUCTS:
                // The title is taken from static location data fetched through the product
                // fragment's getter before that fragment is created, and it is dereferenced right
                // away.
                InMarketLocationData locationData = InMarketProductFragment.getLocationData();
                pageTitle = locationData.placeName + " - " + locationData.address;
                fragment = new InMarketProductFragment();
                break;
            case SCRATCHER:
                fragment = new ScratcherFragment();
                appBarLayout.setVisibility(View.GONE);
                // Besides hiding the app bar, the scratcher page sets SYSTEM_UI_FLAG_FULLSCREEN on
                // the decor view to hide the status bar.
                Window window = getWindow();
                View decorView = window.getDecorView();
                int actionBarElementsFlag = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(actionBarElementsFlag);
                break;
        }

        // Runs for every type, including those whose app bar is hidden.
        ThemeWidgetUtil.IAppBarResponse onClickListener = createBackClickCallback(activity);
        ThemeWidgetUtil.initAppBarWithTitle3(appBarLayout, pageTitle, R.drawable.navicon_backarrow, onClickListener, this);

        return fragment;
    }

    private ThemeWidgetUtil.IAppBarResponse createBackClickCallback(final ContainerActivity activity) {
        return new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                // Finishing the activity is the whole back action, since the activity holds only
                // this one fragment.
                activity.finish();
            }
        };
    }

    /**
     * Entry point for opening a page; the enum name rather than the ordinal goes in the extra.
     */
    public static void startFrag1(FragType fragType, Context context) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra(PAGE_FRAGMENT_KEY, fragType.name());
        context.startActivity(intent);
    }


    // ------------------------------ Override + Public Methods --------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        ThemeWidgetUtil.initStatusBarColor(this);

        Intent intent = getIntent();
        String fragName = intent.getStringExtra(PAGE_FRAGMENT_KEY);
        // A missing extra makes valueOf throw NullPointerException, so every launch must come
        // through startFrag1 or set the same key.
        FragType fragType = FragType.valueOf(fragName);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = createFragment(fragType);
        // replace puts the single fragment into page_fragment_container; this also runs when the
        // activity is re-created with saved state.
        fragmentTransaction.replace(R.id.page_fragment_container, fragment);
        fragmentTransaction.commit();
    }
}
