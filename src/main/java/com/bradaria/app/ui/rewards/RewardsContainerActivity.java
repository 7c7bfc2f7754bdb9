/*
 * Hosts one of three rewards screens in a single activity: each static starter writes the chosen
 * page's enum name into the "fragment_page" extra, and onCreate parses it back, builds the
 * matching fragment and puts it in the container. The detail and redeem starters pass their data
 * through static setters and fields on the fragments, not through the intent, so that data must be
 * set before the activity starts. Building a fragment also sets the app bar title and makes the
 * back arrow finish the activity.
 */
package com.bradaria.app.ui.rewards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.model.GiftCardChoiceData;
import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.util.MyUtil;

import java.util.ArrayList;

public class RewardsContainerActivity extends AppCompatActivity {

    /**
     * Pages travel as name() strings, so renaming a constant breaks any intent built with the old
     * name, because valueOf in onCreate would no longer match it.
     */
    private enum RewardsPage {
        My_REWARDS_MAIN,
        MY_REWARDS_DETAIL,
        REDEEM_DETAIL,
    }

    public static void startMyRewardsMain(Context context) {
        Intent intent = new Intent(context, RewardsContainerActivity.class);
        intent.putExtra("fragment_page", RewardsPage.My_REWARDS_MAIN.name());
        context.startActivity(intent);
    }

    /**
     * The card and the archive callback go into static fields of MyRewardsDetailFragment rather
     * than the intent, so a later call replaces them.
     */
    public static void startMyReweardsDetail(GiftCardReceivedData sReceivedCard, MyRewardsDetailFragment.IArhiveSuccessResponse callback, Context context) {
        MyRewardsDetailFragment.setArchiveResponse(callback);
        MyRewardsDetailFragment.sReceivedCard = sReceivedCard;
        Intent intent = new Intent(context, RewardsContainerActivity.class);
        intent.putExtra("fragment_page", RewardsPage.MY_REWARDS_DETAIL.name());
        context.startActivity(intent);
    }

    public static void startRedeemDetail(ArrayList<GiftCardChoiceData> giftCardBatch, Context context) {
        Intent intent = new Intent(context, RewardsContainerActivity.class);
        intent.putExtra("fragment_page", RewardsPage.REDEEM_DETAIL.name());
        GiftCardCatalogDetailFragment.setGiftCardsList(giftCardBatch);
        context.startActivity(intent);
    }

    /**
     * Besides returning the fragment for the page, this sets the app bar title and the back-arrow
     * action. It must run after setContentView because it looks up R.id.appbar_default.
     */
    private Fragment createFragment(final RewardsPage thisPage) {
        String appbarTitle = "";
        Fragment fragment = null;

        switch (thisPage) {

            case My_REWARDS_MAIN:
                // The main page title is the rewards title followed by the cached user's current
                // points, formatted by MyUtil and shown in parentheses.
                final String balanceStr = MyUtil.getBalanceString(SharedPrefJson.getUserInfo(this).currentPoints, this);
                appbarTitle = LocStringUtil.getLocString0(R.string.appbar_rewards, this) + " (" + balanceStr + ")";
                fragment = new MyRewardsMainFragment();
                break;

            case MY_REWARDS_DETAIL:
                appbarTitle = LocStringUtil.getLocString0(R.string.appbar_rewards, this);
                fragment = new MyRewardsDetailFragment();
                fragment.setArguments(new Bundle());
                break;

            case REDEEM_DETAIL:
                appbarTitle = LocStringUtil.getLocString0(R.string.appbar_rewards, this);
                fragment = new GiftCardCatalogDetailFragment();
                break;

        }

        final AppCompatActivity activity = this;
        AppBarLayout appBarLayout = (AppBarLayout) this.findViewById(R.id.appbar_default);
        ThemeWidgetUtil.initAppBarWithTitle3(appBarLayout, appbarTitle, R.drawable.navicon_backarrow, new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        }, this);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.giftcard_page_container_activity);
        ThemeWidgetUtil.initStatusBarColor(this);

        // A missing extra makes valueOf(null) throw, and an unknown name throws
        // IllegalArgumentException. Either error is only logged, which leaves the fragment
        // container empty.
        try {
            final String pageName = this.getIntent().getStringExtra("fragment_page");
            RewardsPage tempPage = RewardsPage.valueOf(pageName);

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

            Fragment containerFragment = createFragment(tempPage);
            fragmentTransaction.replace(R.id.page_fragment_container, containerFragment);
            fragmentTransaction.commit();

        } catch (Exception e) {
            CrashUtil.log(e);
        }

    }
}
