/*
 * Builds an immutable UserInfo from a JSON user object. extractUserInfo picks the user object out
 * of a parent by descriptor and hands it to parseUserInfo. parseUserInfo reads each value through
 * ParseJsonUtil and passes them positionally to the public constructor. A null input or any
 * exception during parsing produces null instead of an exception. Two getters expose the private
 * mixPanelId and repeat the public inviterName.
 */
package com.bradaria.app.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

/**
 * An immutable snapshot of one user as delivered in JSON, with every field final and assigned only
 * in the constructor.
 */
public class UserInfo {
    public final String clientUserId;
    public final String displayClientUserId;
    public final int userId;
    public final String crashlyticsUserId;
    public final String crashlyticsCustomValue1;
    /**
     * This is the only private field, so code outside the class reads it only through
     * getMixPanelId.
     */
    private final String mixPanelId;
    public final String secureAuthVal1;
    public final String mixpanelUsername;
    public final String displayUsername;
    public final String myReferrerCode;
    public final String photoUrl;
    public final String obscuredEmail;
    public final boolean isRegistered;
    public final boolean isVerified;
    /**
     * These are declared as boxed Boolean, but the only constructor takes primitive booleans and
     * autoboxes them. They are therefore never null on any instance.
     */
    public final Boolean canEmail;
    public final Boolean canPush;
    public final String adjoePlayTimeSubId1;
    public final String adjoePlayTimeSubId2;
    public final String genderVal;
    /**
     * parseUserInfo passes -1 as the second argument when reading birthYear, currentPoints and
     * userId. Callers should treat -1 as the value these reads fall back on.
     */
    public final int birthYear;
    public final int currentPoints;
    public final boolean bIsAdjoeFraud;
    public final String inviterName;

    /**
     * The constructor is public and positional, and its parameter order mirrors the field
     * declaration order. Many adjacent parameters are Strings, so swapped arguments compile
     * without error.
     */
    public UserInfo(final String clientUserId,
                    final String displayClientUserId,
                    final int userId,
                    final String crashlyticsUserId,
                    final String crashlyticsCustomValue1,
                    final String mixpanelId,
                    final String secureAuthVal1,
                    final String mixpanelUsername,
                    final String displayUsername,
                    final String myReferrerCode,
                    final String photoUrl,
                    final String obscuredEmail,
                    final boolean isRegistered,
                    final boolean isVerified,
                    final boolean canEmail,
                    final boolean canPush,
                    final String adjoePlayTimeSubId1,
                    final String adjoePlayTimeSubId2,
                    final String genderVal,
                    final int birthYear,
                    final int currentPoints,
                    final boolean bIsAdjoeFraud,
                    final String inviterName) {
        this.clientUserId = clientUserId;
        this.displayClientUserId = displayClientUserId;
        this.userId = userId;
        this.crashlyticsUserId = crashlyticsUserId;
        this.crashlyticsCustomValue1 = crashlyticsCustomValue1;
        // The parameter is spelled mixpanelId, while the field is mixPanelId.
        this.mixPanelId = mixpanelId;
        this.secureAuthVal1 = secureAuthVal1;
        this.mixpanelUsername = mixpanelUsername;
        this.displayUsername = displayUsername;
        this.myReferrerCode = myReferrerCode;
        this.photoUrl = photoUrl;
        this.obscuredEmail = obscuredEmail;
        this.isRegistered = isRegistered;
        this.isVerified = isVerified;
        // The primitive parameter is autoboxed into the Boolean field here, which is why the field
        // can never be null.
        this.canEmail = canEmail;
        this.canPush = canPush;
        this.adjoePlayTimeSubId1 = adjoePlayTimeSubId1;
        this.adjoePlayTimeSubId2 = adjoePlayTimeSubId2;
        this.genderVal = genderVal;
        this.birthYear = birthYear;
        this.currentPoints = currentPoints;
        this.bIsAdjoeFraud = bIsAdjoeFraud;
        this.inviterName = inviterName;
    }

    /**
     * Any exception, such as a null object or a non-JSONObject value under descriptor, is caught
     * here and returns null. A descriptor that is absent yields a null userObj, which
     * parseUserInfo also turns into null.
     */
    public static UserInfo extractUserInfo(final String descriptor, final JSONObject object) {
        UserInfo userInfo = null;
        try {
            // The cast throws a ClassCastException if the entry is not a JSONObject. The catch
            // below absorbs it.
            final JSONObject userObj = (JSONObject) object.get(descriptor);
            userInfo = parseUserInfo(userObj);
        } catch (Exception e) {

        }
        return userInfo;
    }

    /**
     * Public so that code already holding the user JSONObject can skip the descriptor lookup. It
     * returns null for a null input or for any exception thrown while reading.
     */
    public static UserInfo parseUserInfo(final JSONObject userObj) {
        UserInfo userInfo;
        // With no user object there is nothing to read, so this skips straight to the final return
        // null.
        if (userObj != null) {
            try {
                final String clientUserId = ParseJsonUtil.extractString("client_user_id", userObj);
                final String displayClientUserId = ParseJsonUtil.extractString("display_client_user_id", userObj);
                // The -1 passed here and for birth_year and current_points is the same value
                // callers should check for when a number is unavailable.
                final int userId = ParseJsonUtil.extractInt("user_id", -1, userObj);
                final String crashlyticsUserId = ParseJsonUtil.extractString("crashlytics_user_id", userObj);
                final String crashlyticsCustomValue1 = ParseJsonUtil.extractString("crashlytics_custom_value_1", userObj);
                final String mixpanelId = ParseJsonUtil.extractString("mixpanel_id", userObj);
                final String secureAuthVal1 = ParseJsonUtil.extractString("secure_auth_val_1", userObj);
                final String mixpanelUserName = ParseJsonUtil.extractString("mixpanel_username", userObj);
                final String displayUserName = ParseJsonUtil.extractString("display_username", userObj);
                // The local name differs from both the key and the field: "my_referrer_code"
                // becomes userReferralCode and is passed into myReferrerCode.
                final String userReferralCode = ParseJsonUtil.extractString("my_referrer_code", userObj);
                final String photoUrl = ParseJsonUtil.extractString("photo_url", userObj);
                final String obscuredEmail = ParseJsonUtil.extractString("obscured_email", userObj);
                // All four boolean reads pass false as their second argument, while bIsAdjoeFraud
                // reads the key "is_adjoe_fraud".
                final boolean isRegistered = ParseJsonUtil.extractBoolean("is_registered", false, userObj);
                final boolean isVerified = ParseJsonUtil.extractBoolean("is_verified", false, userObj);
                final boolean canEmail = ParseJsonUtil.extractBoolean("can_email", false, userObj);
                final boolean canPush = ParseJsonUtil.extractBoolean("can_push", false, userObj);
                final String adjoePlayTimeSubId1 = ParseJsonUtil.extractString("adjoe_subid_1", userObj);
                final String adjoePlayTimeSubId2 = ParseJsonUtil.extractString("adjoe_subid_2", userObj);
                final String genderVal = ParseJsonUtil.extractString("gender_str", userObj);
                final int birthYear = ParseJsonUtil.extractInt("birth_year", -1, userObj);
                final int currentPoints = ParseJsonUtil.extractInt("current_points", -1, userObj);
                final boolean bIsAdjoeFraud = ParseJsonUtil.extractBoolean("is_adjoe_fraud", false, userObj);
                // inviterName comes from the key "inviter_username", not from an inviter_name key.
                final String inviterName = ParseJsonUtil.extractString("inviter_username", userObj);

                userInfo = new UserInfo(clientUserId,
                        displayClientUserId,
                        userId,
                        crashlyticsUserId,
                        crashlyticsCustomValue1,
                        mixpanelId,
                        secureAuthVal1,
                        mixpanelUserName,
                        displayUserName,
                        userReferralCode,
                        photoUrl,
                        obscuredEmail,
                        isRegistered,
                        isVerified,
                        canEmail,
                        canPush,
                        adjoePlayTimeSubId1,
                        adjoePlayTimeSubId2,
                        genderVal,
                        birthYear,
                        currentPoints,
                        bIsAdjoeFraud,
                        inviterName);
                // The return sits inside the try, so only a complete parse reaches it. Any
                // exception skips it and falls through to the return null below.
                return userInfo;
            } catch (Exception e) {

            }
        }
        // Reached both when userObj is null and when any read or the constructor threw.
        return null;
    }

    /**
     * Returns the same value as the public inviterName field, so callers may use either.
     */
    public String getInviterUserName() {
        return inviterName;
    }

    /**
     * The only way to read mixPanelId from outside, because that field is private.
     */
    public String getMixPanelId() {
        return mixPanelId;
    }
}
