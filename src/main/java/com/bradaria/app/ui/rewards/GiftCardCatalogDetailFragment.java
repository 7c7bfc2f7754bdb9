/*
 * Shows the details of one gift card offer and lets the user redeem one of its denominations. The
 * list of choices is set statically before the view is built, or restored from the saved bundle.
 * onCreateView builds one denomination chip per card and wires each chip to rebind the details for
 * its index. If any card's stock is unknown, it starts a catalog fetch whose callback copies the
 * stock flags into the cached cards and rebinds. The redeem button checks the user's stored points
 * and opens a confirm dialog, with an e-mail field for one brand type. It then sends the redeem
 * request; on success it saves the returned user info, sets a new-card flag and shows a bonus
 * dialog that leads back to the rewards main screen. selectedIndex is the shared state that the
 * chip listeners write and the redeem listener reads.
 */
package com.bradaria.app.ui.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belrolio.http_request.GiftCardCatalogDetailRequest;
import com.belrolio.http_request.GiftCardRedeemRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.GiftCardChoiceData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.util.MyUtil;
import com.bradaria.app.util.RequestAppUtil;
import com.bradaria.app.util.ViewUtil;
import com.bradaria.app.utils_dialog.RedeemBonusDialogUtil;
import com.bradaria.app.utils_dialog.RedeemConfirmDialogUtil;

import java.util.ArrayList;

public class GiftCardCatalogDetailFragment extends Fragment {

    private static final String logTag = GiftCardCatalogDetailFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and outlives the fragment while the process lives;
     * it must be set through setGiftCardsList before onCreateView, or it is restored from the
     * bundle there.
     */
    private static ArrayList<GiftCardChoiceData> giftCardList; // passed in before created
    private GiftCardRedeemRequest redeemRequest;
    private GiftCardCatalogDetailRequest catalogRequest;
    private ProgressDialog progressDialog;

    private LinearLayout denomContainer;
    private TextView validityView;
    private TextView pointsView;
    private TextView bonusView;
    private TextView descriptionView;
    private TextView termsView;
    private TextView cardTitleView; // denom label + gc name

    private ExtendedFloatingActionButton redeemFab; //  redeem/out-of-stock
    /**
     * Index into giftCardList of the denomination on screen; chip clicks write it and the redeem
     * listener reads it at click time.
     */
    private int selectedIndex;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot =
                inflater.inflate(R.layout.giftcard_catalog_detail_fragment, container, false);
        Resources res = getResources();

        /////////////////////////////////////////////////
        redeemRequest = new GiftCardRedeemRequest();
        catalogRequest = new GiftCardCatalogDetailRequest();
        // The same dialog is shown and hidden by both the catalog and the redeem callbacks.
        progressDialog = ProgViewUtil.initProgressDialog(getActivity());

        /////////////////////////////
        // ui view - finds
        /////////////////////////////
        cardTitleView = viewRoot.findViewById(R.id.redeem_detail_denom_and_name);
        validityView =  viewRoot.findViewById(R.id.redeem_detail_validity);
        descriptionView =  viewRoot.findViewById(R.id.description_msg);
        termsView =  viewRoot.findViewById(R.id.terms_msg);
        pointsView =  viewRoot.findViewById(R.id.redeem_detail_req_points);
        bonusView =  viewRoot.findViewById(R.id.gc_redeem_bonus);
        ImageView imgView = viewRoot.findViewById(R.id.redeem_detail_img);
        redeemFab =  viewRoot.findViewById(R.id.redeem_gift_card_fab_btn);
        /////////////////////////////

        if (giftCardList == null) {
            // Falls back to the copy written by onSaveInstanceState under the same key, so a
            // recreated fragment can still bind when the static field has been cleared.
            giftCardList = (ArrayList<GiftCardChoiceData>)
                    savedInstanceState.getSerializable("saved_cardlist");
        }

        // init
        selectedIndex = 0;
        // The list must hold at least one card, because index 0 is read unconditionally; the
        // header image and background come from this first card only.
        GiftCardChoiceData firstChoice = giftCardList.get(selectedIndex);
        RelativeLayout layout5 = viewRoot.findViewById(R.id.redeem_detail_top_container);

        ImageUtil.displayImage1(
                firstChoice.iconUrl, imgView, R.drawable.logo_giftcard_default, getActivity());
        layout5.setBackgroundColor(firstChoice.bgColorHex);

        denomContainer = viewRoot.findViewById(R.id.gc_denom_container);
        // After this call the container has at least cardCount children, so intersectSize equals
        // cardCount; for example, 3 cards and 5 existing chips give a loop over 0..2, and chips 3
        // and 4 stay hidden with no listener.
        syncDenominationViews(giftCardList, denomContainer, inflater, res);
        int cardCount = giftCardList.size();
        int intersectSize = Math.min(cardCount,
                denomContainer.getChildCount());
        // sync up two lists
        for (int i = 0; i < intersectSize; i++) {
            GiftCardChoiceData choice = giftCardList.get(i);
            RelativeLayout layout = (RelativeLayout) denomContainer.getChildAt(i);
            TextView denomTextView = (TextView) layout.getChildAt(0);
            if (i == selectedIndex)
                denomTextView.setSelected(true);
            else
                denomTextView.setSelected(false);
            // The tag carries the card's position, so the one listener shape can find the right
            // card without a closure per index.
            denomTextView.setTag(new DenomTag(i)); // associate
            denomTextView.setText(choice.currencyDenom);
            denomTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DenomTag tag = (DenomTag) v.getTag();
                    int tIdx = tag.index;
                    selectedIndex = tIdx;
                    // Passing null lets the card's own stock flag decide the button state for the
                    // newly chosen denomination.
                    bindDetails(null, giftCardList, denomContainer, tIdx);
                }
            });
        }

        FragmentActivity activity = getActivity();
        // If the cache already holds a stock flag for every card, no request is made.
        if (hasUnknownStock(giftCardList)) {
            IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
            catalogRequest.fetchGiftCardsSpecifics(
                    giftCardList, requestHelper, createCatalogCallback(), activity);
            // While the fetch is pending, the button is forced into the redeem state; the callback
            // later rebinds with the real or forced-out stock.
            bindDetails(true, giftCardList, denomContainer, selectedIndex);
        }
        else // local cache has known stock
            bindDetails(null, giftCardList, denomContainer, selectedIndex);

        return viewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Immutable holder for a chip's position in giftCardList, stored as the chip's view tag.
     */
    private static class DenomTag {
        public final int index;

        DenomTag(int i) {
            this.index = i;
        }
    }
    /**
     * Result of the points check; shortfall is the number of points missing and is 0 when
     * affordable is true.
     */
    private static class AffordResult {
        public final boolean affordable;
        public final int shortfall;
        AffordResult(boolean affordable, int shortfall) {
            this.affordable = affordable;
            this.shortfall = shortfall;
        }
    }

    /**
     * Subtracts the card's point cost from the user's current points: 500 points against a cost of
     * 800 gives a deficit of -300, so the result is not affordable with a shortfall of 300, while
     * 1000 points gives 200, so it is affordable. With no stored user info, it reports not
     * affordable with the fixed shortfall value shown.
     */
    private static AffordResult checkAffordable(
            UserInfo userInfo, GiftCardChoiceData cardChoice) {
        if (userInfo != null) {
            final int gcCost = cardChoice.pointVal;
            final int deficit = userInfo.currentPoints - gcCost;
            if (deficit >= 0)
                return new AffordResult(true, 0);
            else
                return new AffordResult(false, -deficit);
        }
        return new AffordResult(false, -123456);
    }

    // overwriteFlag: null uses the card's own stock state, otherwise overrides it
    private void bindDetails(
            Boolean overwriteFlag, ArrayList<GiftCardChoiceData> gcList, LinearLayout denomContainer,
            int selectedIndex) {
        // Fills every detail view from gcList[selectedIndex], decides stock, sets up the button
        // and moves the chip highlight. The selectedIndex parameter hides the field of the same
        // name, so callers must update the field themselves if the redeem button should act on
        // this card.
        Activity activity = getActivity();

        GiftCardChoiceData selectedCard = gcList.get(selectedIndex);
        String bonusStr = ViewUtil.determineRedeemTxt(
                selectedCard.pointVal, activity);
        bonusView.setText(bonusStr);
        // Terms and description arrive as HTML markup and are rendered through Html.fromHtml
        // rather than shown as raw text.
        termsView.setText(Html.fromHtml(selectedCard.terms));
        descriptionView.setText(Html.fromHtml(selectedCard.desc));
        validityView.setText(selectedCard.validityMsg);
        pointsView.setText(Integer.toString(selectedCard.pointVal));
        String titleStr = selectedCard.cardTitle;
        cardTitleView.setText(titleStr);
        Boolean instock = true;
        if (overwriteFlag == null) // unknown stock (fetch pending or failed) counts as out of stock
            instock = Boolean.TRUE.equals(selectedCard.getInStock());
        else
            instock = overwriteFlag;
        // An out-of-stock card gets a grey, unclickable button; a listener left from an earlier
        // in-stock bind stays attached but receives no clicks while clickable is false.
        if (!instock) {
            this.redeemFab.setBackgroundTintList(
                    ColorStateList.valueOf(0xFFC6C7C9)); // grey
            String outOfStockStr = LocStringUtil.getLocString0(
                    R.string.rewards_out_of_stock, activity);
            this.redeemFab.setText(outOfStockStr);
            this.redeemFab.setClickable(false);
        }
        else { // in stock
            int bgColor = getActivity().getResources().getColor(R.color.button_fab);
            this.redeemFab.setBackgroundTintList(ColorStateList.valueOf(bgColor));
            String redeemStr = LocStringUtil.getLocString0(
                    R.string.button_redeem, activity);
            this.redeemFab.setText(redeemStr);
            this.redeemFab.setClickable(true);
            // Each in-stock bind replaces the previous listener, so only one redeem handler is
            // active.
            redeemFab.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AudioUtil.playShowDialog(activity);
                    // Reads the field, not the bindDetails parameter, so the card redeemed is the
                    // one last stored by a chip click or by onCreateView.
                    GiftCardChoiceData choiceEntry = giftCardList.get(GiftCardCatalogDetailFragment.this.selectedIndex);
                    // User info is read from preferences on every click, so the points check uses
                    // whatever was saved most recently, including after an earlier redeem.
                    UserInfo userInfo = SharedPrefJson.getUserInfo(getActivity());
                    AffordResult affordResult = checkAffordable(userInfo, choiceEntry);
                    boolean sufficient = affordResult.affordable;

                    if (sufficient) {
                        onRedeemClick(v);
                    } else {
                        int shortfall = affordResult.shortfall;
                        // The shortfall is formatted into the localized insufficient-points
                        // message as its single argument.
                        String fullStr = LocStringUtil.getLocStringArgs(R.string.rewards_insufficient_msg, activity, String.valueOf(shortfall));
                        MyUtil.showContextToast(fullStr, getActivity());
                    }
                }
            });
        }

        // mark the selected denomination
        int childLen = denomContainer.getChildCount();
        // Walks every child, including surplus chips hidden by syncDenominationViews, so exactly
        // one chip, the one at selectedIndex, ends up selected.
        for (int k = 0 ; k < childLen; k++) {

            RelativeLayout layout2 = (RelativeLayout) denomContainer.getChildAt(k);
            TextView textView2 = (TextView) layout2.getChildAt(0);
            if (k == selectedIndex) // preselect
                textView2.setSelected(true);
            else
                textView2.setSelected(false);
        }
    }

    /**
     * Makes the container hold at least one chip per card, but only adds or hides chips and never
     * removes or re-shows them: 2 chips for 4 cards inflates 2 more, and 5 chips for 3 cards hides
     * chips 4 and 3.
     */
    private static void syncDenominationViews(ArrayList<GiftCardChoiceData> gcList,
                                             LinearLayout denomContainer,
                                             LayoutInflater inflater, Resources res) {
        int currentChildCount = denomContainer.getChildCount();
        int wantedChildCount = gcList.size();

        if (wantedChildCount < currentChildCount) { // surplus exists
            // INVISIBLE rather than GONE, so hidden chips still take up their space in the row.
            for (int s = currentChildCount - 1; s >= wantedChildCount; s--) {
                View excessChild = denomContainer.getChildAt(s);
                excessChild.setVisibility(View.INVISIBLE);
            }
        }
        else { // deficit
            for (int t = currentChildCount; t < wantedChildCount; t++) {
                RelativeLayout layout2 =
                        (RelativeLayout) inflater.inflate(
                                R.layout.include_denomination_entry, denomContainer, false);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // getDimension returns pixels as a float, which is truncated to an int and used as
                // a left margin only.
                int leftMargin = (int) res.getDimension(R.dimen.spacing_xsmall);
                lineParams.setMargins(leftMargin, 0, 0, 0);
                denomContainer.addView(layout2, lineParams);
            }
        }
    }

    // true when both lists hold the same gift card ids in the same order
    private static boolean sameGiftCardIds(
            ArrayList<GiftCardChoiceData> backupList,
            ArrayList<GiftCardChoiceData> currentList) {
        // Comparing sizes first keeps the index loop below in range for both lists.
        if (backupList.size() != currentList.size())
                return false;
        for (int k = 0 ; k < backupList.size(); k++) {
            GiftCardChoiceData backupNode = backupList.get(k);
            GiftCardChoiceData currentNode = currentList.get(k);
            if (!backupNode.gcStrId.equals(currentNode.gcStrId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles the stock fetch; the progress dialog is shown in onStartService and hidden in
     * onFinally, whichever result path runs.
     */
    private GiftCardCatalogDetailRequest.IRequestResponse createCatalogCallback() {
        return new GiftCardCatalogDetailRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }
            @Override
            public void onSuccess(GiftCardCatalogDetailRequest.ResponseInfo responseInfo) {
                ArrayList<GiftCardChoiceData> responseList = responseInfo.gcChoiceList;
                ArrayList<GiftCardChoiceData> cacheList = giftCardList;
                // Stock can only be copied by position when both lists name the same cards in the
                // same order; otherwise the response is rejected.
                if (sameGiftCardIds(responseList, cacheList)) {
                    for (int idx = 0; idx < giftCardList.size(); idx++) {
                        GiftCardChoiceData localNode = giftCardList.get(idx);
                        GiftCardChoiceData responseNode = responseList.get(idx);
                        boolean instockUpdate = responseNode.getInStock();
                        // Writes into the cached objects themselves, so the static list and any
                        // later bind see the fetched stock.
                        localNode.setInStock(instockUpdate); // set update
                    }
                    // null makes bindDetails read the freshly copied stock flag of the selected
                    // card.
                    bindDetails(null, giftCardList, denomContainer, selectedIndex);
                }
                else {// mismatch
                    ErrorParseUtil.ErrorObject errorObj = ErrorParseUtil.initErrorObject(
                            RequestUtil.CUSTOM_DEFAULT_RESPONSE,
                            "Invalid mismatch with giftcard list", null);
                    // On a mismatch, the button is forced out of stock before the error dialog
                    // appears.
                    bindDetails(false, giftCardList, denomContainer, selectedIndex);
                    ErrorDialogUtil.showErrorDialog2(errorObj, getActivity());
                }
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                bindDetails(false, giftCardList, denomContainer, selectedIndex); // disable fab
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
            }
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    // shows the confirm dialog (with e-mail input for PayPal) and sends the redeem request
    private void onRedeemClick(View view) {
        // The card and its id are taken when the button is clicked, so the confirm callbacks
        // redeem that card even if the selection changes while the dialog is open.
        GiftCardChoiceData choiceData = giftCardList.get(selectedIndex);
        String gcIdStr = choiceData.gcStrId;

        // Acts only when the click comes from the redeem button; any other view does nothing.
        if (view.getId() == R.id.redeem_gift_card_fab_btn) {
            // This brand type needs an e-mail address, so it gets a confirm dialog with an input
            // field instead of the standard one.
            if (choiceData.brandType.equals("PAYPAL")) { // intercept UI
                RedeemConfirmDialogUtil.showConfirmRedeemPaypal(
                        choiceData.cardTitle,
                        new RedeemConfirmDialogUtil.IConfirmResponsePaypal() {
                            @Override
                            public void onClickConfirm(boolean isConfirmed, EditText emailEdit) {
                                if (isConfirmed) {
                                    InputMethodManager softInputManager =
                                            (InputMethodManager) getActivity().getSystemService(
                                                    Context.INPUT_METHOD_SERVICE);
                                    // Hides the soft keyboard before validating, so a toast for a
                                    // bad address is not covered by it.
                                    softInputManager.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
                                    String email = MyUtil.reviseInputText(emailEdit);

                                    // validate
                                    ValidateUtil.ValidateInfo validLocalInfo = ValidateUtil.validateEmail(
                                            email, getActivity());

                                    // An invalid address shows the validation message and sends
                                    // nothing.
                                    if (!validLocalInfo.bValid) {
                                        MyUtil.showContextToast(validLocalInfo.errorMsg, getActivity());
                                        return;
                                    }
                                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                                    redeemRequest.redeemGiftCard(
                                            gcIdStr, email, requestHelper, createRedeemCallback(), getActivity());
                                }
                            }
                        }, getActivity());
            }
            else { // plain standard modal
                RedeemConfirmDialogUtil.showConfirmRedeemStandard(
                        choiceData.cardTitle,
                        new RedeemConfirmDialogUtil.IConfirmResponseStandard() {
                            @Override
                            public void onClickConfirm(boolean isConfirmed) {
                                if (isConfirmed) {
                                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                                    redeemRequest.redeemGiftCard(
                                            gcIdStr, null, requestHelper, createRedeemCallback(), getActivity());
                                }
                            }
                        }, getActivity());
            }
        }
    }
    /**
     * Handles the redeem request, showing and hiding the same progress dialog as the catalog
     * fetch.
     */
    private GiftCardRedeemRequest.IRequestResponse createRedeemCallback() {
        return new GiftCardRedeemRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }
            @Override
            public void onSuccess(GiftCardRedeemRequest.ResponseInfo responseInfo) {
                // The activity is captured once so the later dialog click can finish the same
                // activity it was shown on.
                final Activity activity = getActivity();
                SharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);
                // Setting the static fetch timestamp on MyRewardsMainFragment to 0 clears it.
                MyRewardsMainFragment.sFetchTS_cardList = 0L;
                // set flag: has new redeemed card
                SharedPrefBool.setBooleanFlag1(
                        SharedPrefBool.BoolKey.HAS_NEW_REDEEMED_CARD, true, activity);

                RedeemBonusDialogUtil.RedemConfirmClick listener = new RedeemBonusDialogUtil.RedemConfirmClick() {
                    @Override
                    public void onNoticeClick() {
                        // Opens the rewards main screen first and then finishes this activity.
                        RewardsContainerActivity.startMyRewardsMain(getActivity());
                        activity.finish();
                    }
                };
                String pointsMsg = responseInfo.redeemPointsStr;
                String dialogTitle = responseInfo.redeemBonusTitle;
                String dialogMsg = responseInfo.redeemBonusMsg;
                RedeemBonusDialogUtil.showReedeemBonus(
                        pointsMsg, dialogTitle, dialogMsg, listener, activity);
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
            }
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    /**
     * Must be called before the fragment builds its view; the list is kept by reference, so stock
     * updates from the fetch change the caller's objects too.
     */
    public static void setGiftCardsList(ArrayList<GiftCardChoiceData> cardList) {
       giftCardList = cardList;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saves the static list so onCreateView can restore it when the static field has been
        // cleared.
        savedInstanceState.putSerializable("saved_cardlist", giftCardList);
    }

    /**
     * Returns true if any card's stock flag is null; for flags [true, null, false] it returns
     * true. It scans the whole list rather than stopping at the first null.
     */
    private static boolean hasUnknownStock(ArrayList<GiftCardChoiceData> gcList) {
        boolean unknownFlag = false;
        for (int i = 0; i < gcList.size(); i++) {
            GiftCardChoiceData giftcard = gcList.get(i);
            Boolean stockState = giftcard.getInStock();
            if (stockState == null)
                unknownFlag = true;
        }
        return unknownFlag;
    }

}
