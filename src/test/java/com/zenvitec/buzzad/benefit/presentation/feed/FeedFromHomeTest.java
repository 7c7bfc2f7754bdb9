package com.zenvitec.buzzad.benefit.presentation.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bradaria.app.AppDriver;
import com.bradaria.app.AppTestRunner;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.other.ContainerActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The home list's benefit-feed row opens the SDK's feed; with no ads to show, the row says so. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FeedFromHomeTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        driver.withServer();
        driver.launch();
        driver.tap("launch_button");
        driver.tapText("No");
        driver.tapText("Accept");
        assertTrue(driver.describe(), driver.activity() instanceof MainActivity);
        // The bonus wall, where the server lists the feed's row.
        driver.tap("home_primary_fab_btn");
    }

    @After
    public void tearDown() {
        System.clearProperty("zenvitec.ads.assets");
        driver.stop();
    }

    @Test
    public void theRowOpensTheFeedWithTabsHeaderAdsAndTheBaseRewardNotice() {
        driver.tapRow("Ad feed");
        assertTrue(driver.describe(), driver.activity() instanceof FeedBottomSheetActivity);
        // Consent is asked the first time the feed shows.
        driver.tapText("Agree");

        TabLayout tabs = (TabLayout) driver.find("feedTabLayout");
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("Ads", tabs.getTabAt(0).getText().toString());
        assertEquals("Shopping", tabs.getTabAt(1).getText().toString());
        // Rewards still on offer: 2 + 5 (ads) + 10 + 5 (shopping).
        assertTrue(driver.describe(), driver.shows("Up to 22 points to earn"));
        assertTrue(driver.describe(), driver.shows("Kitchen deals this week"));
        assertTrue(driver.describe(), driver.shows("Shopping picks"));
        // The stand-in's reward server offers no base reward: the notice slides out.
        View notice = driver.find("feedBaseRewardNotice");
        assertNotNull(notice);
        assertEquals(View.GONE, notice.getVisibility());

        tabs.getTabAt(1).select();
        driver.settle();
        assertTrue(driver.describe(), driver.shows("Lowest price guaranteed"));
    }

    @Test
    public void withNoAdsTheRowReportsNoOffers() {
        System.setProperty("zenvitec.ads.assets", "zenvitec/none.json");
        driver.tapRow("Ad feed");
        assertTrue(driver.activity() instanceof ContainerActivity);
        assertEquals("No offers available currently. Please try again later (BuzzAd)", driver.toast());
    }
}
