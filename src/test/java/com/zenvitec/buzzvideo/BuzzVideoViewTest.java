/*
 * Builds the video ad view in a Robolectric activity from a campaign state with id 7, a video
 * state of 1f and autoplay enabled. It then lays the view out at exactly 320 by 180 and checks two
 * things: children 0 and 2 fill it, and child 1 stays GONE until updateCampaign is called. After
 * that call, child 1 is VISIBLE and child 2 is GONE. The test depends on the view's child order: 0
 * is the surface, 1 the finished panel and 2 the overlay.
 */
package com.zenvitec.buzzvideo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzvideo.auth.DefaultVideoAuthManager;
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase;
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase;
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase;
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;
import com.zenvitec.buzzvideo.redux.BuzzVideoState;
import com.zenvitec.buzzvideo.redux.CampaignState;
import com.zenvitec.buzzvideo.redux.ConfigState;
import com.zenvitec.buzzvideo.redux.VideoState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The video ad view lays out its surface and overlay, and shows its end panel once the video is finished. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuzzVideoViewTest {

    @Test
    public void layoutAndFinishedPanel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BuzzVideoState state = new BuzzVideoState(new CampaignState(7L, "https://vast.stand-in.invalid/7"),
                new VideoState(1f), new ConfigState(AutoplayType.ENABLED));
        BuzzVideoView view = new BuzzVideoView(activity, new BuzzVideoAppState(state), new RequestRewardPostbackUsecase(),
                new RequestClickAndFetchVideoItemUsecase(), new RequestEventUrlsUsecase(), new LandingBrowserUsecase(),
                null, new VideoClickChecker(), new DefaultVideoAuthManager());
        // The view is attached under the activity's content so that it has a parent and a window,
        // with a 320 by 180 size set through addView.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view, 320, 180);
        // Measuring with EXACTLY specs and then calling layout sizes the children within the test
        // itself. Until layout runs, getWidth and getHeight return 0, so the size checks below
        // would fail.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 180);
        // The surface and the overlay cover the whole view.
        View surface = view.getChildAt(0), finishedPanel = view.getChildAt(1), overlay = view.getChildAt(2);
        for (View part : new View[]{surface, overlay}) {
            assertEquals(320, part.getWidth());
            assertEquals(180, part.getHeight());
        }

        // Before any campaign update, the finished panel is GONE.
        assertEquals(View.GONE, finishedPanel.getVisibility());
        // The call passes the same campaign id, 7, as the initial state and the same 1f as the
        // VideoState. After it, the panel shows and the overlay hides.
        view.updateCampaign(7L, true, Collections.emptyList(), Collections.emptyMap(), "payload", 1f, true);
        assertEquals(View.VISIBLE, finishedPanel.getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
