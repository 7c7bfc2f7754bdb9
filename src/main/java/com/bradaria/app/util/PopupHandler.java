/*
 * Reports whether any tracked popup is open, asking the reward notice, FtueDialogUtil and the
 * app-usage dialog in turn; true if any one of them is showing.
 */
package com.bradaria.app.util;

import com.bradaria.app.ui.other.FtueDialogUtil;
import com.bradaria.app.utils_dialog.AdjoeAppUsageDialogUtil;

public class PopupHandler
{
    private PopupHandler() {
    }

    public static boolean isDialogShowing()
    {
        boolean isDialogShowing = false;
        boolean rewardPopupShowing = RewardNoticesUtil.getIsShowingIncreaseNotice();
        boolean ftuePopupShowing = FtueDialogUtil.isShowing();
        boolean adjoePopupShowing = AdjoeAppUsageDialogUtil.getIsShowingDialog();
        if (rewardPopupShowing || ftuePopupShowing || adjoePopupShowing) {
            isDialogShowing = true;
        }
        return isDialogShowing;
    }
}
