/*
 * When a video finishes, puts the offer row back in its idle state: the landscape image is
 * reloaded and shown, the video is hidden, the play icon returns, the spinner is hidden and a
 * VIDEO_ENDED event is sent.
 */
package com.bradaria.app.ui.home.home_adapter;

import android.media.MediaPlayer;
import android.view.View;

import com.belrolio.util.ImageUtil;
import com.bradaria.app.R;
import com.bradaria.app.sdk.AdjoeUtil;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * Gives access to the row's views, context and partner app held by the click listener that
     * registered this one.
     */
    final VideoClickListener clickListener;

    VideoCompletionListener(VideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        clickListener.landscapeImageView.setVisibility(View.VISIBLE);
        String landscapeImageUrl = clickListener.adjoeApp.getLandscapeImageURL();
        ImageUtil.displayImage1(landscapeImageUrl, clickListener.landscapeImageView, R.drawable.offer_landscape_img_default, clickListener.context);

        clickListener.videoView.setVisibility(View.GONE);
        clickListener.playIconView.setVisibility(View.VISIBLE);
        clickListener.progressBar.setVisibility(View.INVISIBLE);
        AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.VIDEO_ENDED, clickListener.context);
    }

}
