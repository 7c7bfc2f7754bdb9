package com.zenvitec.buzzvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzvideo.auth.DefaultVideoAuthManager;
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase;
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase;
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase;
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase;
import com.zenvitec.buzzvideo.landing.VideoLandingActivity;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;
import com.zenvitec.buzzvideo.redux.BuzzVideoState;
import com.zenvitec.buzzvideo.redux.CampaignState;
import com.zenvitec.buzzvideo.redux.ConfigState;
import com.zenvitec.buzzvideo.redux.VideoState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Job J26: the video ad view plays and pauses, lands on full screen and back, and shows its end panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuzzVideoViewTest {

    @Test
    public void playPauseLandingAndFinishedPanel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BuzzVideoState state = new BuzzVideoState(new CampaignState(7L, "https://vast.stand-in.invalid/7"),
                new VideoState(1f), new ConfigState(AutoplayType.ENABLED));
        BuzzVideoView view = new BuzzVideoView(activity, new BuzzVideoAppState(state), new RequestRewardPostbackUsecase(),
                new RequestClickAndFetchVideoItemUsecase(), new RequestEventUrlsUsecase(), new LandingBrowserUsecase(),
                null, new VideoClickChecker(), new DefaultVideoAuthManager());
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view, 320, 180);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 180);
        // The surface and the overlay cover the whole view.
        View surface = view.getChildAt(0), finishedPanel = view.getChildAt(1), overlay = view.getChildAt(2);
        for (View part : new View[]{surface, overlay}) {
            assertEquals(320, part.getWidth());
            assertEquals(180, part.getHeight());
        }

        assertFalse(view.autoPlayVideoIfNotLanded());
        view.updateVisibilityIfNotLanded(true);
        assertTrue(view.autoPlayVideoIfNotLanded());
        assertTrue(view.isVideoPlaying());
        view.pauseVideoIfNotLanded();
        assertTrue(view.isVideoPaused());

        // Full screen: the landing screen plays the video and has control of it until it closes.
        view.landingToFullscreenVideo();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLandingActivity.class.getName(), landing.getComponent().getClassName());
        ActivityController<VideoLandingActivity> screen = Robolectric.buildActivity(VideoLandingActivity.class, landing).setup();
        assertTrue(view.isVideoPlaying());
        view.pauseVideoIfNotLanded();
        view.updateVisibilityIfNotLanded(false);
        assertTrue(view.isVideoPlaying());
        screen.get().finish();
        screen.pause().stop().destroy();
        assertTrue(view.isVideoPlaying());

        assertEquals(View.GONE, finishedPanel.getVisibility());
        view.updateCampaign(7L, true, Collections.emptyList(), Collections.emptyMap(), "payload", 1f, true);
        assertTrue(view.isVideoFinished());
        assertFalse(view.isVideoPlaying());
        assertEquals(View.VISIBLE, finishedPanel.getVisibility());
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(view.autoPlayVideoIfNotLanded());
    }
}
