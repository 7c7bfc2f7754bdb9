/*
 * Binds the two Adjoe partner-app offer rows of the home list: installed offers and recommended
 * offers. Each init method takes the partner app from the AdjoeData and fills the title, icon,
 * points and required play time into views looked up by ID. The first-time-user arrow and messages
 * appear only for the entry at localIndexPos 0, and only when the given FtueArrowType or a stored
 * flag allows. The recommended row also sets up a landscape image that a tap swaps for a video
 * through VideoClickListener, with an error dialog that restores the image, and then calls
 * executeView on a separate ad container. Both rows use getRequiredTimeText to turn the next
 * reward level's seconds into whole minutes.
 */
package com.bradaria.app.ui.home.home_adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.util.HomeFtueUtil;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.widget.MyImageView;

import io.adjoe.sdk.AdjoePartnerApp;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * <p>
 *     Class responsible for showing Adjoe entry items.
 * </p>
 */
public class AdjoeEntryViewUtil {

    /**
     * Tag for the debug logs written by the executeView callbacks.
     */
    private final static String TAG = AdjoeEntryViewUtil.class.getSimpleName();

    /**
     * Builds the required-time line as the localized offer_required_time string, then ": ", then
     * whole minutes, then " min". The minutes come from integer division, so 150 seconds gives "2
     * min" and anything under 60 seconds gives "0 min".
     */
    private static String getRequiredTimeText(AdjoePartnerApp adjoeApp, boolean isInstalledOffer, AdjoePartnerApp.RewardLevel rewardLevel, Context c){
        // Returned as is when no reward level is known.
        String requiredTimeText = "error_no_playtime";
        if(rewardLevel == null){
            //no reward level known: keep the error text
        }
        else if(isInstalledOffer){
            long numSeconds = rewardLevel.getSeconds();
            // Integer division truncates, so 119 seconds gives 1.
            long numMinutes = numSeconds / 60;
            requiredTimeText = LocStringUtil.getLocString0(R.string.offer_required_time, c) + ": " + numMinutes + " min";
        }
        else {
            long numSeconds = rewardLevel.getSeconds();
            long numMinutes = numSeconds / 60;
            requiredTimeText = LocStringUtil.getLocString0(R.string.offer_required_time, c) + ": " + numMinutes + " min";
        }
        return requiredTimeText;
    }

    /**
     * The alert shows the localized playback error text. The given IDialogResponse decides what
     * happens when the user answers; the recommended row passes one that dismisses the dialog and
     * puts the landscape image back.
     */
    private static MediaPlayer.OnErrorListener createVideoErrorListener(final AdjoeData adjoeData, DialogUtil.IDialogResponse resp, final Context context){
        MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener(){

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                String msg = LocStringUtil.getLocString0(R.string.offer_video_playback_error, context);
                String desc = adjoeData.mAdjoeApp.getName();
                String fullMsg = msg + "\n";
                DialogUtil.showGenericAlertDialog1(null, fullMsg, resp, context);
                // Returning true stops VideoView from showing its own error dialog, and it keeps
                // MediaPlayer from calling the completion listener after the error.
                return true; //means error was handled
            }
        };
        return errorListener;
    }


    /**
     * Fills an installed-offer row. The icon loads with icon_default as the default drawable.
     */
    public static void initAdjoeInstalledOfferView(RelativeLayout view, final AdjoeData adjoeData, HomeFtueUtil.FtueArrowType ftueArrowType, final Context context){
        final AdjoePartnerApp adjoeApp = adjoeData.mAdjoeApp;
        String titleUnicode = adjoeApp.getName(); //String that may contain XML entities
        // Entities such as &amp; in the partner name become plain characters before display.
        String title = StringEscapeUtils.unescapeXml(titleUnicode); //String with XML entities unescaped
        TextView textView = view.findViewById(R.id.adjoe_installed_title);
        textView.setText(title);

        ImageView imageView = view.findViewById(R.id.adjoe_installed_img);
        ImageUtil.displayImage1(adjoeApp.getIconURL(), imageView, R.drawable.icon_default, context);

        view.setBackgroundResource(R.drawable.selector_item_offer_background);
        LottieAnimationView arrowImageView = view.findViewById(R.id.adjoe_inst_offer_right_arrow_animation);
        View instAppView = view.findViewById(R.id.adjoe_ftue_play_installed_app_container);
        // Both the arrow and the "play installed app" hint are set in every branch, so the result
        // never depends on what the view showed before.
        if(adjoeData.localIndexPos == 0 && ftueArrowType == HomeFtueUtil.FtueArrowType.ADJOE_ENTRY_INSTALL){
            arrowImageView.setVisibility(View.VISIBLE);
            instAppView.setVisibility(View.VISIBLE);

            // The message comes from the cached group strings as HTML, and Html.fromHtml turns its
            // tags into styled text.
            String htmlText = SharedPrefGroupStrings.getGroupStringsData(context).ftuePlayInstalledAppMsg;
            TextView instAppMessageTextView = instAppView.findViewById(R.id.ftue_msg);
            instAppMessageTextView.setText(Html.fromHtml(htmlText));
        }
        else {
            arrowImageView.setVisibility(View.GONE);
            instAppView.setVisibility(View.GONE);
        }

        // This can be null; getRequiredTimeText then returns its fallback text.
        AdjoePartnerApp.RewardLevel rewardLevel = adjoeApp.getNextRewardLevel(context);

        TextView pointsTextView = view.findViewById(R.id.offer_item_points_regular);
        // The points string plus a space plus the localized short points label; for example "500"
        // becomes "500 " followed by that label.
        String pointsText = adjoeData.getPointsStr(context) + " " + LocStringUtil.getLocString0(R.string.general_points_short, context);
        pointsTextView.setText(pointsText);

        TextView reqTimeTextView = view.findViewById(R.id.adjoe_installed_subtitle); //required time
        String reqTimeStr = AdjoeEntryViewUtil.getRequiredTimeText(adjoeApp, true, rewardLevel, context);
        reqTimeTextView.setText(reqTimeStr);

    }

    /**
     * Fills a recommended-offer row. The video setup is skipped when there is no video URL, and
     * executeView is always called on adjoeAdView at the end.
     */
    public static void initAdjoeRecommendedOfferView(RelativeLayout view, final AdjoeData adjoeData, FrameLayout adjoeAdView, HomeFtueUtil.FtueArrowType ftueArrowType, final Context context){
        final AdjoePartnerApp adjoeApp = adjoeData.mAdjoeApp;

        String titleUnicode = adjoeApp.getName(); //String that may contain XML entities
        String title = StringEscapeUtils.unescapeXml(titleUnicode); //String with XML entities unescaped
        TextView textView = view.findViewById(R.id.offer_item_title);
        textView.setText(title);

        String desc = adjoeApp.getDescription();
        TextView descTextView = view.findViewById(R.id.offer_item_desc);
        // An empty description hides the view so it takes no space. getDescription must not return
        // null here, because length() is called on it.
        if(desc.length() > 0){
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(desc);
        }
        else {
            descTextView.setVisibility(View.GONE);
        }

        ImageView imageView = view.findViewById(R.id.offer_item_img);
        ImageUtil.displayImage1(adjoeApp.getIconURL(), imageView, R.drawable.icon_default, context);

        // The frame holds both the landscape image and the video view, and the code keeps only one
        // of them visible at a time.
        FrameLayout videoFrameLayout = view.findViewById(R.id.display_id); //which container to use: VideoView or MyImageView
        final MyImageView landscapeImpageView = videoFrameLayout.findViewById(R.id.offer_item_landscape_img);
        final VideoView videoView = videoFrameLayout.findViewById(R.id.offer_item_landscape_video);
        final View topLayoutContainer = view.findViewById(R.id.adjoe_item_top_container);
        final View playIconView = videoFrameLayout.findViewById(R.id.play_video_icon);
        final View progressBar = videoFrameLayout.findViewById(R.id.video_progressbar);
        if(adjoeData.getAppVideoUrl() != null){

            // Runs when the user answers the playback-error dialog. It returns the row to its idle
            // state: image shown, video gone, play icon shown, spinner hidden.
            DialogUtil.IDialogResponse resp = new DialogUtil.IDialogResponse() {
                @Override
                public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType) {
                    alertDialog.dismiss();
                    progressBar.setVisibility(View.INVISIBLE);
                    landscapeImpageView.setVisibility(View.VISIBLE);
                    ImageUtil.displayImage1(adjoeApp.getLandscapeImageURL(), landscapeImpageView, R.drawable.offer_landscape_img_default, context);

                    videoView.setVisibility(View.GONE);
                    playIconView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            };
            // The error listener is registered before the URI is set, so errors raised while
            // opening the video reach it.
            videoView.setOnErrorListener(AdjoeEntryViewUtil.createVideoErrorListener(adjoeData, resp, context));
            videoView.setVideoURI(Uri.parse(adjoeData.getAppVideoUrl()));

            //initially show image first:
            landscapeImpageView.setVisibility(View.VISIBLE);
            ImageUtil.displayImage1(adjoeApp.getLandscapeImageURL(), landscapeImpageView, R.drawable.offer_landscape_img_default, context);

            // The video stays hidden and the play icon is shown until the user taps the container.
            videoView.setVisibility(View.GONE);
            playIconView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            // Registered only once for each image view. When the image reports a valid height, the
            // frame takes that height, so the video later fills the same area as the image. The
            // height is assigned only when it differs.
            if(landscapeImpageView.isReesponseSet() == false){
                landscapeImpageView.setMeasureResponse(new MyImageView.IMeasureResponse() {
                    @Override
                    public void onValidMeasure(int height) {
                        if(videoFrameLayout.getLayoutParams().height != height){
                            videoFrameLayout.getLayoutParams().height = height;
                        }
                    }
                });
            }

            // A tap anywhere on the top container toggles play and pause. The listener keeps
            // references to these views and the app for later restores.
            VideoClickListener vidClickList = new VideoClickListener(videoView, playIconView, progressBar, context, landscapeImpageView, adjoeApp);
            MyUtil.enableButton(topLayoutContainer, vidClickList);
        }
        else {
            landscapeImpageView.setVisibility(View.VISIBLE);
            ImageUtil.displayImage1(adjoeApp.getLandscapeImageURL(), landscapeImpageView, R.drawable.offer_landscape_img_default, context);

            videoView.setVisibility(View.GONE);
            // With no video the play icon is INVISIBLE rather than GONE, so it still keeps its
            // space in the layout.
            playIconView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        view.setBackgroundResource(R.drawable.selector_item_offer_background);
        LottieAnimationView arrowImageView = view.findViewById(R.id.adjoe_offer_right_arrow_animation);

        // The arrow shows only for the first entry when the FTUE type is ADJOE_ENTRY_RECOMMENDED.
        if(adjoeData.localIndexPos == 0 && ftueArrowType == HomeFtueUtil.FtueArrowType.ADJOE_ENTRY_RECOMMENDED){
            arrowImageView.setVisibility(View.VISIBLE);
        }
        else {
            arrowImageView.setVisibility(View.GONE);
        }

        View firstClickContainer = view.findViewById(R.id.adjoe_ftue_first_click_container);
        // The first-click hint depends on the stored flag and the entry position, not on
        // ftueArrowType.
        boolean showFirstClickPopup = SharedPrefBool.getBooleanFlag1(SharedPrefBool.BoolKey.FTUE_SHOW_FIRST_CLICK_MSG, context);
        if(adjoeData.localIndexPos == 0 && showFirstClickPopup){
            firstClickContainer.setVisibility(View.VISIBLE);

            String htmlText = SharedPrefGroupStrings.getGroupStringsData(context).ftueFirstClickOfferMsg;

            TextView msgTextView = firstClickContainer.findViewById(R.id.ftue_first_click_msg);
            msgTextView.setText(Html.fromHtml(htmlText));
        }
        else {
            firstClickContainer.setVisibility(View.GONE);
        }

        TextView pointsTextView = view.findViewById(R.id.offer_item_points_regular);
        // Unlike the installed row, the label here is fixed text and not a localized string.
        String pointsText = adjoeData.getPointsStr(context) + " Karma Points";
        pointsTextView.setText(pointsText);

        AdjoePartnerApp.RewardLevel rewardLevel = adjoeApp.getNextRewardLevel(context);

        TextView reqTimeView = view.findViewById(R.id.offer_item_info); //required time
        String reqTimeStr = AdjoeEntryViewUtil.getRequiredTimeText(adjoeApp, false, rewardLevel, context);

        reqTimeView.setText(reqTimeStr);

        // Called on every bind with the separate adjoeAdView container. The callbacks only log, so
        // their result never changes the row.
        adjoeApp.executeView(context, adjoeAdView, new AdjoePartnerApp.ViewListener() {
            @Override
            public void onFinished() {
                Log.d(TAG, "SUCCESS");
            }

            @Override
            public void onAlreadyViewing() {
                Log.d(TAG, "Already Viewing");
            }

            @Override
            public void onError() {
                Log.d(TAG, "ERROR");
            }
        });

    }
}
