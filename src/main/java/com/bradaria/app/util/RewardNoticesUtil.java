/*
 * Shows a list of reward notices one dialog at a time, opening each next dialog from the dismiss
 * callback of the previous one. The list and the showing flag are static and shared by every
 * caller. handleShowNotice replaces the list, shows the first notice and sets the flag, and each
 * dismiss then takes the next entry until the list is empty. When the last dialog is dismissed the
 * flag is cleared, ProfileFragment's fetch timestamp is reset to 0 and the caller's IRewardNotices
 * callback runs.
 */
package com.bradaria.app.util;

import android.app.Activity;

import com.belrolio.model.NewRewardNotice;
import com.bradaria.app.ui.fragment.ProfileFragment;
import com.bradaria.app.utils_dialog.RewardNoticeDialogUtil;

import java.util.ArrayList;

public class RewardNoticesUtil
{
    private RewardNoticesUtil()
    {
    }

    public static interface IRewardNotices
    {
        void onLastRewaerd();
    }

    /**
     * True from the first notice shown until the last one is dismissed; other code reads it
     * through getIsShowingIncreaseNotice.
     */
    private static boolean showingIncreaseNotice = false;

    /**
     * Holds only notices not yet shown; entries are removed as they are shown, so its size is the
     * number still queued.
     */
    private static ArrayList<NewRewardNotice> sRewardNotices = new ArrayList<NewRewardNotice>();

    private static RewardNoticeDialogUtil.ShowRewardClick buildDismissClick(final IRewardNotices iRewardNotices,
                                                                            final Activity activity)
    {
        return new RewardNoticeDialogUtil.ShowRewardClick()
        {
            @Override
            public void onDismissNewReward()
            {
                // Removing index 0 before showing keeps a notice from appearing twice; the new
                // dismiss click captures the same callback and activity, so the chain continues
                // until the list is empty.
                if (sRewardNotices.size() > 0)
                {
                    final NewRewardNotice notice = sRewardNotices.get(0);
                    sRewardNotices.remove(0);
                    showNotice(notice, buildDismissClick(iRewardNotices,
                                                         activity),
                               activity);
                }
                else
                {
                    showingIncreaseNotice = false;
                    // Reset to 0 so the profile screen's timestamp no longer records a recent
                    // fetch.
                    ProfileFragment.sFetchTS_Profile = 0l;
                    if (iRewardNotices != null)
                    {
                        iRewardNotices.onLastRewaerd();
                    }
                }
            }
        };
    }

    private static void showNotice(final NewRewardNotice notice,
                                   final RewardNoticeDialogUtil.ShowRewardClick dismissLDialogClick,
                                   final Activity activity)
    {
        if (notice.rewardTypeEnum == NewRewardNotice.RewardNoticeType.NOTICE_BADGE)
        {
            RewardNoticeDialogUtil.showBadgeNotice(notice, dismissLDialogClick, activity);
            consumeNotice(notice);
        }
        else if (notice.rewardTypeEnum == NewRewardNotice.RewardNoticeType.NOTICE_DEFAULT)
        {
            RewardNoticeDialogUtil.showRewardNotice(notice.defaultTitle,
                                                    null,
                                                    notice.defaultPtsStr,
                                                    notice.defaultAnimalAndQtyList,
                                                    dismissLDialogClick,
                                                    activity);
            consumeNotice(notice);
        }
    }

    public static boolean getIsShowingIncreaseNotice()
    {
        return showingIncreaseNotice;
    }

    public static boolean handleShowNotice(final ArrayList<NewRewardNotice> serverReward,
                                           final IRewardNotices iRewardNotices,
                                           final Activity activity)
    {
        // The caller's list is stored directly, not copied, so the removals below also change the
        // list the caller passed in.
        sRewardNotices = serverReward;
        // A notice that is neither badge nor default shows no dialog, so no dismiss would pass
        // on from it; such notices are dropped first.
        for (int i = sRewardNotices.size() - 1; i >= 0; --i)
        {
            // Walking backwards keeps the indices of entries not yet visited valid after each
            // remove(i); e.g. in [a, null, null] index 2 is removed and then index 1, and none is
            // skipped.
            if (sRewardNotices.get(i).rewardTypeEnum == null)
            {
                sRewardNotices.remove(i);
            }
        }
        final int rewardNoticeSize = sRewardNotices.size();
        if (rewardNoticeSize > 0)
        {
            final NewRewardNotice notice = sRewardNotices.get(0);
            sRewardNotices.remove(0);
            showNotice(notice, buildDismissClick(iRewardNotices,
                                                 activity),
                       activity);
            // Set after showNotice, so it is true once the first dialog is up; a list left empty
            // after filtering sets it to false and never calls the callback.
            showingIncreaseNotice = true;
        }
        else
        {
            showingIncreaseNotice = false;
        }

        return showingIncreaseNotice;
    }

    private static void consumeNotice(final NewRewardNotice notice)
    {
    }
}
