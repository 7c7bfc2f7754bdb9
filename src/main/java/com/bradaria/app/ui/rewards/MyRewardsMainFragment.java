/*
 * Lists the user's received gift cards. The last fetched list and its fetch time are kept in
 * static fields, so a list under 30 seconds old is reused on each resume. A fetch stops the old
 * cards' timer loops, stores the new list and starts a loop for each locked card with time left.
 * Each loop calls handleCardTimerTick, which reloads once a card's time runs out. Tapping a row
 * detaches all callbacks and opens the detail screen, which may replace a card by cardId or, after
 * an archive, remove it by identity.
 */
package com.bradaria.app.ui.rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.belrolio.http_request.GiftCardReceivedRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.util.RequestAppUtil;

import java.util.ArrayList;

/**
 * Fragment that displays list of redeemable gift cards
 */
public class MyRewardsMainFragment extends Fragment {
    private static final String TAG = MyRewardsMainFragment.class.getSimpleName();
    /**
     * Static, so it outlives any one fragment instance and a recent list can be shown without a
     * request; the detail screen swaps entries in it through replaceCard.
     */
    private static ArrayList<GiftCardReceivedData> cardList;
    /**
     * Time of the last successful fetch; the expiry and exit paths here and in the detail screen
     * reset it to 0 to mark the cached list stale.
     */
    public static long sFetchTS_cardList = 0;
    /**
     * Only read in this class; while false, rows show the issued date instead of a countdown, and
     * ticks do not refresh rows.
     */
    private static boolean showTimers = false;

    private GiftCardReceivedRequest cardRequest;
    private CardAdapter adapter;
    /**
     * Callbacks installed by this fragment, so onDestroyView clears only its own and leaves any
     * that the detail screen put on a card.
     */
    private final ArrayList<GiftCardReceivedData.IResponseUpdate> timerCallbacks = new ArrayList<>();

    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    private RelativeLayout emptyLayout;


    private RewardsContainerActivity getRewardsActivity() {
        return (RewardsContainerActivity)getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever items the menu already holds, so the list screen shows none.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.giftcard_myrewards_main_fragment, container, false);

        final FragmentActivity activity = getActivity();

        emptyLayout = (RelativeLayout)rootView.findViewById(R.id.card_main_empty_layout);

        //Init recyclerview
        adapter = new CardAdapter(getRewardsActivity(), new ArrayList<GiftCardReceivedData>());
        recyclerView = (RecyclerView)rootView.findViewById(R.id.card_recycler_view);
        RecyclerViewUtil.initRecyclerView(recyclerView, adapter, null, activity, null);
        // With countdowns shown, every tick calls notifyItemChanged; turning off change animations
        // stops each of those calls from animating the row.
        if (showTimers) {
            SimpleItemAnimator animator = (SimpleItemAnimator)recyclerView.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
        }

        cardRequest = new GiftCardReceivedRequest();
        progressDialog = ProgViewUtil.initProgressDialog(getRewardsActivity());

        // Both the list and the empty view stay hidden until showCards picks the one that applies.
        emptyLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        return rootView;
    }

    /**
     * Fired by each locked card's timer loop; unlocked cards are ignored. If time is left, the row
     * is refreshed only when timers are shown. For example, 2000 ms left and a 3000 ms tick gives
     * -1000, so the card is marked unlocked locally and its callback dropped. The fetch time is
     * then reset, and a reload runs at once only if the fragment is resumed.
     */
    private void handleCardTimerTick(GiftCardReceivedData cardData, int millisToAdd, Context context) {
        boolean callFetch = false;
        if (cardData.isLocked) {
            if ((cardData.refTimeRemainingMillis - millisToAdd) >= 0) {
                if (showTimers) {
                    adapter.notifyItemChanged(cardData.posIndex);
                }
            } else {
                //time expired while this card was still active. Flagging for a server fetch
                cardData.isLocked = false;
                callFetch = true;
            }
        }

        if (callFetch) {
            sFetchTS_cardList = 0;
            cardData.mTimerResponseUpdate = null;
            if (isResumed()) {
                reloadPage();
            }
        }
    }

    /**
     * Detaches every card's callback, including ones this fragment did not install; called just
     * before the detail opens, so ticks reach only the detail screen.
     */
    private static void clearTimerCallbacks() {
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).mTimerResponseUpdate = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cardList != null) {
            for (int i = 0; i < cardList.size(); i++) {
                GiftCardReceivedData card = cardList.get(i);
                // Only callbacks this fragment installed are removed; a card whose callback was
                // replaced, for example by the detail screen, keeps it.
                if (timerCallbacks.contains(card.mTimerResponseUpdate)) {
                    card.mTimerResponseUpdate = null;
                }
            }
        }
        timerCallbacks.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        // Loops are stopped and the cache marked stale only when the activity is finishing;
        // otherwise they keep running for the next fragment instance.
        if ((activity != null) && activity.isFinishing() && (cardList != null)) {
            for (int i = 0; i < cardList.size(); i++) {
                cardList.get(i).stopCardTimerLoop();
            }
            sFetchTS_cardList = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void handleOnResume() {
        reloadPage();
    }

    /**
     * Callbacks are reattached to the existing loops first, since opening a detail clears them. A
     * list fetched less than 30 seconds (30 * 1000 ms) ago is shown from cache: fetched 20 s ago,
     * it is reused; fetched 40 s ago, or with no list yet, a fetch runs and its response rebuilds
     * the loops and the view.
     */
    public void reloadPage() {
        startCardTimers(false);

        if (!TimeUtil.timeStampIsOutdated(30 * 1000L, sFetchTS_cardList) && (cardList != null)) {
            showCards(cardList);
        } else {
            final RewardsContainerActivity activity = getRewardsActivity();
            IRequestHelper h = RequestAppUtil.initRequestHelper();
            cardRequest.fetchUserCardList(h, createCardListResponse(), activity);
        }
    }

    private GiftCardReceivedRequest.IRequestResponse createCardListResponse() {
        return new GiftCardReceivedRequest.IRequestResponse() {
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
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(GiftCardReceivedRequest.ResponseInfo responseInfo) {
                sFetchTS_cardList = TimeUtil.getCurrentTimeMs();
                if (cardList != null) {
                    for (int i = 0; i < cardList.size(); i++) {
                        // Old loops are stopped before the list is replaced, because the new card
                        // objects get their own loops below and the old ones would keep running.
                        cardList.get(i).stopCardTimerLoop();
                    }
                }
                cardList = responseInfo.gcReceivedList;

                // Passing true creates a fresh loop for each locked card with time left before
                // installing its callback.
                startCardTimers(true);
                showCards(cardList);
            }
        };
    }

    private void startCardTimers(boolean createTimerLoop) {
        timerCallbacks.clear();
        if (cardList != null) {
            for (int i = 0; i < cardList.size(); i++) {
                final GiftCardReceivedData cardData = cardList.get(i);
                // Only locked cards with time left are timed; other cards get no new callback, and
                // any callback they already hold is left unchanged.
                if (cardData.isLocked && (cardData.refTimeRemainingMillis > 0)) {

                    if (createTimerLoop) {
                        cardData.createCardTimerLoop(getActivity());
                    }

                    cardData.mTimerResponseUpdate = new GiftCardReceivedData.IResponseUpdate() {
                        @Override
                        public void onUpdate(GiftCardReceivedData cardData, int millisToAdd, Context context) {
                            handleCardTimerTick(cardData, millisToAdd, getActivity());
                        }
                    };
                    timerCallbacks.add(cardData.mTimerResponseUpdate);
                }
            }
        }
    }

    /**
     * The adapter holds the list by reference, so later replaceCard and removeCard changes reach
     * it directly; an empty list shows the empty layout instead.
     */
    private void showCards(ArrayList<GiftCardReceivedData> cardList) {
        if (cardList.size() > 0) {
            adapter.setDataList(cardList);
            recyclerView.startLayoutAnimation();
            adapter.notifyDataSetChanged();

            emptyLayout.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Puts the new card at the same position as the one with the same cardId, so row order is
     * kept. Only the first match is replaced, and nothing changes when none matches. cardList is
     * read without a null check, so a list must already have been fetched.
     */
    public static void replaceCard(GiftCardReceivedData replaceCardWith) {
        for (int i = 0; i < cardList.size(); i++) {
            GiftCardReceivedData card = cardList.get(i);
            if (card.cardId.equals(replaceCardWith.cardId)) {
                cardList.remove(i);
                cardList.add(i, replaceCardWith);
                break;
            }
        }
    }

    /**
     * Matches by identity, not by cardId, so it removes only the exact instance the list holds; if
     * that instance is not found, the list is unchanged.
     */
    private static void removeCard(GiftCardReceivedData cardData, ArrayList<GiftCardReceivedData> list) {
        int removeIdx = -1;
        for (int i = 0; i < list.size(); i++) {
            GiftCardReceivedData card = list.get(i);
            if (card == cardData) {
                removeIdx = i;
                break;
            }
        }
        if (removeIdx >= 0) {
            list.remove(removeIdx);
        }
    }

    private static class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
        private static int layoutId = R.layout.giftcard_myrewards_main_adapter;
        private Context context;
        private ArrayList<GiftCardReceivedData> items;

        public CardAdapter(Context context, ArrayList<GiftCardReceivedData> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            final GiftCardReceivedData card = items.get(position);

            holder.titleView.setText(card.cardTitle);

            // With timers on, PAYPAL cards and cards with no elapsed time show the issued date.
            // Other cards show the time left; for example, 90000 ms left minus 30000 ms elapsed
            // gives 60000 ms, formatted with detailNumberMsg.
            if (showTimers) {
                if (card.brandType.equals("PAYPAL")) {
                    holder.dateView.setText(card.issuedDateMsg);

                } else if (card.getCardTimeMillisEllapsed() <= 0) {
                    holder.dateView.setText(card.issuedDateMsg);

                } else {
                    //show timer
                    int cardTimeElapsed = card.getCardTimeMillisEllapsed();
                    String timerText = TimeUtil.determinieDurationStr((card.refTimeRemainingMillis - cardTimeElapsed),
                        card.detailNumberMsg);
                    holder.dateView.setText(timerText);
                }
            } else {
                holder.dateView.setText(card.issuedDateMsg);
            }

            ImageUtil.displayImage1(card.iconUrl, holder.logoView, R.drawable.logo_giftcard_default, context);

            if (card.isLocked) {
                holder.lockView.setVisibility(View.VISIBLE);
            } else {
                holder.lockView.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AudioUtil.playClickListItem(context);

                    // Detaching first keeps list ticks away from this fragment while the detail
                    // screen owns the card.
                    clearTimerCallbacks();

                    // The listener removes the archived card from this adapter's items, the same
                    // list object this adapter shows.
                    RewardsContainerActivity
                        .startMyReweardsDetail(card, new MyRewardsDetailFragment.IArhiveSuccessResponse() {
                            @Override
                            public void onUpdateGcReceivedList(GiftCardReceivedData receivedCard) {
                                removeCard(receivedCard, items);
                            }
                        }, context);
                }
            });
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new CardViewHolder(view);
        }

        @Override public int getItemCount() {
            return (items == null) ? 0 : items.size();
        }

        public void setDataList(ArrayList<GiftCardReceivedData> cardList) {
            // Stores the reference, not a copy.
            items = cardList;
        }

        static class CardViewHolder extends RecyclerView.ViewHolder {
            public final ImageView logoView;
            public final ImageView lockView;
            public final TextView titleView;
            public final TextView dateView;

            public CardViewHolder(View view) {
                super(view);
                logoView = (ImageView)view.findViewById(R.id.card_item_logo);
                lockView = (ImageView)view.findViewById(R.id.card_item_lock_img);
                titleView = (TextView)view.findViewById(R.id.card_item_title);
                dateView = (TextView)view.findViewById(R.id.card_item_redeem_date);
            }
        }
    }

}
