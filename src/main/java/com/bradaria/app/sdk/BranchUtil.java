package com.bradaria.app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bradaria.app.localcache.preference.SharedPrefInt;
import com.bradaria.app.localcache.preference.SharedPrefString;

/**
 * Invite links. The link that opened the app (a VIEW intent on BootUpActivity) is stored as-is in
 * BRANCH_RAW_DATA, which the boot-up, sign-up and home requests send to the server. The invite-flow
 * flag (IntKey BRANCH_LINK_TYPE) sends a new invited user to sign-up instead of the home screen.
 */
public class BranchUtil {
    private static final int LINK_TYPE_INVITE = 1;

    private BranchUtil() {
    }

    /** Nothing to set up: links are read from the launching intent in initBranch. */
    public static void initAutoInstance(Application application) {
    }

    /** Stores the launching link, if any. Data stored earlier stays until the server says to delete it. */
    public static void initBranch(Activity activity) {
        Intent intent = activity.getIntent();
        Uri link = intent == null ? null : intent.getData();
        if (link != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            SharedPrefString.setString(SharedPrefString.StringKey.BRANCH_RAW_DATA, link.toString(), activity);
        }
    }

    public static void setBranchLinkIsInviteFlow(Context context) {
        SharedPrefInt.setInt(SharedPrefInt.IntKey.BRANCH_LINK_TYPE, LINK_TYPE_INVITE, context);
    }

    public static boolean getBranchLinkIsInviteFlow(Context context) {
        return SharedPrefInt.getInt(SharedPrefInt.IntKey.BRANCH_LINK_TYPE, context) == LINK_TYPE_INVITE;
    }

    public static void disableInviteFlow(Context context) {
        SharedPrefInt.deleteEntry(SharedPrefInt.IntKey.BRANCH_LINK_TYPE, context);
    }
}
