/*
 * Wraps one entry of a home-screen list, holding exactly one of ten content types, with a small
 * footer type nested inside. Each constructor clears every entry field and then stores its single
 * argument, so at most one field is non-null, and that field shows which kind of entry it is.
 * parseHomeDataList turns a JSON array of item objects into these wrappers. For each item it picks
 * the first recognised sub-object and hands it to that type's own parser. Footer entries carry an
 * enabled flag that can only be switched off.
 */
package com.bradaria.app.model;

import android.content.Context;

import com.belrolio.model.ScratcherData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class HomeData {

    /**
     * The only footer kind defined; FooterData keeps it in a final field.
     */
    public enum FooterType {
        BONUS
    }

    public ReminderData mReminderData;
    public CategoryData mCategoryData;
    public AdjoeFraudMsgData mAdjoeFraudMsgData;
    public AdjoeData mAdjoeData;
    public OfferData mOfferData;
    public ScratcherData mScratcherData;
    public GeneralTypeData mGeneralTypeData;
    public BuzzAdData mBuzzAdData;
    public FooterData mFooterData;
    public EmptyEntryData mEmptyEntryData;

    /**
     * Set by no constructor and not by the parser here, so it stays 0 until other code assigns it.
     */
    public int posIndex;

    /**
     * Resets all ten entry fields to null. Each constructor calls it first, so the one field it
     * sets afterwards is the only non-null one.
     */
    private void clear() {
        mReminderData = null;
        mCategoryData = null;
        mAdjoeFraudMsgData = null;
        mAdjoeData = null;
        mOfferData = null;
        mScratcherData = null;
        mGeneralTypeData = null;
        mBuzzAdData = null;
        mFooterData = null;
        mEmptyEntryData = null;
    }

    public HomeData(ReminderData reminderData) {
        clear();
        this.mReminderData = reminderData;
    }

    public HomeData(OfferData offerData) {
        clear();
        this.mOfferData = offerData;
    }

    public HomeData(AdjoeFraudMsgData adjoeFraudMsgData) {
        clear();
        this.mAdjoeFraudMsgData = adjoeFraudMsgData;
    }

    public HomeData(AdjoeData adjoeData) {
        clear();
        this.mAdjoeData = adjoeData;
    }

    public HomeData(ScratcherData scratcherData) {
        clear();
        this.mScratcherData = scratcherData;
    }

    public HomeData(GeneralTypeData generalTypeData) {
        clear();
        this.mGeneralTypeData = generalTypeData;
    }

    public HomeData(BuzzAdData buzzAdData) {
        clear();
        this.mBuzzAdData = buzzAdData;
    }

    public HomeData(CategoryData categoryData) {
        clear();
        this.mCategoryData = categoryData;
    }

    public HomeData(FooterData footerData) {
        clear();
        this.mFooterData = footerData;
    }

    public HomeData(EmptyEntryData emptyEntryData) {
        clear();
        this.mEmptyEntryData = emptyEntryData;
    }

    public static class FooterData {

        /**
         * Fixed at construction, unlike the enabled flag below.
         */
        public final FooterType entryType;
        private boolean bEnabled;

        public FooterData(FooterType entryType, boolean bEnabled) {
            this.entryType = entryType;
            this.bEnabled = bEnabled;
        }

        /**
         * One-way switch: nothing in this class sets the flag back to true.
         */
        public void disable() {
            bEnabled = false;
        }

        public boolean getIsEnabled() {
            return bEnabled;
        }
    }

    // Don't know if all parsing globally should all go here, or if some specific parsing
    // should be in the source class being parsed.  Example below has all parsing and the
    // source object parsed within.

    public static ArrayList<HomeData> parseHomeDataList(final String OBJECT, final JSONObject JSON_OBJ, Context context) {
        // The key must map to a JSON array. Nothing checks the lookup for null, so a missing key
        // makes the size() call below throw.
        final JSONArray JSON_ARRAY = (JSONArray) (JSON_OBJ.get(OBJECT));
        ArrayList<HomeData> dataObjList = new ArrayList<>();
        for (int i = 0; i < JSON_ARRAY.size(); i++) {
            // Each element must be a JSON object; json-simple's JSONObject extends HashMap, so it
            // can be held under that type.
            final HashMap JSON_OBJ_ITEM = (JSONObject) JSON_ARRAY.get(i);

            // All six candidate sub-objects are read up front, but only the first non-null one in
            // the chain below is used.
            final JSONObject reminderData = (JSONObject) JSON_OBJ_ITEM.get("reminder_data");
            final JSONObject scratcherData = (JSONObject) JSON_OBJ_ITEM.get("scratcher_data");
            final JSONObject generalData = (JSONObject) JSON_OBJ_ITEM.get("general_type_data");
            final JSONObject offerData = (JSONObject) JSON_OBJ_ITEM.get("offer_data");
            final JSONObject categoryData = (JSONObject) JSON_OBJ_ITEM.get("category_data");
            final JSONObject adjoeFraudMsgData = (JSONObject) JSON_OBJ_ITEM.get("fraud_msg_data");

            // Priority is reminder, scratcher, general, offer, category, then fraud message. An
            // item carrying both "offer_data" and "category_data" yields only an offer entry, and
            // an item with none of the six keys adds nothing.
            if (reminderData != null) {
                ReminderData dataObj = ReminderData.parseSingleData(reminderData);
                // A parser that fails returns null, and the item is dropped rather than wrapped.
                if (dataObj != null) {
                    dataObjList.add(new HomeData(dataObj));
                }
            }
            else if (scratcherData != null) {
                ScratcherData dataObj = ScratcherData.parseSingleData(scratcherData);
                dataObjList.add(new HomeData(dataObj));
            }
            else if (generalData != null) {
                GeneralTypeData dataObj = GeneralTypeData.parseSingleData(generalData);
                if (dataObj != null) {
                    dataObjList.add(new HomeData(dataObj));
                }
            }
            else if (offerData != null) {
                // Only this branch uses the Context, to give the offer parser a PackageManager for
                // its installed-app check.
                OfferData dataObj = OfferData.parseSingleData(offerData, context.getPackageManager());
                if (dataObj != null) {
                    dataObjList.add(new HomeData(dataObj));
                }
            }
            else if (categoryData != null) {
                CategoryData dataObj = CategoryData.parseSingleData(categoryData);
                if (dataObj != null) {
                    dataObjList.add(new HomeData(dataObj));
                }
            }
            else if (adjoeFraudMsgData != null) {
                AdjoeFraudMsgData dataObj = AdjoeFraudMsgData.parseSingleData(adjoeFraudMsgData);
                if (dataObj != null) {
                    dataObjList.add(new HomeData(dataObj));
                }
            }
        }
        return dataObjList;
    }
}
