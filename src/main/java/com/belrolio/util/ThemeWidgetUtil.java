/*
 * Sets up an AppCompat activity's toolbar, status bar and tab strip from shared color resources.
 * Each initAppBar variant finds a Toolbar and installs it with setSupportActionBar before reading
 * getSupportActionBar, so the toolbar must already be in the layout. Every variant ends by
 * painting the bar with the app bar color. The two AppBarLayout variants show the toolbar's own
 * image and title views through applyHomeIndicator and applyTitle, keep the ActionBar's built-in
 * title and up arrow off, and wire a click target to an IAppBarResponse. initTabLayout adds titled
 * tabs and forwards tab selection to a ViewPager.
 */
package com.belrolio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.belrolio.R;

/**
 * Class for initializing theme-based views.
 */
public class ThemeWidgetUtil {

    /**
     * Color resource ids are resolved on every call. tabBarColorRes is initialized from
     * appBarColorRes, so the tabs start with the same color as the app bar.
     */
    private static int statusBarColorRes = R.color.status_bar_color;
    private static int appBarColorRes = R.color.appbar_color;
    private static int tabBarColorRes = appBarColorRes;

    private ThemeWidgetUtil() {
    }

    /**
     * Callback that passes along click requests in the context of the app bar.
     */
    public interface IAppBarResponse {
        void onAppBarResponse();
    }

    /////////////////////////////////////////////////////////////////
    // util methods

    private static void applyHomeIndicator(
            ImageView homeView,
            final int homeResId,
            ActionBar actionBar
    ) {
        // A positive resource id shows the custom home image, and zero or negative hides it. The
        // built-in up arrow stays disabled in both branches, so only the toolbar's own ImageView
        // draws the icon.
        if (homeResId > 0) {
            actionBar.setHomeAsUpIndicator(homeResId);
            actionBar.setDisplayHomeAsUpEnabled(false);
            homeView.setVisibility(View.VISIBLE);
            homeView.setImageResource(homeResId);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
            homeView.setVisibility(View.GONE);
        }
    }

    private static void applyTitle(
            TextView titleView,
            final String title,
            ActionBar actionBar
    ) {
        // Null hides the title view, while an empty string still shows it. The ActionBar's own
        // title is turned off either way so it does not duplicate the custom view.
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            actionBar.setDisplayShowTitleEnabled(false);
        } else {
            titleView.setVisibility(View.GONE);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /////////////////////////////////////////////////////////////////
    // key methods

    public static int computeActionBarHeight(Context context) {
        // Resolves the theme's actionBarSize attribute and converts that dimension to pixels using
        // the current display metrics. Returns -1 if the theme does not define the attribute.
        final TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data,
                                                          context.getResources().getDisplayMetrics());
        }
        return -1;
    }

    public static void initAppBarPlain(
            int toolbarResId,
            final AppCompatActivity activity
    ) {
        // The toolbar must be installed before getSupportActionBar is read; otherwise the bar
        // configured below would not be this toolbar's.
        Toolbar toolbar = activity.findViewById(toolbarResId);
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        int color = activity.getResources().getColor(appBarColorRes);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void initAppBarWithHome(
            final int homeResId,
            int toolbarResId,
            final AppCompatActivity activity
    ) {
        Toolbar toolbar = activity.findViewById(toolbarResId);
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        // Uses the given drawable as the up indicator and shows it while the title stays hidden,
        // so the bar carries only the home icon.
        actionBar.setHomeAsUpIndicator(homeResId);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        int color = activity.getResources().getColor(appBarColorRes);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void initAppBarWithTitle(
            String title,
            int toolbarResId,
            final AppCompatActivity activity
    ) {
        Toolbar toolbar = activity.findViewById(toolbarResId);
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        // The up arrow is always shown with the default indicator. The title is the ActionBar's
        // built-in one, not the custom title view used by the AppBarLayout variants.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(title);
        int color = activity.getResources().getColor(appBarColorRes);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void initAppBarWithTitle2(
            String title,
            int toolbarResId,
            boolean bEnableDisplayHomeAsUp,
            final AppCompatActivity activity
    ) {
        Toolbar toolbar = activity.findViewById(toolbarResId);
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        // Same as initAppBarWithTitle, except the caller chooses whether the up arrow is shown.
        actionBar.setDisplayHomeAsUpEnabled(bEnableDisplayHomeAsUp);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(title);
        int color = activity.getResources().getColor(appBarColorRes);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void initAppBarWithTitle3(
            AppBarLayout appBarLayout,
            final String title,
            final int homeResId,
            final IAppBarResponse appBarResponse,
            final AppCompatActivity activity
    ) {
        // The toolbar is found inside the given AppBarLayout by the fixed id tabanim_toolbar, and
        // its image and title by fixed ids, so that layout must contain all three views.
        Toolbar toolbar = appBarLayout.findViewById(R.id.tabanim_toolbar);
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();

        final ImageView homeView = toolbar.findViewById(R.id.tool_bar_imgview);
        applyHomeIndicator(homeView, homeResId, actionBar);

        TextView titleView = toolbar.findViewById(R.id.tool_bar_titleview);
        applyTitle(titleView, title, actionBar);

        // With no icon and no title, the home image is hidden. With a callback, the image is
        // forced visible and clickable even when applyHomeIndicator hid it. For example, homeResId
        // 0 with title "Settings" and a callback leaves the image visible, but this call sets no
        // drawable on it. Without a callback, the image is visible but not clickable.
        if (homeResId <= 0 && title == null) {
            homeView.setVisibility(View.GONE);
        } else if (appBarResponse != null) {
            homeView.setVisibility(View.VISIBLE);
            homeView.setClickable(true);
            // The listener captures appBarResponse, which is why that parameter is final.
            homeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appBarResponse.onAppBarResponse();
                }
            });
        } else {
            homeView.setVisibility(View.VISIBLE);
            homeView.setClickable(false);
        }

        int color = activity.getResources().getColor(appBarColorRes);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void initAppBarWithTitleHome(
            AppBarLayout appBarLayout,
            final String title,
            final int homeResId,
            final IAppBarResponse appBarResponse,
            final AppCompatActivity activity
    ) {
        Toolbar toolbar = appBarLayout.findViewById(R.id.tabanim_toolbar);
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();

        ImageView homeView = toolbar.findViewById(R.id.tool_bar_imgview);
        applyHomeIndicator(homeView, homeResId, actionBar);

        TextView titleView = toolbar.findViewById(R.id.tool_bar_titleview);
        applyTitle(titleView, title, actionBar);

        // Here the click target is the tool_bar_container layout rather than the home image. It
        // follows the same three cases: hidden when there is neither icon nor title, clickable
        // with a callback, and visible but inert otherwise.
        RelativeLayout containerRL = toolbar.findViewById(R.id.tool_bar_container);
        if (homeResId <= 0 && title == null) {
            containerRL.setVisibility(View.GONE);
        } else if (appBarResponse != null) {
            containerRL.setVisibility(View.VISIBLE);
            containerRL.setClickable(true);
            containerRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appBarResponse.onAppBarResponse();
                }
            });
        } else {
            containerRL.setVisibility(View.VISIBLE);
            containerRL.setClickable(false);
        }

        int color = activity.getResources().getColor(appBarColorRes);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    public static void initStatusBarColor(Activity activity) {
        // Resolves the default status bar color resource and delegates to the custom variant.
        initStatusBarColorCustom(activity, activity.getResources()
                .getColor(statusBarColorRes));
    }

    public static void initStatusBarColorCustom(
            Activity activity,
            int colorVal
    ) {
        // setStatusBarColor exists only from API 21, so on older versions nothing changes.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar in the given
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(colorVal);
        }
    }

    public static TabLayout initTabLayout(
            int tabLayoutResId,
            final Activity activity,
            final ViewPager viewPager,
            String... tabTitles
    ) {
        int color = activity.getResources().getColor(ThemeWidgetUtil.tabBarColorRes);

        TabLayout tabLayout = activity.findViewById(tabLayoutResId);
        tabLayout.setBackgroundColor(color);

        // Tabs are added in argument order, so the tab at position i carries title i, and that
        // position is the page index passed to the ViewPager on selection.
        for (int i = 0; i < tabTitles.length; ++i) {
            String tabTitle = tabTitles[i];
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }

        // Tab selection drives the pager only in one direction; this listener does not move the
        // tabs when the pager changes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // GRAVITY_FILL together with MODE_FIXED spreads the tabs evenly across the width without
        // scrolling.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        return tabLayout;
    }

}
