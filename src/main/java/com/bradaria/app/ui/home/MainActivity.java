/*
 * Hosts four bottom-navigation pages (home, rewards, profile, invite) as fragments that stay alive
 * together in one container, and switches between them by hiding and showing rather than
 * replacing. A static table maps each page type to its navigation item id, fragment tag and
 * allocator. On a fresh start every page is created once; after recreation, the restored fragments
 * are matched back to their pages by tag. Selecting a tab runs one listener that redraws the app
 * bar, shows the chosen fragment and may tell it to refresh. The current page type and fragment
 * sit in static fields that the options menu, state saving and other screens read.
 */
package com.bradaria.app.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.model.VideoPriority;
import com.belrolio.ui.other.WebViewActivity;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefFloat;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.AppLovinUtil;
import com.bradaria.app.sdk.BuzzAdUtil;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.sdk.InMarketUtil;
import com.bradaria.app.sdk.MixpanelUtil;
import com.bradaria.app.sdk.SDKUtil;
import com.bradaria.app.sdk.UnityAdsUtil;
import com.bradaria.app.ui.activity.SignInActivity;
import com.bradaria.app.ui.activity.UpdateMainActivity;
import com.bradaria.app.ui.fragment.ProfileFragment;
import com.bradaria.app.ui.invite.InviteMainFragment;
import com.bradaria.app.ui.other.ContainerActivity;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.app.ui.rewards.GiftCardCatalogFragment;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Static handle to the most recently created instance; set in onCreate and cleared in
     * onDestroy only when it still points to that same instance.
     */
    public static Activity sActivity = null;

    /**
     * True between onResume and onPause; read through getIsRunning.
     */
    private boolean running = false;

    /**
     * Built once when the class loads and shared by every instance; it holds an entry for each of
     * the four PageType values, so a lookup by type never returns null.
     */
    private static final EnumMap<PageType, PageInfo> pageInfos = buildPageInfos();

    private Menu optionsMenu = null;

    // when false, a programmatic tab selection skips the fragment's handleOnResume.
    private boolean resumePageOnSelect = true;

    /**
     * Static, so the last shown page outlives the instance that set it; while it is null, onResume
     * and onCreateOptionsMenu find no matching page and do nothing page-specific.
     */
    private static PageType currentPageType = null;

    /**
     * The fragment most recently shown by selectFragmentForPage; the tab listener casts it to the
     * page's own fragment class, so it has to match currentPageType.
     */
    private static Fragment currentFragment = null;

    /**
     * Static so other screens can reach the tab bar through getBottomNavigation; set to null when
     * the owning instance is destroyed.
     */
    private static BottomNavigationView bottomNavigation = null;


    public static BottomNavigationView getBottomNavigation() {
        return bottomNavigation;
    }

    public static Fragment getCurrentFragment() {
        return currentFragment;
    }


    /**
     * Scans the entries in enum order and returns the first whose stored tag equals the given one,
     * or null when none does; a null tag matches nothing because equals is called on the stored
     * tag.
     */
    private static PageInfo findPageInfoByTag(String tag) {

        for (PageType pt : PageType.values()) {
            PageInfo pi = pageInfos.get(pt);
            if (pi.fragTag.equals(tag)) return pi;
        }

        return null;
    }


    /**
     * Each entry ties a page to its bottom-navigation item id, the tag its fragment is added
     * under, and an allocator that makes a new fragment; onCreate, the tab listener and
     * selectFragmentForPage all read this table.
     */
    private static EnumMap<PageType, PageInfo> buildPageInfos() {

        EnumMap<PageType, PageInfo> pageInfos = new EnumMap<>(PageType.class);

        pageInfos.put(PageType.HOME,
                new PageInfo(
                        PageType.HOME,
                        R.id.navigation_home,
                        "home_tag",
                        new IPageAlloc() {
                            @Override
                            public Fragment doAlloc() {
                                HomePrimaryFragment homePrimFrag = new HomePrimaryFragment();
                                return homePrimFrag;
                            }
                        })
        );

        pageInfos.put(PageType.REWARDS,
                new PageInfo(
                        PageType.REWARDS,
                        R.id.navigation_rewards,
                        "rewards_tag",
                        new IPageAlloc() {
                            @Override
                            public Fragment doAlloc() {
                                GiftCardCatalogFragment catalogFrag = new GiftCardCatalogFragment();
                                return catalogFrag;
                            }
                        })
        );

        pageInfos.put(PageType.PROFILE,
                new PageInfo(
                        PageType.PROFILE,
                        R.id.navigation_profile,
                        "profile_tag",
                        new IPageAlloc() {
                            @Override
                            public Fragment doAlloc() {
                                ProfileFragment profFrag = new ProfileFragment();
                                return profFrag;
                            }
                        })
        );

        pageInfos.put(PageType.INVITE,
                new PageInfo(
                        PageType.INVITE,
                        R.id.navigation_invite,
                        "invite_tag",
                        new IPageAlloc() {
                            @Override
                            public Fragment doAlloc() {
                                InviteMainFragment inviteFrag = new InviteMainFragment();
                                return inviteFrag;
                            }
                        })
        );

        return pageInfos;
    }


    /**
     * Builds the single listener that drives tab changes, used both for user taps and for the
     * setSelectedItemId calls made in onCreate and onRestoreInstanceState.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener createNavigationListener() {

        return new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                MainActivity ma = MainActivity.this;
                FragmentManager mgr = ma.getSupportFragmentManager();

                boolean retval = false;

                int sel = item.getItemId();

                // Captured before showPage overwrites the statics, so the page being left can
                // still be reached afterwards.
                PageType prevPageType = currentPageType;
                Fragment prevFrag = currentFragment;

                if (sel == R.id.navigation_home) {
                    updateAppBar(PageType.HOME, ma);
                    showPage(PageType.HOME);
                    // Skipped when the selection comes from code, where resumePageOnSelect is
                    // cleared around setSelectedItemId; the cast relies on showPage having just
                    // made the home fragment current.
                    if (resumePageOnSelect) {
                        HomePrimaryFragment homePrimFrag = (HomePrimaryFragment) getCurrentFragment();
                        homePrimFrag.handleOnResume();
                    }
                    retval = true;
                }
                else if (sel == R.id.navigation_rewards) {
                    updateAppBar(PageType.REWARDS, ma);
                    showPage(PageType.REWARDS);
                    if (resumePageOnSelect) {
                        GiftCardCatalogFragment catalogFrag = (GiftCardCatalogFragment) getCurrentFragment();
                        catalogFrag.handleOnResume();
                    }
                    retval = true;
                }
                else if (sel == R.id.navigation_profile) {
                    updateAppBar(PageType.PROFILE, ma);
                    showPage(PageType.PROFILE);
                    if (resumePageOnSelect) {
                        ProfileFragment profFrag = (ProfileFragment) getCurrentFragment();
                        profFrag.handleOnResume();
                    }
                    retval = true;
                }
                else if (sel == R.id.navigation_invite) {
                    updateAppBar(PageType.INVITE, ma);
                    showPage(PageType.INVITE);
                    if (resumePageOnSelect) {
                        InviteMainFragment inviteFrag = (InviteMainFragment) getCurrentFragment();
                        inviteFrag.handleOnResume();
                    }
                    retval = true;
                }

                // Only leaving home notifies the page being left; tapping home while on home, or
                // moving between the other tabs, notifies nothing. Example: going from home to
                // invite calls handleExitPage on the old home fragment, while going from invite to
                // rewards calls nothing.
                if ((prevPageType == PageType.HOME) &&
                        (currentPageType != PageType.HOME)) {
                    HomePrimaryFragment homePrimFrag = (HomePrimaryFragment) prevFrag;
                    homePrimFrag.handleExitPage();
                }

                // True for the four known ids, which lets the bottom bar mark the tapped item as
                // selected; any other id returns false.
                return retval;
            }
        };
    }


    /**
     * Callback handed to the ad helper in onCreate; when a video is not ready it shows a toast
     * naming the vendor and ignores the video type.
     */
    private SDKUtil.Response createSdkResponse() {

        return new SDKUtil.Response() {
            @Override
            public void notReadyShowToast(VideoPriority.VideoType videoType,
                                          String vendorName) {
                MyUtil.showActivityToast(MainActivity.this, vendorName);
            }
        };
    }


    /**
     * Redraws the top bar for the given page from the stored user info. Home uses its own bar with
     * the point balance and a tap handler; the other pages hide it and fill the default bar with a
     * title. A null page type matches no branch and leaves both bars as they are.
     */
    private void updateAppBar(PageType pageType, AppCompatActivity ma) {

        UserInfo userInfo = SharedPrefJson.getUserInfo(ma);
        String points = MyUtil.getBalanceString(userInfo.currentPoints, ma);
        String iconText = points;

        // Tapping the balance icon on the home bar opens the earning history screen.
        ThemeWidgetUtil.IAppBarResponse appRsp = new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                ContainerActivity.startFrag1(ContainerActivity.FragType.EARNING_HISTORY, ma);
            }
        };

        // Both bars are looked up in this activity's layout on each call; for each known page,
        // exactly one of them is made visible.
        AppBarLayout abHome = ma.findViewById(R.id.appbar_home);
        AppBarLayout abDef = ma.findViewById(R.id.appbar_default);

        if (pageType == PageType.HOME) {
            abHome.setVisibility(View.VISIBLE);
            abDef.setVisibility(View.GONE);
            ThemeWidgetUtil.initAppBarWithTitleHome(abHome, iconText,
                    R.drawable.icon_karmapoints_small, appRsp, ma);
        }
        else if (pageType == PageType.REWARDS) {
            abHome.setVisibility(View.GONE);
            abDef.setVisibility(View.VISIBLE);
            int rscId = R.string.appbar_rewards;
            String staticText = LocStringUtil.getLocString0(rscId, ma);
            // Example: with a localized title of Rewards and a balance string of 250, the bar
            // reads Rewards (250).
            String disp = staticText + " (" + iconText + ")";
            ThemeWidgetUtil.initAppBarWithTitle3(abDef, disp, 0, null, ma);
        }
        else if (pageType == PageType.PROFILE) {
            abHome.setVisibility(View.GONE);
            abDef.setVisibility(View.VISIBLE);
            String username = SharedPrefJson.getUserInfo(ma).displayUsername;
            ThemeWidgetUtil.initAppBarWithTitle3(abDef, username, 0, null, ma);
        }
        else if (pageType == PageType.INVITE) {
            abHome.setVisibility(View.GONE);
            abDef.setVisibility(View.VISIBLE);
            int rscId = R.string.appbar_invite;
            String disp = LocStringUtil.getLocString0(rscId, ma);
            ThemeWidgetUtil.initAppBarWithTitle3(abDef, disp, 0, null, ma);
        }
    }


    /**
     * Immutable record of one page's navigation id, fragment tag and allocator; navPageType
     * repeats the map key so that a lookup by tag can report which page it found.
     */
    public static class PageInfo {
        public final PageType navPageType;
        public final int navigationId;
        public final String fragTag;
        public final IPageAlloc pageAlloc;

        public PageInfo(PageType navPageType,
                        int navigationId,
                        String fragTag,
                        IPageAlloc pageAlloc) {
            this.navPageType = navPageType;
            this.navigationId = navigationId;
            this.fragTag = fragTag;
            this.pageAlloc = pageAlloc;
        }
    }


    /**
     * Creates a fresh fragment for a page; called only from onCreate, when the fragment manager
     * holds no fragments yet.
     */
    public interface IPageAlloc {
        Fragment doAlloc();
    }


    /**
     * The constant names are written into the saved state and read back with valueOf, so renaming
     * one breaks restoring a saved page.
     */
    public enum PageType {
        HOME, REWARDS, PROFILE, INVITE
    }


    /**
     * Records the page, then shows or hides whatever fragments the manager currently reports. When
     * it reports none, currentFragment keeps its old value. This can happen right after onCreate
     * commits the adds, because commit is asynchronous, which is why onCreate calls applyPage with
     * its own list first.
     */
    private void showPage(PageType pageType) {
        currentPageType = pageType;
        FragmentManager mgr = getSupportFragmentManager();
        List<Fragment> fragList = mgr.getFragments();
        if (fragList.size() > 0) {
            currentFragment = selectFragmentForPage(pageType, fragList, mgr);
        }
    }


    /**
     * Walks the list, showing the fragment whose tag maps to the requested page and hiding every
     * other one, each in its own committed transaction. Returns that fragment, or null if none
     * maps to the page; with one fragment per page, exactly one ends up shown.
     */
    private static Fragment selectFragmentForPage(PageType pageType,
                                                  List<Fragment> fragList,
                                                  FragmentManager mgr) {

        Fragment rslt = null;

        for (int idx = 0; idx < fragList.size(); ++idx) {
            Fragment frag = fragList.get(idx);
            // Each fragment is resolved through its tag, so the list is expected to hold only
            // fragments added under the four page tags.
            PageInfo pageInfo = findPageInfoByTag(frag.getTag());
            PageType fragPageType = pageInfo.navPageType;
            if (pageType == fragPageType) {
                mgr.beginTransaction().show(frag).commit();
                rslt = frag;
            }
            else {
                mgr.beginTransaction().hide(frag).commit();
            }
        }

        return rslt;
    }


    /**
     * Same work as showPage, but on a list the caller supplies, so onCreate can apply the first
     * page to fragments whose add transactions have not run yet.
     */
    private void applyPage(PageType pageType,
                           List<Fragment> fragList,
                           FragmentManager mgr) {

        currentPageType = pageType;

        if (fragList.size() > 0) {
            currentFragment = selectFragmentForPage(pageType, fragList, mgr);
        }
    }


    private void navigateToHomeScreen() {
        // goto launcher to leave the app.
        Intent goHomeIntent = new Intent(Intent.ACTION_MAIN);
        goHomeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(goHomeIntent);
    }


    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if an instance is already in the task, the activities above it
     * are finished and that instance comes to the top.
     */
    public static void startMain1(Context ctx) {
        Intent i = new Intent(ctx, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(i);
    }


    /**
     * REORDER_TO_FRONT moves an existing instance to the front without finishing what was above
     * it, and SINGLE_TOP avoids a new instance when one is already on top.
     */
    public static void startMainReorder(Activity callingActivity) {
        Intent i = new Intent(callingActivity, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callingActivity.startActivity(i);
    }


    public boolean getIsRunning() {
        return running;
    }


    /**
     * super is never called, so back never closes this screen; it asks to confirm logout instead.
     * Confirming resets the session, goes to the launcher and closes this screen, so the next
     * start begins at boot-up. Any other answer only dismisses the dialog with a sound.
     */
    @Override
    public void onBackPressed() {

        final Activity act = this;

        int rscId = R.string.profile_confirm_logout;
        String msg = LocStringUtil.getLocString0(rscId, this);

        // Empty title; the only text is the localized logout question.
        DialogUtil.showGenericAlertDialog2("", msg,
                new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType rspType) {
                        if (rspType == DialogUtil.ResponseType.POSITIVE) {
                            MyUtil.resetAppSession(MainActivity.this);
                            navigateToHomeScreen();
                            finish();
                        }
                        else {
                            AudioUtil.playDismissDialog(act);
                            dialog.dismiss();
                        }
                    }
                }, this
        );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // Set early so other classes can reach this instance while the rest of setup runs.
        sActivity = this;

        ThemeWidgetUtil.initStatusBarColor(this);

        FragmentManager fragMgr = getSupportFragmentManager();
        List<Fragment> fragList = fragMgr.getFragments();

        bottomNavigation = findViewById(R.id.bottom_nav_view);
        // Attached before any selection, so the programmatic selection below goes through the same
        // listener as a tap.
        bottomNavigation.setOnNavigationItemSelectedListener(createNavigationListener());

        // An empty fragment manager means a fresh start. After recreation the manager restores the
        // four pages itself and onRestoreInstanceState picks the tab, so no duplicate fragments
        // are added.
        if (fragList.size() == 0) {

            List<PageType> pageList = new ArrayList<>();
            pageList.add(PageType.HOME);
            pageList.add(PageType.REWARDS);
            pageList.add(PageType.PROFILE);
            pageList.add(PageType.INVITE);

            List<Fragment> allPages = new ArrayList<>();

            for (int idx = 0; idx < pageList.size(); ++idx) {
                PageType pageType = pageList.get(idx);
                PageInfo pageInfo = pageInfos.get(pageType);

                // Each page is added in its own transaction under its tag, and that tag is what
                // selectFragmentForPage later uses to find it again.
                Fragment newFrag = pageInfo.pageAlloc.doAlloc();
                allPages.add(newFrag);

                fragMgr.beginTransaction().add(R.id.page_fragment_container,
                        newFrag, pageInfo.fragTag).commit();
            }

            // Uses the local list because the add transactions have only been committed, not run,
            // so the manager may not list them yet.
            applyPage(PageType.HOME, allPages, fragMgr);

            // Syncs the tab bar to home with resumePageOnSelect cleared, so the listener only
            // redraws the app bar and page state and does not call handleOnResume on the new
            // fragment.
            resumePageOnSelect = false;
            PageInfo pageInfo = pageInfos.get(PageType.HOME);
            bottomNavigation.setSelectedItemId(pageInfo.navigationId);
            resumePageOnSelect = true;
        }

        // Read once from stored preferences and passed to the analytics, crash and ad helpers
        // below.
        UserInfo userInfo = SharedPrefJson.getUserInfo(this);

        // framework classes setup.
        MixpanelUtil.identifyIdAndPeople(userInfo, this);
        AudioUtil.requestLoadSFX(this);

        // additional data fields.
        optionsMenu = null;

        // set up info in plugins.
        CrashUtil.setUserInfo(userInfo);
        AppLovinUtil.initialize(userInfo, createSdkResponse(), this);
        UnityAdsUtil.initialize(this);
        BuzzAdUtil.setUserInfo(userInfo, this);
        BuzzAdUtil.registerSessionReadyReceiver(this);

        // garbage collection routines.
        SharedPrefBool.deleteUnused(this);
        SharedPrefString.deleteUnused(this);
        SharedPrefFloat.deleteUnused(this);
        SharedPrefJson.deleteUnused(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        optionsMenu = menu;

        // The menu follows the static page type, so it matches whichever tab was current when the
        // menu was built; with no page set, nothing is inflated but true is still returned.
        if (currentPageType == PageType.HOME) {
            getMenuInflater().inflate(R.menu.home_nav, menu);
            ViewUtil.handleVisibilitySignInAndUp(this, menu);
            ViewUtil.handleVisibilityEnterReferrer(this, menu);
        }
        else if (currentPageType == PageType.REWARDS) {
            getMenuInflater().inflate(R.menu.rewards_nav, menu);
            ViewUtil.handleVisibilitySignInAndUp(this, menu);
        }
        else if (currentPageType == PageType.PROFILE) {
            getMenuInflater().inflate(R.menu.profile_nav, menu);
            ViewUtil.handleVisibilitySignInAndUp(this, menu);
        }
        else if (currentPageType == PageType.INVITE) {
            getMenuInflater().inflate(R.menu.invite_nav, menu);
            ViewUtil.handleVisibilitySignInAndUp(this, menu);
        }

        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only if they still belong to this instance, so an older instance
        // destroyed after a newer one has registered does not wipe the newer one's references;
        // currentPageType is left as it is.
        if (sActivity == this) {
            sActivity = null;
            bottomNavigation = null;
            currentFragment = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        boolean consumed = false;

        // Ids are matched only within the current page's branch, so a shared id such as settings
        // is handled on each page that lists it, and any id not handled there falls through to the
        // superclass.
        if (currentPageType == PageType.HOME) {
            if (id == R.id.action_faq_info) {
                AudioUtil.playDialogConfirm(this);
                int rscId = R.string.help_faq;
                String appbarTitle = LocStringUtil.getLocString0(rscId, this);
                // Each page's info item opens its own URL, taken from the stored group strings, in
                // a web view titled by a localized string.
                String url = SharedPrefGroupStrings.getGroupStringsData(this).faqUrl;
                WebViewActivity.startWebViewActivity(appbarTitle, url, this);
                consumed = true;
            }
            else if (id == R.id.action_enter_inviter) {
                AudioUtil.playEnterStandardPage(this);
                UpdateMainActivity.tryStartReferrer(this);
                consumed = true;
            }
            else if (id == R.id.action_help) {
                AudioUtil.playEnterStandardPage(this);
                ContainerActivity.startFrag1(ContainerActivity.FragType.HELP_MAIN, this);
                consumed = true;
            }
            else if (id == R.id.action_settings) {
                AudioUtil.playEnterStandardPage(this);
                ContainerActivity.startFrag1(ContainerActivity.FragType.ACCOUNT_SETTINGS, this);
                consumed = true;
            }
            else if (id == R.id.action_signup) {
                AudioUtil.playEnterStandardPage(this);
                SignUpActivity.startActivityReorder(this);
                consumed = true;
            }
            else if (id == R.id.action_signin) {
                AudioUtil.playEnterStandardPage(this);
                // Opens sign-in as an in-session sign-in with no extra argument, reusing an
                // existing instance where the reorder start allows.
                SignInActivity.startActivityReorder(SignInRequest.SignInType.INSESSION, null, this);
                consumed = true;
            }
        }
        else if (currentPageType == PageType.REWARDS) {
            if (id == R.id.action_rewards_info) {
                AudioUtil.playDialogConfirm(this);
                int rscId = R.string.appbar_info_rewards;
                String appbarTitle = LocStringUtil.getLocString0(rscId, this);
                String url = SharedPrefGroupStrings.getGroupStringsData(this).rewardsInfoUrl;
                WebViewActivity.startWebViewActivity(appbarTitle, url, this);
                consumed = true;
            }
            else if (id == R.id.action_signup) {
                AudioUtil.playEnterStandardPage(this);
                SignUpActivity.startActivityReorder(this);
                consumed = true;
            }
            else if (id == R.id.action_signin) {
                AudioUtil.playEnterStandardPage(this);
                SignInActivity.startActivityReorder(SignInRequest.SignInType.INSESSION, null, this);
                consumed = true;
            }
            else if (id == R.id.action_settings) {
                AudioUtil.playEnterStandardPage(this);
                ContainerActivity.startFrag1(ContainerActivity.FragType.ACCOUNT_SETTINGS, this);
                consumed = true;
            }
            else if (id == R.id.action_help) {
                AudioUtil.playEnterStandardPage(this);
                ContainerActivity.startFrag1(ContainerActivity.FragType.HELP_MAIN, this);
                consumed = true;
            }
        }
        else if (currentPageType == PageType.PROFILE) {
            if (id == R.id.action_profile_info) {
                AudioUtil.playDialogConfirm(this);
                int rscId = R.string.appbar_info_profile;
                String appbarTitle = LocStringUtil.getLocString0(rscId, this);
                String url = SharedPrefGroupStrings.getGroupStringsData(this).profileInfoUrl;
                WebViewActivity.startWebViewActivity(appbarTitle, url, this);
                consumed = true;
            }
            else if (id == R.id.action_settings) {
                AudioUtil.playEnterStandardPage(this);
                ContainerActivity.startFrag1(ContainerActivity.FragType.ACCOUNT_SETTINGS, this);
                consumed = true;
            }
            else if (id == R.id.action_help) {
                AudioUtil.playEnterStandardPage(this);
                ContainerActivity.startFrag1(ContainerActivity.FragType.HELP_MAIN, this);
                consumed = true;
            }
        }
        else if (currentPageType == PageType.INVITE) {
            if (id == R.id.action_invite_info) {
                AudioUtil.playDialogConfirm(this);
                int rscId = R.string.appbar_info_invite;
                String appbarTitle = LocStringUtil.getLocString0(rscId, this);
                String url = SharedPrefGroupStrings.getGroupStringsData(this).inviteInfoUrl;
                WebViewActivity.startWebViewActivity(appbarTitle, url, this);
                consumed = true;
            }
            else if (id == R.id.action_signup) {
                AudioUtil.playEnterStandardPage(this);
                SignUpActivity.startActivityReorder(this);
                consumed = true;
            }
            else if (id == R.id.action_signin) {
                AudioUtil.playEnterStandardPage(this);
                SignInActivity.startActivityReorder(SignInRequest.SignInType.INSESSION, null, this);
                consumed = true;
            }
            else if (id == R.id.action_settings) {
                AudioUtil.playEnterStandardPage(this);
                ContainerActivity.startFrag1(ContainerActivity.FragType.ACCOUNT_SETTINGS, this);
                consumed = true;
            }
            else if (id == R.id.action_help) {
                AudioUtil.playEnterStandardPage(this);
                ContainerActivity.startFrag1(ContainerActivity.FragType.HELP_MAIN, this);
                consumed = true;
            }
        }

        if (consumed) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        running = false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Permission results go to the in-market helper together with the stored user info.
        UserInfo userInfo = SharedPrefJson.getUserInfo(this);
        InMarketUtil.onPermissionResponse(userInfo, requestCode, permissions, grantResults, this);
    }


    @Override
    public void onRestart() {
        super.onRestart();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Reads back the page name written by onSaveInstanceState; onCreate has already run by
        // now, so bottomNavigation is set.
        String pageTypeStr = savedInstanceState.getString("saved_page_type");
        PageType pageType = PageType.valueOf(pageTypeStr);

        if (pageType != null) {
            PageInfo pageInfo = pageInfos.get(pageType);
            int navId = pageInfo.navigationId;
            // Reselects the saved tab with resumePageOnSelect cleared, so the listener shows the
            // restored fragment and redraws the app bar without calling handleOnResume.
            resumePageOnSelect = false;
            bottomNavigation.setSelectedItemId(navId);
            resumePageOnSelect = true;
        }
        else {
            resumePageOnSelect = false;
            bottomNavigation.setSelectedItemId(R.id.navigation_home);
            resumePageOnSelect = true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        running = true;
        // Redraws the bar on each return to the screen, so the balance and name match the stored
        // user info at that moment.
        updateAppBar(currentPageType, this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved by enum name; currentPageType is expected to be set by now, which onCreate ensures
        // on a fresh start through applyPage.
        outState.putString("saved_page_type", currentPageType.name());
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Lets other code redraw the bar for a given page, for example after the stored balance
     * changes; it does not switch tabs or touch any fragment.
     */
    public void refreshMainAppBarTitle(PageType pageType) {
        updateAppBar(pageType, this);
    }
}
