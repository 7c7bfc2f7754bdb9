/*
 * Chooses which first-time arrow the home screen shows, using the home data list and stored flags,
 * and keeps the choice in a static field. checkSetHomePrimaryFtue must run before
 * getHomePrimaryFtueType, which only returns the last result.
 */
package com.bradaria.app.util;

import android.content.Context;

import com.bradaria.app.localcache.database.DbHome;
import com.bradaria.app.localcache.preference.SharedPrefBool;
import com.bradaria.app.localcache.preference.SharedPrefTimeStamp;
import com.bradaria.app.model.GeneralTypeData;
import com.bradaria.app.model.HomeData;

import java.util.ArrayList;

public class HomeFtueUtil {

    public enum FtueArrowType {
        DAILY_CHECKIN,
        FAB_BONUS_BUTTON,
        ADJOE_ENTRY_INSTALL,
        ADJOE_ENTRY_RECOMMENDED,
    }

    /**
     * Null until the first check, and also whenever no condition matches.
     */
    private static FtueArrowType currentArrowType;

    private HomeFtueUtil() {
    }

    public static void checkSetHomePrimaryFtue(ArrayList<HomeData> homeDataList, Context context) {
        final DbHome.AdjoeArrayData adjoeData = DbHome.findAdjoeOffersData(homeDataList);

        // Reset first so each call decides afresh. The checks below run in priority order, and
        // each later check applies only while no arrow has been chosen yet.
        currentArrowType = null;

        final boolean adjoeHasEnoughEntries = false;
        if (!adjoeHasEnoughEntries && SharedPrefBool.getBooleanFlag1(SharedPrefBool.BoolKey.HAS_ZERO_PLAYTIME_POINTS, context)) {
            // The install arrow is chosen when the offers data lists any installed entries,
            // otherwise the recommended arrow is chosen.
            if (adjoeData.installedList.size() > 0) {
                currentArrowType = FtueArrowType.ADJOE_ENTRY_INSTALL;
            } else {
                currentArrowType = FtueArrowType.ADJOE_ENTRY_RECOMMENDED;
            }
        }

        if (currentArrowType == null) {
            final GeneralTypeData dailyCheckinData = HomeUtil.findGeneralDataObject("entry_type_dailycheckin", homeDataList);
            // The daily check-in arrow needs the entry to be present and its state to be exactly
            // "is_ready".
            if (dailyCheckinData != null && dailyCheckinData.entryState.equals("is_ready")) {
                currentArrowType = FtueArrowType.DAILY_CHECKIN;
            }
        }

        if (currentArrowType == null) {
            final boolean hasBonuses = SharedPrefBool.getBooleanFlag1(SharedPrefBool.BoolKey.HAS_AVAILABLE_BONUSES, context);
            final boolean fabClickOutdated = SharedPrefTimeStamp.timeStampIsOutdated(SharedPrefTimeStamp.TimeStampKey.CLICKED_HOME_FAB_TS, context);
            // The bonus-button arrow needs both the available-bonuses flag and an outdated
            // timestamp for the last home button click.
            if (hasBonuses && fabClickOutdated) {
                currentArrowType = FtueArrowType.FAB_BONUS_BUTTON;
            }
        }

    }

    public static FtueArrowType getHomePrimaryFtueType() {
        return currentArrowType;
    }

}
