/*
 * Looks up general-type entries in a home data list by id, and builds a rounded two-colour
 * selector background.
 */
package com.bradaria.app.util;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.bradaria.app.R;
import com.bradaria.app.model.GeneralTypeData;
import com.bradaria.app.model.HomeData;

import java.util.ArrayList;

public class HomeUtil {

    private HomeUtil() {
    }

    /**
     * Linear scan that returns the first matching index, or -1 when nothing matches or the list is
     * empty. Entries without general data are skipped.
     */
    public static int findGeneralDataIndex(String generalId, ArrayList<HomeData> views) {
        int result = -1;

        for (int i = 0; i < views.size(); i++) {
            GeneralTypeData generalData = views.get(i).mGeneralTypeData;
            if (generalData != null && generalData.generalId.equals(generalId)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Returns null when findGeneralDataIndex finds no match.
     */
    public static GeneralTypeData findGeneralDataObject(String generalId, ArrayList<HomeData> views) {
        GeneralTypeData generalData = null;

        final int dataIndex = HomeUtil.findGeneralDataIndex(generalId, views);
        if (dataIndex >= 0) {
            generalData = views.get(dataIndex).mGeneralTypeData;
        }

        return generalData;
    }

    /**
     * StateListDrawable uses the first state set that matches. So the pressed and focused entries
     * go first, and the empty set, which matches any state, comes last as the default. Both
     * drawables share the corner radius and a 1-pixel stroke in the pressed colour.
     */
    public static StateListDrawable initSelectorStates(int normalColor, int pressedColor, Activity activity) {
        StateListDrawable states = new StateListDrawable();
        GradientDrawable stateDrawable = null;

        // Pressed and focused share one drawable.
        stateDrawable = new GradientDrawable();
        stateDrawable.setCornerRadius(activity.getResources().getDimension(R.dimen.item_offer_radius));
        stateDrawable.setColor(pressedColor);
        stateDrawable.setStroke(1, pressedColor);
        states.addState(new int[]{android.R.attr.state_pressed}, stateDrawable);
        states.addState(new int[]{android.R.attr.state_focused}, stateDrawable);

        stateDrawable = new GradientDrawable();
        stateDrawable.setCornerRadius(activity.getResources().getDimension(R.dimen.item_offer_radius));
        stateDrawable.setColor(normalColor);
        stateDrawable.setStroke(1, pressedColor);
        states.addState(new int[]{}, stateDrawable);

        return states;
    }

}
