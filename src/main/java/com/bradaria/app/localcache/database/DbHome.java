/*
 * Keeps the home feed items in memory in static fields shared by every caller: one list per
 * HomeType, a pending list per type and a separate fraud list. Lists arrive through the save
 * methods and are handed back by reference. Buzz ad and scratcher deletion remove items in place
 * from those same list objects, while reminder deletion installs a new filtered list.
 * getFilteredHomeList also stamps each item's position, and findAdjoeOffersData splits the adjoe
 * entries of any given list into installed and recommended groups.
 */
package com.bradaria.app.localcache.database;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.belrolio.model.ScratcherData;
import com.bradaria.app.model.AdjoeData;
import com.bradaria.app.model.BuzzAdData;
import com.bradaria.app.model.HomeData;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.model.ReminderData;

import java.util.ArrayList;
import java.util.EnumMap;

public class DbHome {
    private static final String LOG_TAG = "DbHome";
    /**
     * A type has no entry here until saveHomeList or getFilteredHomeList puts a list for it.
     */
    private static EnumMap<HomeType, ArrayList<HomeData>> homeLists =
            new EnumMap<>(HomeType.class);
    /**
     * Deleting a reminder clears the pending list for that type.
     */
    private static EnumMap<HomeType, ArrayList<HomeData>> pendingHomeLists =
            new EnumMap<>(HomeType.class);
    private static ArrayList<HomeData> fraudHomeList;

    /**
     * Each type has its own home list and its own pending list, and the delete methods search both
     * types.
     */
    public enum HomeType{
        PRIMARY,
        SECONDARY
    }

    private DbHome() {

    }

    /**
     * Rebuilds the type's list without the matching reminder instead of removing in place, so a
     * caller still holding the old list keeps seeing it. Any exception, such as no list saved for
     * the type, is logged and leaves the stored list as it was, but by then the pending list has
     * already been cleared.
     */
    private static void deleteReminderEntry(HomeType homeType, String reminderId) {
        savePendingHomeList(homeType, null);
        ArrayList<HomeData> filteredList = new ArrayList<>();
        try {
            for (int i = 0; i < homeLists.get(homeType).size(); i++) {
                HomeData home = homeLists.get(homeType).get(i);
                ReminderData reminder = home.mReminderData;
                // Every entry with no reminder or a different reminder id is kept, so all entries
                // sharing the id are dropped, not only the first.
                if (reminder == null || !reminder.reminderId.equals(reminderId)) {
                    // We add any non-matching reminders
                    filteredList.add(home);
                }
            }
            homeLists.put(homeType, filteredList);
        } catch (Exception e) {
            Log.d(LOG_TAG, "ERROR: delete single");
        }
    }

    public static void deleteSingleBuzzAd(NativeAd nativeAd) {
        // Compares the NativeAd by reference and removes only the first matching item in each
        // type's list, then moves on to the next type.
        for (HomeType homeType : HomeType.values()) {
            for (int i = 0; i < homeLists.get(homeType).size(); i++) {
                HomeData home = homeLists.get(homeType).get(i);
                BuzzAdData buzzAdData = home.mBuzzAdData;
                if (buzzAdData != null && buzzAdData.nativeAd == nativeAd) {
                    homeLists.get(homeType).remove(i);
                    break;
                }
            }
        }
    }

    public static void deleteSingleReminder(String reminderId) {
        deleteReminderEntry(HomeType.PRIMARY, reminderId);
        deleteReminderEntry(HomeType.SECONDARY, reminderId);
    }

    public static void deleteSingleScratcher(String scratcherId) {
        for (HomeType homeType : HomeType.values()) {
            // A wall not yet fetched in this process has no list.
            for (int i = 0; homeLists.get(homeType) != null && i < homeLists.get(homeType).size(); i++) {
                HomeData home = homeLists.get(homeType).get(i);
                ScratcherData scratcher = home.mScratcherData;
                // Only the first match per type is removed; breaking right after removing at i
                // means the element shifted into slot i is never skipped by the i++ step.
                if (scratcher != null && scratcher.scratcherId.equals(scratcherId)) {
                    homeLists.get(homeType).remove(i);
                    break;
                }
            }
        }
    }

    // Filters to separate installed from recommended adjoe offers.
    public static AdjoeArrayData findAdjoeOffersData(ArrayList<HomeData> homeDataList) {
        // Every HomeData carrying adjoe data goes into allList and into exactly one of the other
        // two, in input order; for example, three adjoe items with one installed give lists of
        // sizes 3, 1 and 2.
        ArrayList<AdjoeData> adjoeOffersData = new ArrayList<>();
        ArrayList<AdjoeData> adjoeInstalled = new ArrayList<>();
        ArrayList<AdjoeData> adjoeRecommended = new ArrayList<>();

        for (int i = 0; i < homeDataList.size(); i++) {
            HomeData value = homeDataList.get(i);
            AdjoeData adjoeData = value.mAdjoeData;
            if (adjoeData != null) {
                adjoeOffersData.add(adjoeData);
                if (adjoeData.getIsInstalled()) {
                    adjoeInstalled.add(adjoeData);
                } else {
                    adjoeRecommended.add(adjoeData);
                }
            }
        }

        return new AdjoeArrayData(adjoeOffersData, adjoeInstalled, adjoeRecommended);
    }

    /**
     * A type not yet loaded gets an empty list stored for it, so the result is never null and
     * later additions to it are kept.
     */
    public static ArrayList<HomeData> getFilteredHomeList(HomeType homeType, Context context) {
        if (homeLists.get(homeType) == null) {
            homeLists.put(homeType, new ArrayList<>());
        }
        ArrayList<HomeData> filteredList = homeLists.get(homeType);
        // Rewrites posIndex on every call, so positions follow deletions; after the item at index
        // 0 is removed, the former item 1 gets posIndex 0.
        for (int i = 0; i < filteredList.size(); i++) {
            HomeData home = filteredList.get(i);
            home.posIndex = i;
        }
        return filteredList;
    }

    /**
     * Returns null until saveFraudHomeList has been called.
     */
    public static ArrayList<HomeData> getFraudHomeDataList(Context context) {
        return fraudHomeList;
    }

    /**
     * Collects the offer data of only the items that carry it, in list order, into a new list, so
     * changing the result does not touch the stored home list.
     */
    public static ArrayList<OfferData> getOfferList(HomeType homeType, Activity activity) {
        ArrayList<HomeData> filteredList = homeLists.get(homeType);
        ArrayList<OfferData> offersList = new ArrayList<>();
        for (int i = 0; i < filteredList.size(); i++) {
            HomeData home = filteredList.get(i);
            OfferData offerData = home.mOfferData;
            if (offerData != null) {
                offersList.add(offerData);
            }
        }
        return offersList;
    }

    /**
     * Null for a type with no pending list saved, or after a reminder delete has cleared it.
     */
    public static ArrayList<HomeData> getPendingHomeList(HomeType homeType) {
        return pendingHomeLists.get(homeType);
    }

    public static void saveFraudHomeList(ArrayList<HomeData> homeList) {
        fraudHomeList = homeList;
    }

    /**
     * Stores the caller's list object itself, so later buzz ad and scratcher deletes change that
     * same object.
     */
    public static void saveHomeList(HomeType homeType, ArrayList<HomeData> homeList) {
        homeLists.put(homeType, homeList);
    }

    public static void savePendingHomeList(HomeType homeType, ArrayList<HomeData> pendingHomeList) {
        pendingHomeLists.put(homeType, pendingHomeList);
    }


    /**
     * Holds the result of findAdjoeOffersData; the three fields are final references, but the
     * lists they point to can still be modified.
     */
    public static class AdjoeArrayData {
        public final ArrayList<AdjoeData> allList;
        public final ArrayList<AdjoeData> installedList;
        public final ArrayList<AdjoeData> recommendedList;

        public AdjoeArrayData(ArrayList<AdjoeData> allList,
                              ArrayList<AdjoeData> installedList, ArrayList<AdjoeData> recommendedList) {
            this.allList = allList;
            this.installedList = installedList;
            this.recommendedList = recommendedList;
        }
    }
}
