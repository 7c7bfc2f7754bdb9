/*
 * Maps home-list entry type keys to the image, colours and points-badge resources used to draw
 * them. The map is filled once when the class initialises, through addVisualInfo, which refuses
 * duplicate keys. getVisualInfo looks a key up and builds a default for keys the map lacks.
 */
package com.bradaria.app.core;

import com.bradaria.app.R;

import java.util.HashMap;

public class ConfigHome {
    /**
     * Immutable bundle of drawing values; colour fields are ARGB ints and the other ints are
     * resource ids, with 0 standing for no resource.
     */
    public static class UIVisualInfo {
        public final int imageId;
        public final int backgroundColor;
        public final int clickColor;
        public final boolean useDarkText;
        public final int pointsContainerDrawableId;
        public final int pointsTextColorId;

        public UIVisualInfo(int imageId, int backgroundColor, int clickColor, boolean useDarkText, int pointsContainerDrawableId, int pointsTextColorId) {
            this.imageId = imageId;
            this.backgroundColor = backgroundColor;
            this.clickColor = clickColor;
            this.useDarkText = useDarkText;
            this.pointsContainerDrawableId = pointsContainerDrawableId;
            this.pointsTextColorId = pointsTextColorId;
        }
    }

    /**
     * Built during class initialisation, so a duplicate key thrown by addVisualInfo surfaces as a
     * failure the first time ConfigHome is used.
     */
    private static final HashMap<String, UIVisualInfo> visualInfoMap = buildVisualInfoMap();

    private static void addVisualInfo(final String prizeInfoKey, final int imageId, final int backgroundColor, final int clickColor, final boolean useDarkText, final int pointsContainerDrawableId, final int pointsTextColorId, final HashMap<String, UIVisualInfo> resultHashMap) {
        UIVisualInfo info = new UIVisualInfo(imageId, backgroundColor, clickColor, useDarkText, pointsContainerDrawableId, pointsTextColorId);
        // A lookup is enough to detect a repeat because stored values are never null; a repeated
        // key aborts the whole build instead of silently replacing an entry.
        UIVisualInfo checkDuplicate = resultHashMap.get(prizeInfoKey);
        if (checkDuplicate != null) {
            throw new RuntimeException("Duplicate entry in map!!! " + prizeInfoKey);
        }
        resultHashMap.put(prizeInfoKey, info);
    }

    private static HashMap<String, UIVisualInfo> buildVisualInfoMap() {
        HashMap<String, UIVisualInfo> resultHashMap = new HashMap<>();

        //Some default values for items that are removed/hidden
        addVisualInfo("reminder_signup", 0, -1, 0x1A000000, false, 0, 0, resultHashMap);
        // Placeholder entries use -1, which is 0xFFFFFFFF (opaque white), as background and
        // 0x1A000000, black at alpha 0x1A (about 10%), as click colour; zero ids mean no image or
        // badge resource.
        addVisualInfo("reminder_launch_ak", 0, -1, 0x1A000000, false, 0, 0, resultHashMap);
        addVisualInfo("reminder_launch_ck", 0, -1, 0x1A000000, false, 0, 0, resultHashMap);
        addVisualInfo("reminder_enterreferrer", 0, -1, 0x1A000000, false, 0, 0, resultHashMap);
        addVisualInfo("reminder_newclientversion", 0, -1, 0x1A000000, false, 0, 0, resultHashMap);
        addVisualInfo("reminder_verifyemail", 0, -1, 0x1A000000, false, 0, 0, resultHashMap);


        addVisualInfo("reminder_profile_survey", 0, -1, 0x1A000000, false, R.drawable.bg_text_rounded_corners_white, R.color.text_karmapoints, resultHashMap);

        // Here the click colour is -1 as well, so the pressed colour equals the opaque white
        // background.
        addVisualInfo("reminder_more_playtime_offers", 0, -1, -1, false, R.drawable.bg_text_rounded_corners_white, R.color.text_karmapoints, resultHashMap);


        // The click colour reuses the background RGB 5b89fb with alpha 0xBF (about 75%) instead of
        // 0xFF.
        addVisualInfo("entry_type_dailycheckin", R.drawable.icon_reminder_daily_rewards, 0xff5b89fb, 0xBF5b89fb, false, R.drawable.bg_text_rounded_corners_white, R.color.text_karmapoints, resultHashMap);


        // The SDK entries share a near-white background, a light click tint at alpha 0x40 (25%)
        // and useDarkText true for contrast on the light colour.
        addVisualInfo("entry_type_buzzad", R.drawable.icon_sdk_buzzads, 0xfffafafa, 0x40eceff1, true, R.drawable.bg_text_rounded_corners_white, R.color.text_karmapoints, resultHashMap);

        addVisualInfo("entry_type_allvideos", R.drawable.icon_sdk_video, 0xfffafafa, 0x40eceff1, true, R.drawable.bg_text_rounded_corners_white, R.color.text_karmapoints, resultHashMap);

        addVisualInfo("entry_type_inmarket", R.drawable.icon_sdk_satellite, 0xfffafafa, 0x40eceff1, true, R.drawable.bg_text_rounded_corners_white, R.color.text_karmapoints, resultHashMap);

        addVisualInfo("entry_type_adjoe", R.drawable.icon_sdk_playtime, 0xfffafafa, 0x40eceff1, true, R.drawable.bg_text_rounded_corners_white, R.color.text_karmapoints, resultHashMap);

        return resultHashMap;
    }

    public static UIVisualInfo getVisualInfo(String entryType) {
        UIVisualInfo visualInfo = visualInfoMap.get(entryType);
        if (visualInfo == null) { //Default case
            // Unknown keys, including null, get a new object on each call; its click colour is the
            // background RGB at alpha 0xBF, as in the daily check-in entry.
            visualInfo = new UIVisualInfo(0, 0xff606a80, 0xBF606a80, false, R.drawable.bg_text_rounded_corners_white, R.color.text_karmapoints);
        }
        return visualInfo;
    }

}
