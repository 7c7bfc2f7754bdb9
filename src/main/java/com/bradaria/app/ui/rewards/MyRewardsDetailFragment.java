/*
 * Shows one received gift card held in the static sReceivedCard, which must be non-null when the
 * view is created. onCreateView binds the fixed parts and hooks this screen to the card's timer.
 * Each onResume redraws from the cached card and, when shouldFetchCard asks for it, fetches the
 * full detail. That response swaps the card here and in the list's static cardList, restarts the
 * timer loop while the card is locked, and redraws. Timer ticks redraw the countdown until it runs
 * out, then mark the list stale and close the screen. The archive menu item asks for confirmation,
 * sends the archive request, tells the listener to drop the card and closes the screen.
 */
package com.bradaria.app.ui.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrolio.http_request.GiftCardArchiveRequest;
import com.belrolio.http_request.GiftCardReceivedDetailRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.RequestAppUtil;

/**
 * Details of gift card
 */
@SuppressWarnings("FieldCanBeLocal")
public class MyRewardsDetailFragment extends Fragment {
    private static final String TAG = MyRewardsDetailFragment.class.getSimpleName();

    /**
     * Every binding path reads this static card, so it must be non-null whenever the view is
     * drawn; a detail fetch replaces it with a new instance and a successful archive sets it to
     * null.
     */
    public static GiftCardReceivedData sReceivedCard; //the card data which was clicked on
    /**
     * The archive success handler calls this without a null check, so it must be set before an
     * archive can succeed; only one listener is held, and each call replaces the last.
     */
    private static IArhiveSuccessResponse archiveListener;
    /**
     * Confirmation text for the archive dialog, taken from the last detail response; while it is
     * null, shouldFetchCard always asks for a detail fetch.
     */
    private static String archiveMsg;

    public interface IArhiveSuccessResponse {
        void onUpdateGcReceivedList(GiftCardReceivedData receivedCard);
    }

    private GiftCardArchiveRequest archiveRequest;
    private GiftCardReceivedDetailRequest detailRequest;
    private View rootView;
    private ProgressDialog progressDialog;
    private Menu optionsMenu;
    /**
     * The callback this fragment last put on the card, kept so onDestroyView can tell by identity
     * whether the card still holds it.
     */
    private GiftCardReceivedData.IResponseUpdate timerCallback;


    public static void setArchiveResponse(IArhiveSuccessResponse l) {
        archiveListener = l;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Kept for updateArchiveIcon, which runs outside the menu callbacks; until this runs it is
        // null and icon updates are skipped.
        optionsMenu = menu;
        inflater.inflate(R.menu.myrewards_detail, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.giftcard_myrewards_detail_fragment, container, false);
        getArguments();
        // Hooks this screen to the card's current timer loop without creating one; a new loop is
        // created only after a detail fetch finds the card still locked with time left.
        startCardTimer(false);

        rootView = view;
        detailRequest = new GiftCardReceivedDetailRequest();
        archiveRequest = new GiftCardArchiveRequest();
        setHasOptionsMenu(true);
        progressDialog = ProgViewUtil.initProgressDialog(getActivity());

        TextView validityView = (TextView)view.findViewById(R.id.card_holder_detail_tv_validity);
        validityView.setText(sReceivedCard.validityMsg);

        TextView termView = (TextView)view.findViewById(R.id.card_holder_detail_tv_term_body);
        // Terms arrive as HTML markup and are shown as styled text.
        termView.setText(Html.fromHtml(sReceivedCard.terms));

        TextView cardView = (TextView)view.findViewById(R.id.card_holder_detail_card_name);
        cardView.setText(sReceivedCard.cardTitle);

        ImageView imgView = (ImageView)view.findViewById(R.id.iv_holder_detail_card_img);
        ImageUtil.displayImage1(sReceivedCard.iconUrl, imgView, R.drawable.logo_giftcard_default, getActivity());

        RelativeLayout cardHeader = (RelativeLayout)view.findViewById(R.id.card_holder_detail_top_container);
        // The header gets a fixed background shape, which is then tinted with the card's
        // bgColorHex, so every card shows its own colour on the same shape.
        cardHeader.setBackgroundResource(R.drawable.my_rewards_genericcolor_bg);
        Drawable background = cardHeader.getBackground();
        DrawableUtil.setDrawableColor(sReceivedCard.bgColorHex, background);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list may have put its own callback back on the card already.
        if (sReceivedCard != null && sReceivedCard.mTimerResponseUpdate == timerCallback) {
            sReceivedCard.mTimerResponseUpdate = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so a card whose detail is still incomplete is
        // fetched again when the user returns.
        loadCard(getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        } else if (itemId == R.id.action_card_detail_archive) {
            // The card is null after a successful archive, which sets sReceivedCard to null, so a
            // second tap shows the toast instead of archiving again.
            if (sReceivedCard != null) {
                // Archive taps on a locked card are consumed with no action; updateArchiveIcon
                // shows the inactive icon for such cards.
                if (!sReceivedCard.isLocked) {
                    final Activity activity = getActivity();
                    DialogUtil.IDialogResponse r = new DialogUtil.IDialogResponse() {
                        @Override
                        public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType response) {
                            if (response == DialogUtil.ResponseType.POSITIVE) {
                                AudioUtil.playRemoveItem(activity);
                                dialog.dismiss();
                                FragmentActivity lifecycleAct = getActivity();
                                IRequestHelper h = RequestAppUtil.initRequestHelper();
                                // Archives the current static card; progress, errors and success
                                // are all handled by the response built in createArchiveResponse.
                                archiveRequest.beginArchive(sReceivedCard, h, createArchiveResponse(), lifecycleAct);
                            } else {
                                AudioUtil.playDismissPage(activity);
                                dialog.dismiss();
                            }
                        }
                    };
                    DialogUtil.showGenericAlertDialog2(null, archiveMsg, r, activity);
                }
            } else {
                String msg = "Something went wrong. Please try re-entering this page again";
                MyUtil.showContextToast(msg, getActivity());
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        //Display icon in fragment
        updateArchiveIcon(sReceivedCard, optionsMenu, getActivity());
    }

    /**
     * Asks for a fetch when an unlocked card has no code yet, or when no archive message has been
     * loaded. For example, an unlocked card with a null cardCodeValue gives true whatever
     * archiveMsg is, while a locked card with archiveMsg already set gives false.
     */
    private static boolean shouldFetchCard(GiftCardReceivedData cardData, String cardArchiveMsg) {
        if (!cardData.isLocked && (cardData.cardCodeValue == null)) {
            return true;
        } else if (cardArchiveMsg == null) {
            return true;
        }
        return false;
    }

    private void loadCard(Activity activity) {
        if (sReceivedCard == null) return;
        // Both branches draw from the cached card first, so the screen is filled at once; when a
        // fetch runs, its response redraws with fresh data.
        if (shouldFetchCard(sReceivedCard, archiveMsg)) {
            refreshCardView(activity);
            IRequestHelper h = RequestAppUtil.initRequestHelper();
            detailRequest.fetchMyCardSingle(sReceivedCard, h, createDetailResponse(), activity);
        } else {
            refreshCardView(activity);
        }
    }

    private GiftCardReceivedDetailRequest.IRequestResponse createDetailResponse() {
        return new GiftCardReceivedDetailRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject error) {
                ErrorDialogUtil.showErrorDialog2(error, getActivity());
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                FragmentActivity activity = getActivity();
                progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_loading, activity));
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(GiftCardReceivedDetailRequest.ResponseInfo responseInfo) {
                if (sReceivedCard != null) {
                    // The old instance's loop is stopped before the swap, because the new instance
                    // gets its own loop below and the old one would keep ticking.
                    sReceivedCard.stopCardTimerLoop();
                }
                sReceivedCard = responseInfo.receivedCard;
                archiveMsg = responseInfo.archiveConfirmMsg;
                // Puts the new instance into the list's static cardList in place of the one with
                // the same cardId, so the list's later removal by identity finds this object.
                MyRewardsMainFragment.replaceCard(sReceivedCard);
                if (sReceivedCard.isLocked) {
                    // Only a locked card with time left gets a new loop; startCardTimer(true) also
                    // moves this fragment's callback to the new instance.
                    if (sReceivedCard.refTimeRemainingMillis > 0) {
                        startCardTimer(true);
                    }
                }
                refreshCardView(getActivity());
            }
        };
    }

    /**
     * Called from the card's timer loop; unlocked cards are ignored. If the time left still covers
     * the tick, the detail is redrawn as locked. For example, 5000 ms left and a 1000 ms tick
     * gives 4000, so it redraws; 5000 ms left and a 6000 ms tick gives -1000, so the card counts
     * as expired.
     */
    private void handleCardTimerTick(GiftCardReceivedData cardData, int millisToAdd, Context context) {
        if (cardData == null) return;
        if (cardData.isLocked) {
            boolean timeExpired = true;
            if ((cardData.refTimeRemainingMillis - millisToAdd) >= 0) {
                timeExpired = false;
                bindCardDetail(rootView, cardData, true, context);
            }
            if (timeExpired) {
                //time expired while this card was still active. keeping checks to refresh main list
                MyRewardsMainFragment.sFetchTS_cardList = 0;
                // Dropping the callback stops further ticks from reaching this fragment while its
                // activity finishes.
                cardData.mTimerResponseUpdate = null;
                getActivity().finish();
            }
        }
    }


    /**
     * The menu is null until onCreateOptionsMenu has run, so calls made before then are skipped,
     * as are calls made with no card.
     */
    private static void updateArchiveIcon(GiftCardReceivedData cardData, Menu menu, Activity activity) {
        if (menu == null || cardData == null) return;
        MenuItem menuItemArhive = menu.findItem(R.id.action_card_detail_archive);
        // Matches onOptionsItemSelected, which ignores archive taps on locked cards.
        if (cardData.isLocked) {
            menuItemArhive.setIcon(activity.getResources().getDrawable(R.drawable.navicon_archive_inactive));
        } else {
            menuItemArhive.setIcon(activity.getResources().getDrawable(R.drawable.navicon_archive));
        }
    }

    /**
     * Reads sReceivedCard directly, so it must run while the card is still set; the archive
     * success path calls it before clearing the card.
     */
    private void refreshCardView(Activity activity) {
        bindCardDetail(rootView, sReceivedCard, sReceivedCard.isLocked, activity);
        updateArchiveIcon(sReceivedCard, optionsMenu, activity);
    }

    /**
     * Fills the parts of the detail that change with the card's state: lock badge, countdown or
     * number text, the tappable code area, PIN, expiry and the access/event pair. Title, terms,
     * image and colour are bound once, in onCreateView.
     */
    private static void bindCardDetail(View rootView, final GiftCardReceivedData cardData, boolean isLocked,
                                       final Context context) {
        ImageView imgView = (ImageView)rootView.findViewById(R.id.card_holder_detail_lock_img);
        if (isLocked) {
            imgView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // when a card unlocks.
            imgView.setVisibility(View.INVISIBLE);
        }

        TextView detailNumView = (TextView)rootView.findViewById(R.id.card_holder_detail_number);
        detailNumView.setVisibility(View.VISIBLE);
        // When elapsed time is non-negative, the text shows refTimeRemainingMillis minus elapsed,
        // formatted by TimeUtil with detailNumberMsg. For example, 60000 ms left and 15000 ms
        // elapsed gives 45000 ms. A negative elapsed value shows detailNumberMsg unchanged.
        if (cardData.getCardTimeMillisEllapsed() >= 0) {
            detailNumView.setText(TimeUtil.determinieDurationStr((cardData.refTimeRemainingMillis - cardData
                .getCardTimeMillisEllapsed()), cardData.detailNumberMsg));
        } else {
            detailNumView.setText(cardData.detailNumberMsg);
        }

        RelativeLayout numContainer = (RelativeLayout)rootView.findViewById(R.id.card_holder_detail_number_container);
        numContainer.setVisibility(View.VISIBLE);
        final String clickType = cardData.clickType;
        // With no click type the area is inert; a click type other than the two handled below
        // still makes it clickable, but a tap then does nothing.
        if (clickType == null) {
            numContainer.setClickable(false);
        } else {
            numContainer.setClickable(true);
            numContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both actions use cardCodeValue: it is copied as plain text, or opened as a
                    // link, depending on the click type.
                    String text = cardData.cardCodeValue;
                    if (clickType.equals("click_type_copy_paste")) {
                        String msg = context.getString(R.string.general_copy_confirmation);
                        MyUtil.showContextToast(msg, context);

                        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context
                            .CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("giftcard_url_label", text);
                        clipboard.setPrimaryClip(clip);
                    } else if (clickType.equals("click_type_goto_url")) {
                        LibUtil.gotoLinkUrl(cardData.cardCodeValue, context);
                    }
                }
            });
        }

        TextView pinView = (TextView)rootView.findViewById(R.id.card_holder_detail_tv_pin);
        // GONE removes the PIN line completely when the card has none.
        if (cardData.pinMsg != null) {
            pinView.setVisibility(View.VISIBLE);
            pinView.setText(cardData.pinMsg);
        } else {
            pinView.setVisibility(View.GONE);
        }

        TextView expDateView = (TextView)rootView.findViewById(R.id.card_holder_detail_tv_exp_date);
        expDateView.setText(cardData.expireMsg);

        TextView accNumView = (TextView)rootView.findViewById(R.id.my_rewards_detail_access_number);
        TextView eventNumView = (TextView)rootView.findViewById(R.id.my_rewards_detail_event_number);
        // The access and event numbers appear only as a pair; if either is null, both are hidden.
        if (cardData.targetGcAccessNumberMsg == null || cardData.targetGcEventNumberMsg == null) {
            accNumView.setVisibility(View.GONE);
            eventNumView.setVisibility(View.GONE);
        } else {
            accNumView.setVisibility(View.VISIBLE);
            eventNumView.setVisibility(View.VISIBLE);
            accNumView.setText(cardData.targetGcAccessNumberMsg);
            eventNumView.setText(cardData.targetGcEventNumberMsg);
        }
    }

    /**
     * Captures the card as it is at call time, so the callback stays bound to that instance even
     * if sReceivedCard changes later. The context passed in by the loop is ignored; the fragment's
     * current activity is used instead.
     */
    private void startCardTimer(boolean createTimerLoop) {
        final GiftCardReceivedData cardData = sReceivedCard;
        if (createTimerLoop) {
            cardData.createCardTimerLoop(getActivity());
        }
        // The same object is stored on the card and in timerCallback; onDestroyView compares the
        // two by identity before clearing.
        timerCallback = cardData.mTimerResponseUpdate = new GiftCardReceivedData.IResponseUpdate() {
            @Override
            public void onUpdate(GiftCardReceivedData cardData, int millisToAdd, Context context) {
                handleCardTimerTick(cardData, millisToAdd, getActivity());
            }
        };
    }

    private GiftCardArchiveRequest.IRequestResponse createArchiveResponse() {
        return new GiftCardArchiveRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject error) {
                ErrorDialogUtil.showErrorDialog2(error, getActivity());
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                FragmentActivity activity = getActivity();
                progressDialog.setMessage(LocStringUtil.getLocString0(R.string.process_updating, activity));
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(GiftCardArchiveRequest.ResponseInfo responseInfo) {
                FragmentActivity activity = getActivity();
                // The listener gets the card before it is cleared. The list removes it by
                // identity, so this must be the same instance the list holds.
                archiveListener.onUpdateGcReceivedList(sReceivedCard);
                // Redrawn while the card is still set, because refreshCardView dereferences it.
                refreshCardView(activity);
                sReceivedCard = null;

                //go back to list of giftcards
                DialogUtil.IDialogResponse l = new DialogUtil.IDialogResponse() {
                    @Override public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType response) {
                        // Any button closes the screen and returns to the list.
                        getActivity().finish();
                    }
                };
                DialogUtil.showGenericAlertDialog1(null, responseInfo.archiveSuccessMsg, l, activity);
            }
        };

    }
}
