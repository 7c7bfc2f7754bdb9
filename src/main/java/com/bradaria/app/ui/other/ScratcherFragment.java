/*
 * Shows one scratch-card page for the scratcher stored through the static setScratcherData, which
 * must run before the view is created because onCreateView reads its id. Each onResume calls
 * loadScratcher, which either re-renders a response kept from a fetch within the last 20 seconds
 * or hides the content and starts a fetch whose success callback stores and renders the response.
 * Two ScratchView covers, over the multiplier row and over the board, report how much has been
 * scratched. Past half, a cover is fully revealed, and when both are revealed a revealed request
 * is sent. Its success shows a reward dialog, deletes the scratcher locally and finishes the
 * activity through finishAfterInterstitial.
 */
package com.bradaria.app.ui.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.ScratcherFetchRequest;
import com.belrolio.http_request.ScratcherRevealedRequest;
import com.belrolio.model.ScratcherData;
import com.belrolio.model.ScratcherPageData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.widget.ScratchView;
import com.bradaria.app.R;
import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefTimeStamp;
import com.bradaria.app.sdk.SDKUtil;
import com.bradaria.app.ui.home.HomeSecondaryFragment;
import com.bradaria.app.util.InterstitialUtil;
import com.bradaria.app.util.RequestAppUtil;
import com.bradaria.app.util.ScratcherUtil;
import com.bradaria.app.util.ViewUtil;
import com.bradaria.app.utils_dialog.RewardScratcherDialogUtil;
import com.bradaria.app.utils_dialog.ScratcherPayoutTblDialogUtil;

public class ScratcherFragment extends Fragment
{
    private static final String TAG = ScratcherFragment.class.getSimpleName();

    /**
     * Used only as a loading spinner around the two requests, because swiping is switched off in
     * onCreateView.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScratcherFetchRequest fetchRequest;
    private ScratcherRevealedRequest revealedRequest;
    /**
     * Kept from onCreateView so that callbacks, loadScratcher and the reveal checks can reach
     * views after the view has been created.
     */
    private View rootView;
    /**
     * Swipe-hint animations over each cover, hidden by the matching reveal listener on the first
     * scratch progress.
     */
    private View multiplierSwipeView, boardSwipeView;

    /**
     * Static, so it is shared by every instance of this fragment. Rendering colours, the fetched
     * and revealed ids, and the local DB and preference entries all come from it.
     */
    private static ScratcherData scratcherData;
    /**
     * Epoch milliseconds of the last successful fetch, where 0 forces a refetch. It is static, but
     * it is only used together with the instance field responseInfo.
     */
    private static long lastFetchTimeMs = 0;
    /**
     * The last fetch response. A new fragment instance starts with null here, so it fetches even
     * when lastFetchTimeMs is still recent.
     */
    private ScratcherFetchRequest.ResponseInfo responseInfo;

    /**
     * Fills the page from a fetch response and makes visible what clearScratcherViews hid. Colours
     * and the main icon come from scratcherData's animal type, not from the response. Callers pass
     * the field rootView as root, so the mixed lookups hit the same tree.
     */
    private void renderScratcher(final ScratcherFetchRequest.ResponseInfo responseInfo,
                                 final View root,
                                 final AppCompatActivity activity)
    {
        final ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo =
                ScratcherUtil.getScratcherInfo(scratcherData.animalTypeEnum);
        TextView scratcherTitle = root.findViewById(R.id.scratcher_title);
        scratcherTitle.setText(responseInfo.scratcherTitle);
        scratcherTitle.setBackgroundColor(activity.getResources().getColor(scratcherVisualInfo.defaultColorId));

        rootView.findViewById(R.id.scratcher_multiplier_top_container).setVisibility(View.VISIBLE);
        TextView scratcherMainText = root.findViewById(R.id.scratcher_main_text);
        scratcherMainText.setVisibility(View.VISIBLE);
        scratcherMainText.setText(responseInfo.maxScratchPointsMsg);

        final ImageView scratcherImgBG = root.findViewById(R.id.scratcher_img_bg);
        scratcherImgBG.setVisibility(View.VISIBLE);
        scratcherImgBG.setImageResource(scratcherVisualInfo.scratcherBgImgId);

        final ImageView scratcherMainIcon = root.findViewById(R.id.scratcher_main_img);
        scratcherMainIcon.setVisibility(View.VISIBLE);
        scratcherMainIcon.setImageResource(scratcherVisualInfo.animalIconId);

        final TextView payoutTblLink = root.findViewById(R.id.scratcher_payout_table_link);
        payoutTblLink.setVisibility(View.VISIBLE);
        // Opens the payout table dialog built from this response's label, title and points
        // distribution list.
        payoutTblLink.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ScratcherPayoutTblDialogUtil.showTable(responseInfo.payoutTableLabel,
                                                       responseInfo.scratcherTitle,
                                                       scratcherData,
                                                       responseInfo.pointsDistributionTextList,
                                                       ////////////////////////////////////////
                       new ScratcherPayoutTblDialogUtil.IScratcherResponse()
                       {
                           @Override
                           public void onDismiss(final AlertDialog dialog)
                           {
                               // Dismissing first and then setting SYSTEM_UI_FLAG_FULLSCREEN puts
                               // the page back into full screen after the dialog.
                               dialog.dismiss();

                               // re-hides the status bar after dismissing the dialog.
                               activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                           }
                           ////////////////////////////////////////
                       }, activity);
            }
            ////////////////////////////////////////
        });
        payoutTblLink.setText(responseInfo.payoutTableLabel);
        /////////////////////////////////////////////
        LinearLayout scratcherMulContainer = root.findViewById(R.id.scratcher_multiplier_container);
        // The row is emptied before rebuilding, because renderScratcher runs again on each resume
        // inside the 20-second window and would otherwise append duplicate entries.
        while(0 < scratcherMulContainer.getChildCount())
        {
            scratcherMulContainer.removeViewAt(0);
        }
        // The weight sum equals the entry count and each child gets weight 1. For example, 4
        // multipliers each take a quarter of the row width.
        scratcherMulContainer.setWeightSum(responseInfo.multiplierTextList.size());
        //////////
        rootView.findViewById(R.id.scratcher_board_top_container).setVisibility(View.VISIBLE);
        for(int i = 0; i < responseInfo.multiplierTextList.size(); i++)
        {
            final ScratcherPageData scratcherPageData = responseInfo.multiplierTextList.get(i);
            final TextView textView = (TextView)scratcherMulContainer.getChildAt(i);
            //////////
            TextView textViewNew;
            // The active or inactive look is applied by building each TextView on a
            // ContextThemeWrapper of the matching style, with defStyleAttr 0.
            if(scratcherPageData.bActive)
            {
                textViewNew = new TextView(new ContextThemeWrapper(activity,
                                                                   R.style.ScratcherMultiplierTextActive), null, 0);
            }
            else
            {
                textViewNew = new TextView(new ContextThemeWrapper(activity,
                                                                   R.style.ScratcherMultiplierTextInactive), null, 0);
            }
            textViewNew.setText(scratcherPageData.txtMsg);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                  LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;    // this row is weight-ed.
            scratcherMulContainer.addView(textViewNew, layoutParams);
        }
        /////////////////////////////////////////////
        for(int i = 0; i < responseInfo.scratcherDisplayList.size(); i++)
        {
            final ScratcherPageData scratcherPageData = responseInfo.scratcherDisplayList.get(i);
            ScratcherUtil.ScratcherVisualInfo scratcherInfo2 = ScratcherUtil.getScratcherInfo(scratcherPageData.scratcherAnimalTypeEnum);
            // Board slots are found by name from the 1-based index. For example, i = 0 looks up
            // "scratcher_position_1", so the layout needs one such view for every display entry.
            int int1 = i + 1;
            String viewName = "scratcher_position_";
            String positionName = viewName + int1;
            RelativeLayout container2 = (RelativeLayout)ViewUtil.getViewByString(positionName, root, activity);
            ImageView imageView = container2.findViewById(R.id.scratcher_item_icon);
            // Each slot shows the icon of that entry's own animal type, tinted with the active or
            // inactive colour before it is set.
            Drawable drawable = activity.getResources().getDrawable(scratcherInfo2.animalIconId);

            if(scratcherPageData.bActive)
            {
                int color = activity.getResources().getColor(R.color.scratcher_active);
                DrawableUtil.tintDrawableColor(color, drawable);
            }
            else
            {
                int color = activity.getResources().getColor(R.color.scratcher_inactive);
                DrawableUtil.tintDrawableColor(color, drawable);
            }
            imageView.setImageDrawable(drawable);
        }
    }
    /**
     * Puts the page into a loading state while a fetch runs. The title text is blanked but keeps
     * the page colour, and the top container gets the faded colour, which renderScratcher never
     * sets itself. The multiplier row, board and payout link are hidden until the next render.
     */
    private void clearScratcherViews(View root, AppCompatActivity activity)
    {
        final ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo =
                ScratcherUtil.getScratcherInfo(scratcherData.animalTypeEnum);
        TextView scratcherTitle = root.findViewById(R.id.scratcher_title);
        scratcherTitle.setText("");
        scratcherTitle.setBackgroundColor(activity.getResources().getColor(scratcherVisualInfo.defaultColorId));

        TextView scratcherMainText = root.findViewById(R.id.scratcher_main_text);
        scratcherMainText.setVisibility(View.INVISIBLE);

        RelativeLayout scratcherTopContainer = root.findViewById(R.id.scratcher_top_container);
        scratcherTopContainer.setBackgroundColor(activity.getResources().getColor(scratcherVisualInfo.fadedColorId));

        View scratcherImgBG = root.findViewById(R.id.scratcher_img_bg);
        scratcherImgBG.setVisibility(View.INVISIBLE);

        View scratcherMainIcon = root.findViewById(R.id.scratcher_main_img);
        scratcherMainIcon.setVisibility(View.INVISIBLE);
        /////////////////////////////////////////////
        rootView.findViewById(R.id.scratcher_multiplier_top_container).setVisibility(View.INVISIBLE);
        //////////
        rootView.findViewById(R.id.scratcher_board_top_container).setVisibility(View.INVISIBLE);

        rootView.findViewById(R.id.scratcher_payout_table_link).setVisibility(View.INVISIBLE);
    }
	///////////
	private ScratcherFetchRequest.IRequestResponse createFetchCallback(final AppCompatActivity activity)
	{
        // Callbacks for the page fetch. The loader is shown on start and hidden in onFinally.
        ScratcherFetchRequest.IRequestResponse requestResponse =
                new ScratcherFetchRequest.IRequestResponse()
                {
                    @Override
                    public void onStartService()
                    {
                        SwipeLoaderUtil.safeShowLoader(swipeRefreshLayout);
                    }
                    @Override
                    public void onSuccess(final ScratcherFetchRequest.ResponseInfo response)
                    {
                        // The activity is read again at response time. If the fragment has been
                        // detached by then, the response is dropped without rendering, storing or
                        // timestamping.
                        final AppCompatActivity activity = (AppCompatActivity)getActivity();
                        if(null == activity)
                        {
                            return;
                        }
                        // Stored before rendering and timestamped after it, so loadScratcher can
                        // reuse it for a later resume. The timestamp is set only on success, so a
                        // failed fetch leaves no cache.
                        responseInfo = response;
                        renderScratcher(responseInfo, rootView, activity);
                        /////////////////////////////////////////
                        lastFetchTimeMs = TimeUtil.getCurrentTimeMs();
                    }
                    @Override
                    public void onError(final ErrorParseUtil.ErrorObject errorObject)
                    {
                        ErrorDialogUtil.showErrorDialog3(errorObject, new ErrorDialogUtil.IErrorResponse()
                        {
                            @Override
                            public void onClickErrorDismiss()
                            {
                                // A fetch error leaves nothing to show, so dismissing the error
                                // dialog closes the whole activity. The home fragment's static
                                // fetch timestamp is zeroed first. The activity used here is the
                                // parameter captured when the callback was built.
                                HomeSecondaryFragment.sFetchTS_HomeFull = 0;
                                activity.finish();
                            }
                        }, activity);
                    }
                    @Override
                    public void onFinally()
                    {
                        SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);
                    }
                };
        ///////////////////////////////////////
        return requestResponse;
	}
    /**
     * Listener for the board cover. onCreateView passes 0.5, so the cover completes at half
     * scratched.
     */
    private ScratchView.IRevealListener createBoardRevealListener(float revealPercentCompleteThreshold)
    {
        final float revealPercent = revealPercentCompleteThreshold;
        ///////////
        ScratchView.IRevealListener revealListener =
                new ScratchView.IRevealListener()
                {
                    @Override
                    public void onRevealPercentChangedListener(ScratchView scratchView,
                                                               float percentRevealed)
                    {
                        // The first progress report hides the board swipe hint. The visibility
                        // check avoids resetting it on every later report.
                        if(boardSwipeView.getVisibility() == View.VISIBLE)
                        {
                            boardSwipeView.setVisibility(View.GONE);
                        }
                        ///////////////////////////////
                        if(revealPercent <= percentRevealed)
                        {
                            // Revealing fully makes isRevealed true for this cover. For example,
                            // 0.62 reached against 0.5 completes it. The request is sent only from
                            // the report where the other cover is already revealed too.
                            scratchView.reveal();

                            if(isBothCoversRevealed())
                            {
                                requestRevealedScratcher();
                            }
                        }
                    }
                };
        ///////////////////////////////////////
        return revealListener;
    }
    /**
     * Same flow as the board listener, but for the multiplier cover and its own swipe hint.
     */
    private ScratchView.IRevealListener createMultiplierRevealListener(float revealPercentCompleteThreshold)
    {
        final float revealPercent = revealPercentCompleteThreshold;
        ///////////
        ScratchView.IRevealListener revealListener =
                new ScratchView.IRevealListener()
                {
                    @Override
                    public void onRevealPercentChangedListener(ScratchView scratchView,
                                                               float percentRevealed)
                    {
                        // Only the multiplier hint is hidden here, so each hint stays until its
                        // own cover is scratched.
                        if(multiplierSwipeView.getVisibility() == View.VISIBLE)
                        {
                            multiplierSwipeView.setVisibility(View.GONE);
                        }
                        ///////////////////////////////
                        if(revealPercent <= percentRevealed)
                        {
                            scratchView.reveal();

                            if(isBothCoversRevealed())
                            {
                                requestRevealedScratcher();
                            }
                        }
                    }
                };

        return revealListener;
    }
    ///////////
    private boolean isBothCoversRevealed()
    {
        // Both covers are looked up by id on each call rather than kept in fields. The result is
        // true only when each reports isRevealed.
        ScratchView scratchView = rootView.findViewById(R.id.scratch_multiplier_cover);
        boolean multiplierRevealed = scratchView.isRevealed();
        scratchView = rootView.findViewById(R.id.scratch_board_cover);
        boolean boardRevealed = scratchView.isRevealed();
        if(multiplierRevealed && boardRevealed)
        {
            return(true);
        }

        return(false);
    }
    ///////////
    private void requestRevealedScratcher()
    {
        // Reports to the server that this page's scratcher has been fully revealed. The result
        // decides which reward dialog is shown.
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        final IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
        /////////////////////////////////////////////////////////
        ScratcherRevealedRequest.IRequestResponse revealedResponse =
                new ScratcherRevealedRequest.IRequestResponse()
                {
                    @Override
                    public void onStartService()
                    {
                        SwipeLoaderUtil.safeShowLoader(swipeRefreshLayout);
                    }
                    @Override
                    public void onSuccess(final ScratcherRevealedRequest.ResponseInfo response)
                    {
						// remove the viewed entry.
						SharedPrefTimeStamp.deleteEntry(
								SharedPrefTimeStamp.TimeStampKey.PREFIX_VIEWED_SCRATCHER_PAGE_TS,
								scratcherData.scratcherId, activity);
                        // Positive points get a dialog with the points string, and zero points get
                        // a title-only dialog. Both dismiss paths delete the scratcher from DbHome
                        // and then leave through finishAfterInterstitial.
                        if(response.pointsGreaterThanZero)
                        {
                            RewardScratcherDialogUtil.showScratcherPointNotice(response.dialogTitle,
                                                                               response.dialogPointsStr,
                                    //////////////////
                                    new RewardScratcherDialogUtil.ShowDialogClick()
                                    {
                                        @Override
                                        public void onDismissScratcher()
                                        {
                                            // as this page has just completed, delete the scratcher from the DB.
                                            DbHome.deleteSingleScratcher(scratcherData.scratcherId);
                                            finishAfterInterstitial(activity);
                                        }
                                        ///////////////////////////////////////
                                    }, activity);
                        }
                        else
                        {
                            RewardScratcherDialogUtil.showScratcherPointZero(response.dialogTitle,
                                    //////////////////
                                    new RewardScratcherDialogUtil.ShowDialogClick()
                                    {
                                        @Override
                                        public void onDismissScratcher()
                                        {
                                            // as this page has just completed, delete the scratcher from the DB.
                                            DbHome.deleteSingleScratcher(scratcherData.scratcherId);
                                            finishAfterInterstitial(activity);
                                        }
                                        ///////////////////////////////////////
                                    }, activity);
                        }
                    }
                    @Override
                    public void onError(final ErrorParseUtil.ErrorObject errorObject)
                    {
                        // Unlike a fetch error, a reveal error only shows a dialog and keeps the
                        // page open.
                        ErrorDialogUtil.showErrorDialog2(errorObject, activity);
                    }
                    @Override
                    public void onFinally()
                    {
                        SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);
                    }
                };
        ///////////////////////////////////////////
		revealedRequest.startRevealedScratcher(scratcherData.scratcherId, requestHelper,
											   revealedResponse, activity);
    }
	///////////
    public static void setScratcherData(ScratcherData inScratcherData)
    {
        // This compares references, not ids. Passing the same object keeps the timestamp so a
        // cached response can be reused, while any other object, even with an equal id, zeroes it
        // and forces a fetch.
        if(scratcherData != inScratcherData)
        {
            // reset the fetchTS so that a new scratcher is fetched.
            lastFetchTimeMs = 0;
        }
        scratcherData = inScratcherData;
    }
    ///////////
    private void loadScratcher(AppCompatActivity activity)
    {
        // The cached response is reused only when TimeUtil does not report lastFetchTimeMs as
        // outdated for a 20 * 1000 = 20000 ms window and a response is held. A zeroed timestamp or
        // a null response takes the fetch path.
        boolean bFreshTimestamp = false;
        if(false == TimeUtil.timeStampIsOutdated(20 * 1000, lastFetchTimeMs))
        {
            bFreshTimestamp = true;
        }

        if(bFreshTimestamp && (null != responseInfo))
        {
            // use existing data
            renderScratcher(responseInfo, rootView, activity);
        }
        else
        {
            // create new data
            clearScratcherViews(rootView, activity);
            // The views are cleared before the request so an earlier page's content does not show
            // while loading. The fetch callback does the render.
            final IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
            fetchRequest.startGetScratcher(
                    scratcherData.scratcherId, requestHelper, activity,
                    createFetchCallback(activity));
        }
    }
	//////////////////////////////////////////
	private static void finishAfterInterstitial(final Activity activity)
	{
        // The activity finishes either right away or inside the interstitial's onComplete,
        // whatever the completion type reported.
        boolean bShow = shouldShowInterstitial();
        ///////////
        if(bShow)
        {
            InterstitialUtil.tryShowNonIncent(
					InterstitialUtil.PlacementType.SCRATCHER_REVEALED,
					new SDKUtil.IResponseInterstitial()
                    {
                        ///////////
                        @Override
                        public void onDisplay()
                        {
                        }
                        ///////////
                        @Override
                        public void onComplete(SDKUtil.CompleteType completeType)
                        {
                            activity.finish();
                        }
                    }, activity);
        }
        else
        {
            activity.finish();
        }
    }
	
	/**
	 * Returns true with no conditions, so finishAfterInterstitial tries the interstitial on each
	 * completed page.
	 */
	private static boolean shouldShowInterstitial()
	{
		return(true);
	}

    	///////////
	///////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// This local shadows the field until it is copied into this.rootView below. The reveal
		// listeners read the field only when scratching starts, after it is set.
		View rootView = inflater.inflate(R.layout.fragment_scratcher, container, false);
		final AppCompatActivity activity = (AppCompatActivity)getActivity();
		///////////
		FloatingActionButton fab = rootView.findViewById(R.id.scratcher_fab_btn);
		// The close button plays the dismiss sound and finishes the activity without sending a
		// revealed request.
		fab.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				AudioUtil.playDismissPage(activity);
				////////////////////////////
				activity.finish();
			} });
		swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_scratcher);
		swipeRefreshLayout.setEnabled(false);	// swipe refresh is disabled on this view.
		///////////
		fetchRequest = new ScratcherFetchRequest();
		revealedRequest = new ScratcherRevealedRequest();
		///////////
		final ScratchView multiplierScratchView = rootView.findViewById(R.id.scratch_multiplier_cover);
		multiplierScratchView.setVisibility(View.VISIBLE);
		// 0.5f is the share of the cover that must be scratched before it fully reveals.
		multiplierScratchView.setRevealListener(createMultiplierRevealListener(0.5f));

        final ScratchView boardScratchView = rootView.findViewById(R.id.scratch_board_cover);
        boardScratchView.setVisibility(View.VISIBLE);
        boardScratchView.setRevealListener(createBoardRevealListener(0.5f));

        //////////////////////////////
		this.rootView = rootView;
		///////////
		multiplierSwipeView = rootView.findViewById(R.id.swipe_animation_multiplier);
        boardSwipeView = rootView.findViewById(R.id.swipe_animation);
		///////////
		multiplierSwipeView.setVisibility(View.VISIBLE);
        // Both hints start visible and are hidden separately by their cover's first progress
        // report.
        boardSwipeView.setVisibility(View.VISIBLE);

        /////////////////////////////
		// update/set the TS for when this view was first shown.
        final long nowTSMs = TimeUtil.getCurrentTimeMs();
		// Records when this scratcher page was shown, keyed by its id. The revealed request's
		// success deletes this entry.
		SharedPrefTimeStamp.setLongTimeValue(
				SharedPrefTimeStamp.TimeStampKey.PREFIX_VIEWED_SCRATCHER_PAGE_TS,
				scratcherData.scratcherId, nowTSMs, activity);
        ///////////
        AudioUtil.playShowScratcherPage(activity);
		///////////
		return(rootView);
    }
	////////////////////
	@Override
	public void onResume()
	{
	    // Loading runs on every resume, not only on creation, so returning to the page re-renders
	    // from the cached response or fetches again.
	    super.onResume();
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
		loadScratcher(activity);
    }
    ///////////
}
