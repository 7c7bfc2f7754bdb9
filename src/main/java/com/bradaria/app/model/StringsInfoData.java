/*
 * Turns one nested JSON object of display strings and links into an immutable StringsInfoData.
 * extractStringsData looks up the object stored under the given descriptor and reads each of its
 * 29 values by a fixed JSON key through ParseJsonUtil.extractString. It then passes them all, by
 * position, to the private constructor. Any exception on the way is swallowed, so the caller gets
 * either a fully built instance or null. Reading a value is then just a matter of using the public
 * final field.
 */
package com.bradaria.app.model;

import com.belrolio.util.ParseJsonUtil;

import java.io.Serializable;

import org.json.simple.JSONObject;

/**
 * Every field is a final String set once in the constructor, so an instance cannot change after it
 * is built. Because all fields are Strings, Java's default serialization covers the whole object
 * without custom methods.
 */
public class StringsInfoData implements Serializable {

    /**
     * These fields come from keys that mostly match the field name in snake_case. appUsageMsg is
     * the exception: it is read from "pk_permission_app_usage_msg", so search for that key, not
     * the field name, when tracing where a value comes from.
     */
    public final String appUsageMsg;
    public final String faqUrl;
    public final String termsUrl;
    public final String privacyUrl;
    public final String privacyUrlAdjoe;
    public final String becomeVipUrl;
    public final String playStoreAppClientUrl;
    public final String inviteInfoUrl;
    public final String profileInfoUrl;
    public final String rewardsInfoUrl;
    public final String gdprAlertTitle;
    public final String gdprAlertMsg;
    public final String homeNoOffersTitle;
    public final String homeNoOffersMsg;
    public final String homeNoOffersErrorTitle;
    public final String homeNoOffersErrorMsg;

    /**
     * Both values are read from keys starting with "adjoe_" ("adjoe_tos_msg" and
     * "adjoe_usage_permission_icon_url").
     */
    public final String adjoeTosAlertMsg;
    public final String adjoeUsagePermissionIconUrl;

    /**
     * ftueFirstClickDialogMsg is not read from an ftue_ key but from "adjoe_playtime_ftue".
     * ftueProfileMsg, ftueRewardsMsg1 and ftueRewardsMsg2 come from keys carrying a "pk_" prefix,
     * so renaming a field here does not change which JSON key feeds it.
     */
    public final String ftueFirstClickOfferMsg;
    public final String ftueFirstClickDialogMsg;
    public final String ftuePlayInstalledAppMsg;
    public final String ftueHomeFabMsg;
    public final String ftueGiftCardCatalogFabMsg;
    public final String ftueProfileIconUrl;
    public final String ftueRewardsIconUrl;
    public final String ftueRewardsIcon2Url;
    public final String ftueProfileMsg;
    public final String ftueRewardsMsg1;
    public final String ftueRewardsMsg2;

    /**
     * The constructor is private, so extractStringsData is its only caller. The parameter order
     * differs from the field declaration order: the gdpr, adjoe and ftue values come before the
     * URL and home values. Every parameter is a String, so two swapped arguments still compile and
     * silently put text into the wrong field. Any parameter added here must be placed at the same
     * position in the call in extractStringsData.
     */
    private StringsInfoData(final String appUsageMsg,
                            final String gdprAlertTitle,
                            final String gdprAlertMsg,
                            final String adjoeTosAlertMsg,
                            final String adjoeUsagePermissionIconUrl,
                            final String ftueFirstClickOfferMsg,
                            final String ftueFirstClickDialogMsg,
                            final String ftuePlayInstalledAppMsg,
                            final String ftueHomeFabMsg,
                            final String ftueGiftCardCatalogFabMsg,
                            final String ftueProfileIconUrl,
                            final String ftueRewardsIconUrl,
                            final String ftueRewardsIcon2Url,
                            final String ftueProfileMsg,
                            final String ftueRewardsMsg1,
                            final String ftueRewardsMsg2,
                            final String faqUrl,
                            final String termsUrl,
                            final String privacyUrl,
                            final String privacyUrlAdjoe,
                            final String becomeVipUrl,
                            final String playStoreAppClientUrl,
                            final String inviteInfoUrl,
                            final String profileInfoUrl,
                            final String rewardsInfoUrl,
                            final String homeNoOffersTitle,
                            final String homeNoOffersMsg,
                            final String homeNoOffersErrorTitle,
                            final String homeNoOffersErrorMsg) {
        this.appUsageMsg = appUsageMsg;
        this.gdprAlertTitle = gdprAlertTitle;
        this.gdprAlertMsg = gdprAlertMsg;
        this.adjoeTosAlertMsg = adjoeTosAlertMsg;
        this.adjoeUsagePermissionIconUrl = adjoeUsagePermissionIconUrl;
        this.ftueFirstClickOfferMsg = ftueFirstClickOfferMsg;
        this.ftueFirstClickDialogMsg = ftueFirstClickDialogMsg;
        this.ftuePlayInstalledAppMsg = ftuePlayInstalledAppMsg;
        this.ftueHomeFabMsg = ftueHomeFabMsg;
        this.ftueGiftCardCatalogFabMsg = ftueGiftCardCatalogFabMsg;
        this.ftueProfileIconUrl = ftueProfileIconUrl;
        this.ftueRewardsIconUrl = ftueRewardsIconUrl;
        this.ftueRewardsIcon2Url = ftueRewardsIcon2Url;
        this.ftueProfileMsg = ftueProfileMsg;
        this.ftueRewardsMsg1 = ftueRewardsMsg1;
        this.ftueRewardsMsg2 = ftueRewardsMsg2;
        this.faqUrl = faqUrl;
        this.termsUrl = termsUrl;
        this.privacyUrl = privacyUrl;
        this.privacyUrlAdjoe = privacyUrlAdjoe;
        this.becomeVipUrl = becomeVipUrl;
        this.playStoreAppClientUrl = playStoreAppClientUrl;
        this.inviteInfoUrl = inviteInfoUrl;
        this.profileInfoUrl = profileInfoUrl;
        this.rewardsInfoUrl = rewardsInfoUrl;
        this.homeNoOffersTitle = homeNoOffersTitle;
        this.homeNoOffersMsg = homeNoOffersMsg;
        this.homeNoOffersErrorTitle = homeNoOffersErrorTitle;
        this.homeNoOffersErrorMsg = homeNoOffersErrorMsg;
    }

    /**
     * Returns null rather than throwing. Both a missing or wrongly typed descriptor entry and a
     * failure inside any extractString call land in the empty catch, and stringsInfoData is then
     * left at its initial null.
     */
    public static StringsInfoData extractStringsData(final String descriptor, final JSONObject object) {
        StringsInfoData stringsInfoData = null;
        try {
            // If object is null, the get throws a NullPointerException. If the value under
            // descriptor is not a JSONObject, the cast throws a ClassCastException. The catch
            // below absorbs both, and the method returns null.
            final JSONObject strings = (JSONObject) object.get(descriptor);
            final String appUsageMsg = ParseJsonUtil.extractString("pk_permission_app_usage_msg", strings);
            final String gdprAlertTitle = ParseJsonUtil.extractString("gdpr_alert_title", strings);
            final String gdprAlertMsg = ParseJsonUtil.extractString("gdpr_alert_msg", strings);

            final String adjoeTosAlertMsg = ParseJsonUtil.extractString("adjoe_tos_msg", strings);
            final String adjoeUsagePermissionIconUrl = ParseJsonUtil.extractString("adjoe_usage_permission_icon_url", strings);

            final String ftueFirstClickOfferMsg = ParseJsonUtil.extractString("ftue_first_click_offer_msg", strings);
            final String ftuePlayInstalledAppMsg = ParseJsonUtil.extractString("ftue_play_installed_app_msg", strings);
            final String ftueHomeFabMsg = ParseJsonUtil.extractString("ftue_home_fab_msg", strings);
            final String ftueGiftCardCatalogFabMsg = ParseJsonUtil.extractString("ftue_giftcard_catalog_fab_msg", strings);
            final String ftueProfileIconUrl = ParseJsonUtil.extractString("ftue_profile_icon_url", strings);
            final String ftueRewardsIconUrl = ParseJsonUtil.extractString("ftue_rewards_icon_url", strings);
            final String ftueRewardsIcon2Url = ParseJsonUtil.extractString("ftue_rewards_icon2_url", strings);

            final String ftueProfileMsg = ParseJsonUtil.extractString("pk_ftue_profile_msg", strings);
            final String ftueRewardsMsg1 = ParseJsonUtil.extractString("pk_ftue_rewards_msg1", strings);
            final String ftueRewardsMsg2 = ParseJsonUtil.extractString("pk_ftue_rewards_msg2", strings);

            // This local is read from "adjoe_playtime_ftue", not from a key named after the field.
            final String ftueFirstClickDialogMsg = ParseJsonUtil.extractString("adjoe_playtime_ftue", strings);
            final String faqUrl = ParseJsonUtil.extractString("faq_url", strings);
            final String termsUrl = ParseJsonUtil.extractString("terms_url", strings);
            final String privacyUrl = ParseJsonUtil.extractString("privacy_url", strings);
            final String privacyUrlAdjoe = ParseJsonUtil.extractString("privacy_url_adjoe", strings);
            final String becomeVipUrl = ParseJsonUtil.extractString("become_vip_url", strings);
            final String playStoreAppClientUrl = ParseJsonUtil.extractString("playstore_appclient_url", strings);
            final String inviteInfoUrl = ParseJsonUtil.extractString("invite_info_url", strings);
            final String profileInfoUrl = ParseJsonUtil.extractString("profile_info_url", strings);
            final String rewardsInfoUrl = ParseJsonUtil.extractString("rewards_info_url", strings);
            final String homeNoOffersTitle = ParseJsonUtil.extractString("home_no_offers_title", strings);
            final String homeNoOffersMsg = ParseJsonUtil.extractString("home_no_offers_msg", strings);
            final String homeNoOffersErrorTitle = ParseJsonUtil.extractString("home_no_offers_error_title", strings);
            final String homeNoOffersErrorMsg = ParseJsonUtil.extractString("home_no_offers_error_msg", strings);

            // The arguments are positional and must follow the constructor's parameter list
            // exactly. For example, ftueFirstClickDialogMsg is the seventh argument because it is
            // the seventh parameter, even though it is declared later among the fields.
            stringsInfoData = new StringsInfoData(appUsageMsg,
                                                gdprAlertTitle,
                                                gdprAlertMsg,
                                                adjoeTosAlertMsg,
                                                adjoeUsagePermissionIconUrl,
                                                ftueFirstClickOfferMsg,
                                                ftueFirstClickDialogMsg,
                                                ftuePlayInstalledAppMsg,
                                                ftueHomeFabMsg,
                                                ftueGiftCardCatalogFabMsg,
                                                ftueProfileIconUrl,
                                                ftueRewardsIconUrl,
                                                ftueRewardsIcon2Url,
                                                ftueProfileMsg,
                                                ftueRewardsMsg1,
                                                ftueRewardsMsg2,
                                                faqUrl,
                                                termsUrl,
                                                privacyUrl,
                                                privacyUrlAdjoe,
                                                becomeVipUrl,
                                                playStoreAppClientUrl,
                                                inviteInfoUrl,
                                                profileInfoUrl,
                                                rewardsInfoUrl,
                                                homeNoOffersTitle,
                                                homeNoOffersMsg,
                                                homeNoOffersErrorTitle,
                                                homeNoOffersErrorMsg);

        } catch (Exception e) {

        }
        // Either every value was read and the object was built, or null is returned. Callers
        // cannot receive a partly filled instance and must handle null.
        return stringsInfoData;
    }
}
