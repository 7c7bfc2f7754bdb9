/*
 * Handles taps on the recommended offer's video area, switching between the landscape image and
 * the VideoView. On a tap while playing, it pauses and sends VIDEO_PAUSE. When nothing has played
 * or buffered yet, it adds completion and prepared listeners, shows the spinner and starts the
 * video; the prepared callback hides the spinner and sends VIDEO_PLAY. In other cases it resumes
 * from the current position. Its package-visible fields are read by VideoCompletionListener.
 */
package com.bradaria.app.ui.home.home_adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.bradaria.app.sdk.AdjoeUtil;
import com.bradaria.app.widget.MyImageView;

import io.adjoe.sdk.AdjoePartnerApp;

class VideoClickListener implements View.OnClickListener {

    /**
     * These fields have package access so that VideoCompletionListener can restore the same views
     * after playback ends.
     */
    final VideoView videoView;
    final View playIconView;
    final View progressBar;
    final Context context;
    final MyImageView landscapeImageView;
    final AdjoePartnerApp adjoeApp;

    VideoClickListener(VideoView videoView, View playIconView, View progressBar, Context context, MyImageView landscapeImageView, AdjoePartnerApp adjoeApp) {
        this.videoView = videoView;
        this.playIconView = playIconView;
        this.progressBar = progressBar;
        this.context = context;
        this.landscapeImageView = landscapeImageView;
        this.adjoeApp = adjoeApp;
    }

    @Override
    public void onClick(View view) {
        if(this.videoView.isPlaying()){
            //pause it
            this.videoView.pause();
            this.playIconView.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);

            AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.VIDEO_PAUSE, this.context);
        }
        else {
            //play it again
            int position = this.videoView.getCurrentPosition();
            int buffered = this.videoView.getBufferPercentage();

            //not sure, if this the correct way to resume it at position
            if(position == 0 && buffered == 0){
                // The spinner is VISIBLE while the video loads, so a repeat tap during loading
                // does nothing and does not start the video twice.
                if(this.progressBar.getVisibility() == View.INVISIBLE){
                    this.videoView.setOnCompletionListener(new VideoCompletionListener(this));
                    this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            progressBar.setVisibility(View.INVISIBLE);
                            AdjoeUtil.sendUserEvent(AdjoeUtil.EventKey.VIDEO_PLAY, context);
                        }
                    });

                    this.videoView.setVisibility(View.VISIBLE);
                    this.landscapeImageView.setVisibility(View.INVISIBLE);
                    this.playIconView.setVisibility(View.INVISIBLE);
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.videoView.start();
                }
            }
            else {
                // Resumes without the spinner and without sending a VIDEO_PLAY event.
                this.videoView.setVisibility(View.VISIBLE);
                this.playIconView.setVisibility(View.INVISIBLE);
                this.videoView.start();
            }
        }
    }


}
