/*
 * Shows a grid of gift card brands for the country picked in a spinner, loading the catalog from a
 * request or reusing the copy already held. When the fragment resumes as the current main page, or
 * on pull-to-refresh, reloadPage either reuses the stored lists (fetched less than 300000 ms ago)
 * or starts a fetch. The fetch's success callback stores the lists, picks a country index and
 * calls bindCatalogView. Choosing a country saves its selector id, filters the cards to that
 * country, groups them by brand type into brandChoices and sets a new grid adapter. Tapping a
 * brand opens the redeem detail for that brand's cards.
 */
package com.bradaria.app.ui.rewards;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belrolio.http_request.GiftCardCatalogRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.GiftCardBrandChoiceData;
import com.belrolio.model.GiftCardChoiceData;
import com.belrolio.model.GiftCardCountrySelectData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.widget.TimerDelay;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.util.RequestAppUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftCardCatalogFragment extends Fragment
{
    private SwipeRefreshLayout swipeRefresh;
    private TextView disclaimerText;
    private View fabMsgContainer;
    private View fabArrowAnimation;

    private GiftCardCatalogRequest catalogRequest;
    /**
     * Catalog from the last successful response; both lists stay null until the first success, and
     * reloadPage fetches again while either is null.
     */
    private ArrayList<GiftCardCountrySelectData> countrySelects;
    private ArrayList<GiftCardChoiceData> giftCardChoices;
    /**
     * One entry per brand type for the selected country; created once per view, then cleared and
     * refilled on each selection, and handed by reference to the grid adapter.
     */
    private ArrayList<GiftCardBrandChoiceData> brandChoices;
    private String footerMsg;

    private Spinner countrySpinner;
    private RedeemGridAdapter gridAdapter;
    private GridView giftCardGrid;
    private RelativeLayout resultEmptyLayout;
    /**
     * Static, so the fetch time outlives this fragment instance while the catalog lists do not; an
     * instance with null lists fetches regardless of this value.
     */
    private static long lastFetchTimeMs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.giftcard_catalog_fragment, container, false);
        final Activity activity = getActivity();
        catalogRequest = new GiftCardCatalogRequest();

        brandChoices = new ArrayList<>();

        giftCardGrid = view.findViewById(R.id.giftcard_grid);

        this.resultEmptyLayout = view.findViewById(R.id.giftcard_main_empty_layout);
        ImageView emptyStateImageView = resultEmptyLayout.findViewById(R.id.generic_empty_img);
        emptyStateImageView.setImageResource(R.drawable.empty_giftcard_list);

        String title = LocStringUtil.getLocString0(R.string.rewards_empty_redeem_title, activity);
        TextView titleTv = resultEmptyLayout.findViewById(R.id.generic_empty_title);
        titleTv.setText(title);

        String msg = LocStringUtil.getLocStringArgs(R.string.rewards_empty_redeem_msg, activity, "support@app.example");
        TextView msgTv = view.findViewById(R.id.generic_empty_msg);
        msgTv.setText(msg);

        fabMsgContainer = view.findViewById(R.id.ftue_reward_fab_msg_container);
        // The hint and arrow start hidden and are shown only when bindCatalogView finds
        // HAS_NEW_REDEEMED_CARD set.
        fabMsgContainer.setVisibility(View.GONE);
        String fabMsg = SharedPrefGroupStrings.getGroupStringsData(activity).ftueGiftCardCatalogFabMsg;
        TextView fabMsgTv = fabMsgContainer.findViewById(R.id.ftue_reward_fab_msg);
        fabMsgTv.setText(fabMsg);

        fabArrowAnimation = view.findViewById(R.id.reward_fab_right_arrow_animation);
        fabArrowAnimation.setVisibility(View.GONE);

        countrySpinner = view.findViewById(R.id.country_spinner);
        countrySpinner.setVisibility(View.VISIBLE);

        disclaimerText = view.findViewById(R.id.disclaiemr_bottom_text);
        disclaimerText.setVisibility(View.VISIBLE);
        disclaimerText.setText("");

        // Both grid and empty state start invisible, so neither shows until a country selection
        // decides which one applies.
        resultEmptyLayout.setVisibility(View.INVISIBLE);
        giftCardGrid.setVisibility(View.INVISIBLE);

        ExtendedFloatingActionButton buttonFAB = view.findViewById(R.id.myrewards_fab_btn);
        buttonFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioUtil.playEnterSpecialPage(activity);
                // Clearing the flag before leaving means the next bindCatalogView hides the FAB
                // hint and arrow.
                SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.HAS_NEW_REDEEMED_CARD, false, activity);
                RewardsContainerActivity.startMyRewardsMain(activity);
            }
        });

        this.swipeRefresh = view.findViewById(R.id.swipe_refresh_gc);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes through the same freshness check, so within the cache window it
                // rebinds stored data instead of requesting again.
                reloadPage();
            }
        });

        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        handleOnResume();
    }

    /**
     * Reloads only when MainActivity reports this fragment as its current page, so resuming while
     * another page is in front starts no request.
     */
    public void handleOnResume()
    {
        if (MainActivity.getCurrentFragment() == this)
        {
            reloadPage();
        }
    }

    private void reloadPage()
    {
        // Example: last fetch 120000 ms ago with both lists present reuses the cache; 400000 ms
        // ago, or either list null, fetches. footerMsg is not part of this check.
        boolean hasValidCatalog = !TimeUtil.timeStampIsOutdated(300000L, lastFetchTimeMs) && (this.giftCardChoices != null && this.countrySelects != null);
        if (!hasValidCatalog)
        {
            Activity activity = getActivity();
            IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
            catalogRequest.fetchGiftCardsAll(requestHelper, createResponseCallback(activity), activity);
            // The spinner stays hidden while the request runs; only bindCatalogView, reached from
            // onSuccess, makes it visible again.
            countrySpinner.setVisibility(View.INVISIBLE);
        }
        else
        {
            Activity activity = getActivity();
            // With no saved id the default is null, findCountryIndex returns -1 and
            // bindCatalogView falls back to the first country.
            String savedCountrySelectorId = SharedPrefString.getWithDefaultString(SharedPrefString.StringKey.GIFCARD_SELECTOR_ID, null, activity);
            final int defaultSelect = findCountryIndex(savedCountrySelectorId, this.countrySelects);

            bindCatalogView(defaultSelect, this.giftCardChoices, this.countrySelects, this.footerMsg, activity);

            // hide the refresh loader after a short delay
            new TimerDelay().tryPostDelay(2000L, new TimerDelay.IResponseTimer() {
                @Override
                public void onTimerResponse(int ms)
                {
                    SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                }
            });
        }
    }

    /**
     * Each call installs a fresh spinner adapter and listener; the listener uses the lists passed
     * in, which both callers take from the same data as the fields.
     */
    private void bindCatalogView(final int defaultSelect, final List<GiftCardChoiceData> possibleGiftCards,
                                 final ArrayList<GiftCardCountrySelectData> countries, final String bottomDisclaimer, Activity activity)
    {
        countrySpinner.setVisibility(View.VISIBLE);
        // CountrySpinnerAdapter reads the countrySelects field, so that field must already hold
        // the list passed here; onSuccess assigns it before calling this method.
        countrySpinner.setAdapter(new CountrySpinnerAdapter());
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes countries, which is the same list the spinner adapter displays,
                // so the row shown and the country loaded match.
                GiftCardCountrySelectData country = countries.get(position);
                loadGiftCardsForCountry(country, possibleGiftCards);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // A negative index means the saved or default id matched no selector, so the first entry
        // is chosen instead.
        if (defaultSelect >= 0)
        {
            countrySpinner.setSelection(defaultSelect);
        }
        else
        {
            countrySpinner.setSelection(0);
        }

        // The FAB hint reflects the stored flag on every bind, so it appears after a new card is
        // redeemed and disappears once the user opens My Rewards.
        boolean hasNewCard = SharedPrefBool.getBooleanFlag1(SharedPrefBool.BoolKey.HAS_NEW_REDEEMED_CARD, activity);
        if (hasNewCard)
        {
            fabMsgContainer.setVisibility(View.VISIBLE);
            fabArrowAnimation.setVisibility(View.VISIBLE);
        }
        else
        {
            fabMsgContainer.setVisibility(View.GONE);
            fabArrowAnimation.setVisibility(View.GONE);
        }

        disclaimerText.setText(bottomDisclaimer);
    }

    /**
     * Returns a new list of cards whose country appears in the selector's countriesArray, in
     * catalog order; a null or empty card list yields an empty result. Example: selector
     * ["US","CA"] keeps a "CA" card and drops a "GB" card. A card is added once per matching array
     * entry.
     */
    private static ArrayList<GiftCardChoiceData> filterGiftCardsByCountry(final GiftCardCountrySelectData selectData, final List<GiftCardChoiceData> possibleGiftCards)
    {
        ArrayList<GiftCardChoiceData> giftCardsFilter = new ArrayList<>();

        if (possibleGiftCards != null && possibleGiftCards.size() > 0)
        {
            for (int di = 0; di < possibleGiftCards.size(); di++)
            {
                GiftCardChoiceData data = possibleGiftCards.get(di);
                for (int ci = 0; ci < selectData.countriesArray.size(); ci++)
                {
                    String country = selectData.countriesArray.get(ci);
                    if (data.country.equals(country))
                    {
                        giftCardsFilter.add(data);
                    }
                }
            }
        }
        return giftCardsFilter;
    }

    /**
     * Scans the whole list and returns the index of the last brand whose type matches, or -1 when
     * none does. The caller adds a brand only when this returns -1, so each type occurs at most
     * once.
     */
    private static int findBrandIndex(final ArrayList<GiftCardBrandChoiceData> list, final String brandType)
    {
        int foundIdx = -1;
        for (int i = 0; i < list.size(); i++)
        {
            GiftCardBrandChoiceData data = list.get(i);
            if (data.getBrandTrypeStr().equals(brandType))
            {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Returns the first selector whose id equals the given one; a null id returns -1 without
     * scanning, as does an id absent from the list.
     */
    private static int findCountryIndex(final String countrySelectorId, final ArrayList<GiftCardCountrySelectData> selectorList)
    {
        boolean validId = (countrySelectorId != null);
        if (validId)
        {
            for (int i = 0; i < selectorList.size(); i++)
            {
                GiftCardCountrySelectData data = selectorList.get(i);
                if (data.selectorCountryId.equals(countrySelectorId))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * onStartService shows the swipe loader and onFinally hides it, while errors are shown in a
     * dialog and leave the old catalog and the spinner visibility as they were.
     */
    private GiftCardCatalogRequest.IRequestResponse createResponseCallback(final Activity activity)
    {
        return new GiftCardCatalogRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject eo)
            {
                ErrorDialogUtil.showErrorDialog2(eo, activity);
            }

            @Override
            public void onFinally()
            {
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
            }

            @Override
            public void onStartService()
            {
                SwipeLoaderUtil.safeShowLoader(swipeRefresh);
            }

            @Override
            public void onSuccess(GiftCardCatalogRequest.ResponseInfo respInfo)
            {
                SharedPrefJson.saveUserJsonInfo(respInfo.userJsonInfo, activity);
                // The fetch time advances only when the response has at least one card, so an
                // empty catalog does not count as a fresh cache.
                boolean hasSuccessFectchData = (respInfo.gcChoiceList.size() > 0);
                if (hasSuccessFectchData)
                {
                    lastFetchTimeMs = TimeUtil.getCurrentTimeMs();
                }

                ((MainActivity) activity).refreshMainAppBarTitle(MainActivity.PageType.REWARDS);

                GiftCardCatalogFragment.this.giftCardChoices = respInfo.gcChoiceList;
                GiftCardCatalogFragment.this.countrySelects = respInfo.gcCountrySelectorList;
                GiftCardCatalogFragment.this.footerMsg = respInfo.gcFooterMsg;

                // The country is chosen in two steps: the saved id if it still exists in the new
                // selector list, else the server's default. Example: saved "eu" missing and
                // default "us" at index 2 gives 2; if the default is also missing the result is -1
                // and bindCatalogView selects index 0.
                String countrySelectorId = SharedPrefString.getPrefString0(SharedPrefString.StringKey.GIFCARD_SELECTOR_ID, activity);

                int countryIndex = findCountryIndex(countrySelectorId, GiftCardCatalogFragment.this.countrySelects);
                boolean fallbackDefault = countryIndex < 0;
                if (fallbackDefault)
                {
                    countrySelectorId = respInfo.gcDefaultCountrySelect;
                }
                final int defaultSelect = findCountryIndex(countrySelectorId, GiftCardCatalogFragment.this.countrySelects);

                bindCatalogView(defaultSelect, respInfo.gcChoiceList, respInfo.gcCountrySelectorList, respInfo.gcFooterMsg, activity);
            }
        };
    }

    private void loadGiftCardsForCountry(final GiftCardCountrySelectData selectData, final List<GiftCardChoiceData> possibleGiftCards)
    {
        // The selection is saved before filtering, so it persists even when the chosen country has
        // no cards.
        String idSave = selectData.selectorCountryId;
        SharedPrefString.setString(SharedPrefString.StringKey.GIFCARD_SELECTOR_ID, idSave, getActivity());

        ArrayList<GiftCardChoiceData> countryCards = filterGiftCardsByCountry(selectData, possibleGiftCards);
        // An empty result shows the empty-state layout and leaves the previous adapter in place
        // behind the invisible grid.
        if (countryCards == null || countryCards.isEmpty())
        {
            resultEmptyLayout.setVisibility(View.VISIBLE);
            giftCardGrid.setVisibility(View.INVISIBLE);
        }
        else
        {
            resultEmptyLayout.setVisibility(View.INVISIBLE);
            giftCardGrid.setVisibility(View.VISIBLE);
            // Clearing the shared list before regrouping means no brand from the previous country
            // remains; a new adapter is then built over the same list.
            brandChoices.clear();
            for (int i = 0; i < countryCards.size(); i++)
            {
                // Each card is grouped inside its own try, so a card that throws is skipped and
                // the rest are still grouped.
                try {
                    GiftCardChoiceData item = countryCards.get(i);
                    String brandTypeStr = item.brandType;
                    // Grouping keeps first-appearance order. Example: cards of brand types A, B, A
                    // give brandChoices [A with 2 cards, B with 1 card].
                    int foundIdx = findBrandIndex(brandChoices, brandTypeStr);
                    boolean isFirstTime = (foundIdx == -1);
                    if (isFirstTime)
                    {
                        GiftCardBrandChoiceData gcChoiceBrand = new GiftCardBrandChoiceData();
                        gcChoiceBrand.addGiftCard(item);
                        brandChoices.add(gcChoiceBrand);
                    }
                    else
                    {
                        GiftCardBrandChoiceData choiceBrand = brandChoices.get(foundIdx);
                        choiceBrand.addGiftCard(item);
                    }
                } catch (Exception ex) { }
            }

            gridAdapter = new RedeemGridAdapter(getActivity(), brandChoices,
                    new RedeemGridAdapter.IRedeemAdapterResponse() {
                        @Override
                        public void onClick(int position)
                        {
                            AudioUtil.playClickListItem(getActivity());
                            // position indexes brandChoices, the list the adapter displays; a null
                            // card list is logged and then still passed to the detail screen.
                            ArrayList<GiftCardChoiceData> cardLst = brandChoices.get(position).getGiftCardList();
                            if (cardLst == null)
                            {
                                CrashUtil.log(new Exception("no_gc_list_1 " + position));
                            }
                            RewardsContainerActivity.startRedeemDetail(cardLst, getActivity());
                        }
                    });

            giftCardGrid.setAdapter(gridAdapter);
        }
    }

    /**
     * Static nested class, so it holds no reference to the fragment; it keeps the activity for
     * inflating rows and loading images.
     */
    private static class RedeemGridAdapter extends ArrayAdapter<GiftCardBrandChoiceData>
    {
        private Activity activity;
        private ArrayList<GiftCardBrandChoiceData> brandList;
        private IRedeemAdapterResponse responseListener;

        public RedeemGridAdapter( Activity activity, ArrayList<GiftCardBrandChoiceData> brandList, IRedeemAdapterResponse responseListener)
        {
            super(activity, R.layout.giftcard_redeem_main_adapter, brandList);
            this.activity = activity;
            this.brandList = brandList;
            this.responseListener = responseListener;
        }

        private static class ViewHolder
        {
            TextView title;
            ImageView image;
            TextView points;
            TextView popular;
            RelativeLayout container;
        }

        /**
         * Counts from brandList directly and reports zero when it is null.
         */
        public int getCount()
        {
            if (brandList != null)
            {
                return brandList.size();
            }
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder; // view lookup cache stored in tag

            if (convertView == null)
            {
                // If there's no view to re-use, inflate a brand new view for row
                convertView = activity.getLayoutInflater().inflate(R.layout.giftcard_redeem_main_adapter, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.container = convertView.findViewById(R.id.redeem_view_container);
                viewHolder.title = convertView.findViewById(R.id.gc_title);
                viewHolder.image = convertView.findViewById(R.id.gc_image);
                viewHolder.points = convertView.findViewById(R.id.gc_points);
                viewHolder.popular = convertView.findViewById(R.id.gc_popular);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(); // view holder pattern
            }

            // Rows are recycled, so every field below is set on each call rather than only when
            // the row is first inflated.
            GiftCardBrandChoiceData data = brandList.get(position);

            String title = data.getName();
            viewHolder.title.setText(title);

            String popularStr = data.getPopularTxt();
            String urlIcon = data.getIconUrl();
            ImageUtil.displayImage1(urlIcon, viewHolder.image, R.drawable.logo_giftcard_default, activity);

            String pointsStr = data.getPointsRange(activity);
            viewHolder.points.setText(pointsStr);

            // Visibility is set in both branches so a recycled row does not keep the popular label
            // from a brand shown earlier.
            if (data.getPopularTxt() == null)
            {
                viewHolder.popular.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.popular.setVisibility(View.VISIBLE);
                viewHolder.popular.setText(popularStr);
            }

            viewHolder.container.setEnabled(true);
            viewHolder.container.setClickable(true);
            // The listener is replaced on each bind so it reports the position this row currently
            // shows, not the one it was inflated for.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    responseListener.onClick(position);
                }
            });

            return convertView;
        }

        public interface IRedeemAdapterResponse
        {
            void onClick(int position);
        }
    }

    /**
     * Inner class because it reads the fragment's activity and its countrySelects field; the same
     * list backs the adapter and the row lookup.
     */
    private class CountrySpinnerAdapter extends ArrayAdapter
    {
        public CountrySpinnerAdapter()
        {
            super(getActivity(), R.layout.giftcard_redeem_country_spinner, countrySelects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call and convertView is ignored; the closed spinner
            // and its dropdown share this layout and the CountrySelector style.
            final View view = getActivity().getLayoutInflater().inflate(R.layout.giftcard_redeem_country_spinner, parent, false);
            TextView itemTxt = view.findViewById(R.id.tv_country);

            GiftCardCountrySelectData data = countrySelects.get(position);
            itemTxt.setText(data.selectorTextDisp);
            itemTxt.setTextAppearance(getActivity(), R.style.CountrySelector);

            return view;
        }
    }
}
