/*
 * Small Android view helpers shared across screens. They load drawables with the API call that
 * suits the SDK level, set menu item visibility from the stored user, show a one-time notice and a
 * limit-reached dialog, handle back navigation and fill a debug overlay. The debug path counts
 * offers by tags in their titles, then appends a stored conversion message and memory stats.
 * Tapping the overlay clears that stored message. The helpers share no fields; the only shared
 * state is in SharedPreferences, reached through SharedPrefUtil, SharedPrefString and
 * SharedPrefJson.
 */
package com.bradaria.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.belrolio.model.OfferModel;
import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.localcache.preference.SharedPrefUtil;
import com.bradaria.app.model.OfferData;
import com.bradaria.app.model.UserInfo;

import java.util.ArrayList;

public class ViewUtil
{
    private ViewUtil()
    {
    }

    /**
     * Multiplies, then truncates toward zero through intValue; e.g. 99 * 0.05 = 4.95 gives 4, and
     * -99 * 0.05 gives -4.
     */
    private static int scaleTruncated(int value, double scale)
    {
        Double newValue = new Double(value) * scale;
        return newValue.intValue();
    }

    private static boolean isJellyBeanOrHigher()
    {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Each offer is counted under the first tag that matches in the order checked below, so a
     * title holding both (premium) and (AG) counts only as premium. Titles with none of the tags
     * are not counted. Premium offers are also split by whether rewardTypeNum is FEATURED.
     */
    private static String buildDebugOfferSummary(final ArrayList<OfferData> offersList)
    {
        int countPremium = 0,
                countAG = 0,
                countAM = 0,
                countHMA = 0,
                countAL = 0,
                countSP = 0,
                countAyet = 0,
                countTORO = 0,
                countPremiumFeature = 0,
                countPremiumIncentivized = 0;

        for (int i = 0; i < offersList.size(); i++)
        {
            final OfferData offerData = offersList.get(i);
            final String title = offerData.title;
            if (title.contains("(premium)"))
            {
                countPremium++;
                if (offerData.rewardTypeNum == OfferModel.RewardType.FEATURED)
                {
                    countPremiumFeature++;
                }
                else
                {
                    countPremiumIncentivized++;
                }
            }
            else if (title.contains("(AG)"))
            {
                countAG++;
            }
            else if (title.contains("(AM)"))
            {
                countAM++;
            }
            else if (title.contains("(HMA)"))
            {
                countHMA++;
            }
            else if (title.contains("(SP)"))
            {
                countSP++;
            }
            else if (title.contains("(AL)"))
            {
                countAL++;
            }
            else if (title.contains("(AY)"))
            {
                countAyet++;
            }
            else if (title.contains("(TORO)"))
            {
                countTORO++;
            }
        }

        // The output order differs from the check order above; e.g. one (AG) offer and two
        // featured premium offers give AG: 1, Prem: 2, Prem-Feat: 2, Prem-Incent: 0 and 0 for
        // every other tag.
        return "(DEBUG)(Click to dismiss)\n" +
                "AG: " + countAG + "\n" +
                "AM: " + countAM + "\n" +
                "Prem: " + countPremium + "\n" +
                "Prem-Feat: " + countPremiumFeature + "\n" +
                "Prem-Incent: " + countPremiumIncentivized + "\n" +
                "HMA: " + countHMA + "\n" +
                "AL: " + countAL + "\n" +
                "SP: " + countSP + "\n" +
                "AYET: " + countAyet + "\n" +
                "TORO: " + countTORO;
    }

    /**
     * Looks up an id resource by name at run time in the app's own package; getIdentifier returns
     * 0 when no id has that name.
     */
    private static int getResourceIdByName(final String resourceName,
                                           final Activity activity)
    {
        return activity.getResources().getIdentifier(resourceName,
                                                     "id",
                                                     activity.getPackageName());
    }

    /**
     * The stored conversion message is read on every call and deleted only when the overlay is
     * tapped, so it keeps reappearing until then.
     */
    public static void debugDiamond(final ArrayList<OfferData> offersList,
                                    final TextView textView,
                                    final Activity activity)
    {
        final String debugMsg0 = buildDebugOfferSummary(offersList);

        final String debugMsg1 = SharedPrefString.getPrefString0(SharedPrefString.StringKey.CONVERSION_DEBUG_MSG,
                                                                 activity);
        showDebugText(debugMsg0,
                      debugMsg1,
                      textView,
                      activity);
    }

    public static String determineRedeemTxt(final int points,
                                            final Activity activity)
    {
        String actualBonus = "";
        final double bonusRatio = 0.05;

        // The bonus is 5% of points, truncated; e.g. 250 points give 12 (from 12.5) and 19 points
        // give 0.
        int bonus = scaleTruncated(points, bonusRatio);

        actualBonus = activity.getString(R.string.rewards_redeem_bonus) + ": +" + bonus + " " + activity.getString(
                R.string.general_points_short);

        return actualBonus;
    }

    private static void showDebugText(final String msg0,
                                      final String msg1,
                                      final TextView debugTextView,
                                      final Activity activity)
    {
        debugTextView.setVisibility(View.VISIBLE);

        String msgFinal = msg0;

        // A null stored message is left out instead of being printed as "null".
        if (msg1 != null)
        {
            msgFinal += "\n" + msg1;
        }

        msgFinal += "\n" + MyUtil.getMemoryStat();

        debugTextView.setText(msgFinal);
        // A tap hides the overlay and removes the stored conversion message, so the next
        // debugDiamond call shows only the counts and memory stats.
        debugTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                debugTextView.setVisibility(View.GONE);

                final SharedPrefString.StringKey debugMsgKey = SharedPrefString.StringKey.CONVERSION_DEBUG_MSG;
                final String debugMsg = SharedPrefString.getPrefString0(debugMsgKey, activity);
                // Reading the message first means deleteEntry is called only when a value is
                // stored.
                if (debugMsg != null)
                {
                    SharedPrefString.deleteEntry(debugMsgKey, activity);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static Drawable getImageDrawable(final int imageResource,
                                            final Context ctx)
    {
        // From Lollipop on, the theme-aware overload is used with the application context's theme,
        // not the activity's; older versions fall back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return ctx.getResources().getDrawable(imageResource,
                                                  ctx.getApplicationContext().getTheme());
        }
        else
        {
            return ctx.getResources().getDrawable(imageResource);
        }
    }

    // get state list drawable
    @SuppressWarnings("deprecation")
    public static StateListDrawable getStateListDrawable(final int imageResource,
                                                         final Activity act)
    {
        // The cast throws ClassCastException unless the resource is a state-list drawable, so
        // imageResource must point to a selector.
        return (StateListDrawable) getImageDrawable(imageResource, act);
    }

    public static View getViewByString(final String resourceName,
                                       final View v,
                                       final Activity activity)
    {
        final int resId = getResourceIdByName(resourceName,
                                              activity);
        // Callers should expect no match when the name resolves to no id or when no view with that
        // id exists under v.
        return v.findViewById(resId);
    }

    public static void handleInvalidateOptionsForIcons(final Activity act)
    {
        if (!(isJellyBeanOrHigher()))
        {

        }
        else
        {
            // invalidateOptionsMenu makes the system rebuild the options menu, so visibility set
            // while preparing the menu is applied again.
            act.invalidateOptionsMenu();
        }
    }

    public static void handleShowRefreshNotice(final String REFRESH_INFO_KEY,
                                               final Activity act)
    {
        final SharedPreferences settings = SharedPrefUtil.getSharedPrefSettings(act);
        final SharedPreferences.Editor editor = settings.edit();

        // Refresh-prompt notice, shown only once per key
        Boolean refreshInfo_app = settings.getBoolean(REFRESH_INFO_KEY, true);
        // A key never written reads as true, and it is set to false before the dialog opens, so
        // the notice appears once per key even if OK is never pressed.
        if (refreshInfo_app)
        {
            editor.putBoolean(REFRESH_INFO_KEY, false);
            // apply writes to disk in the background but updates the in-memory value at once, so a
            // second call right away already reads false.
            editor.apply();

            final AlertDialog dialog = new AlertDialog.Builder(act).create();
            String locString = LocStringUtil.getLocString0(R.string.offer_refresh_msg,
                                                           act);
            dialog.setMessage(locString);

            dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                             LocStringUtil.getLocString0(R.string.button_ok, act),
                             new DialogInterface.OnClickListener()
                             {
                                 public void onClick(DialogInterface dialog,
                                                     int which)
                                 {
                                     dialog.dismiss();
                                 }
                             });

            dialog.show();
        }
    }

    public static void handleVisibilityEnterReferrer(final Activity act,
                                                     final Menu menu)
    {
        final UserInfo userInfo = SharedPrefJson.getUserInfo(act);
        final boolean isRegistered = userInfo.isRegistered;

        // Registered users see the enter-inviter item only while no inviter name is stored;
        // unregistered users always see it.
        if (isRegistered)
        {
            if (userInfo.getInviterUserName() == null)
            {
                setMenuItemVisibility(menu, R.id.action_enter_inviter,
                                      true);
            }
            else
            {
                setMenuItemVisibility(menu, R.id.action_enter_inviter,
                                      false);
            }
        }
        else
        {
            setMenuItemVisibility(menu, R.id.action_enter_inviter,
                                  true);
        }
    }

    public static void handleVisibilitySignInAndUp(final Activity act,
                                                   final Menu menu)
    {
        // Sign-in and sign-up are shown or hidden together, always the opposite of the registered
        // state.
        if (MyUtil.checkUserIsRegistered(act))
        {
            setMenuItemVisibility(menu, R.id.action_signin,
                                  false);
            setMenuItemVisibility(menu, R.id.action_signup,
                                  false);
        }
        else
        {
            setMenuItemVisibility(menu, R.id.action_signin,
                                  true);
            setMenuItemVisibility(menu, R.id.action_signup,
                                  true);
        }
    }

    public static void initCancelOnOutside(final Dialog dialog)
    {
        // A touch outside cancels the dialog, and the cancel listener then dismisses it, so
        // outside taps close it.
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                                   {
                                       @Override
                                       public void onCancel(DialogInterface d)
                                       {
                                           d.dismiss();
                                       }
                                   }
                                  );
    }

    public static boolean optionReturnBack(final AppCompatActivity activity)
    {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Pops one fragment when the back stack has entries and otherwise finishes the activity;
        // it always returns true, so it can serve as an options-item handler's result.
        if (fm.getBackStackEntryCount() > 0)
        {
            fm.popBackStackImmediate();
        }
        else
        {
            activity.finish();
        }
        return true;
    }

    // set background depending on sdk version
    @SuppressWarnings("deprecation")
    public static void setBackground(final View view,
                                     final StateListDrawable drawable)
    {
        // setBackground exists from API 16; older versions use the setBackgroundDrawable form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(drawable);
        }
        else
        {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setMenuItemVisibility(final Menu menu,
                                             final int itemId,
                                             final boolean visible)
    {
        try
        {
            // findItem returns null for an id not in this menu, so setVisible then throws; the
            // catch turns that case into a no-op.
            MenuItem item = menu.findItem(itemId);
            item.setVisible(visible);
        }
        catch (Exception e)
        {
            // item may be missing from this menu
        }
    }

    public static void showReachedLimitNotice(final String notice,
                                              final String typeOffer,
                                              final Activity activity)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View layoutLimitReach = inflater.inflate(R.layout.dialog_limit_reached, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // setView is called on the created dialog, not on the builder, and only just before show.
        final AlertDialog dialog = builder.create();
        final Button okButton = layoutLimitReach.findViewById(R.id.limit_dialog_ok_btn);

        // warning icon for reached-limit dialog
        Drawable warningIcon = getImageDrawable(R.drawable.icon_warning,
                                                activity);
        Drawable drawWarningIcon = warningIcon;

        if ((typeOffer != null) && (typeOffer.equals("type_complete_offer")))
        {
            drawWarningIcon = warningIcon;
        }
        final ImageView drawLimitView =
                layoutLimitReach.findViewById(R.id.limit_dialog_img);
        drawLimitView.setImageDrawable(drawWarningIcon);

        final TextView textView = layoutLimitReach.findViewById(R.id.limit_reached_txt);

        // A null notice keeps whatever text the layout defines.
        if (notice != null)
        {
            textView.setText(notice);
        }

        // The OK button only dismisses; the dialog reports no result and has no other action.
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // Make the background disappear
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Set the layout for the dialog
        dialog.setView(layoutLimitReach);
        dialog.show();
    }

}
