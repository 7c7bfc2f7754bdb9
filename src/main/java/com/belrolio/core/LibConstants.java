/*
 * Holds shared string constants: three application package names, identifiers for reminder kinds,
 * two gender values, identifiers for entry types, and one brand label. The class has no methods or
 * state; callers use each value as a fixed string.
 */
package com.belrolio.core;

public class LibConstants {

    /**
     * The three *_PKGNAME values are written in dotted Java package-name form.
     */
    public static final String APPKARMA_PKGNAME = "com.appkarma.app";

    public static final String CASHKARMA_PKGNAME = "com.cashkarma.app";

    public static final String SCREENKARMA_PKGNAME = "com.screenkarma.app";

    /**
     * Reminder identifiers are lowercase strings that start with reminder_; each one must stay
     * distinct from the others, and changing a value changes the exact text that any stored or
     * compared copy has to equal.
     */
    public static final String REMINDER_LAUNCHAK_ID = "reminder_launch_ak";

    public static final String REMINDER_LAUNCHCK_ID = "reminder_launch_ck";

    public static final String REMINDER_NEWCLIENTVERSION_ID = "reminder_newclientversion";

    public static final String REMINDER_SIGNUP_ID = "reminder_signup";

    public static final String REMINDER_VERIFYEMAIL_ID = "reminder_verifyemail";

    public static final String REMINDER_MORE_PLAYTIME_OFFERS_ID = "reminder_more_playtime_offers";

    public static final String REMINDER_PROFILE_SURVEY_ID = "reminder_profile_survey";

    public static final String REMINDER_ENTERREFERRER_ID = "reminder_enterreferrer";

    public static final String REMINDER_VISIT_FACEBOOK_ID = "reminder_visitfacebook";

    /**
     * Gender values are lowercase words, so any exact comparison against them depends on case.
     */
    public static final String GENDER_MALE = "male";

    public static final String GENDER_FEMALE = "female";

    /**
     * Entry-type identifiers all share the entry_type_ prefix followed by a lowercase source name.
     * Like the reminder identifiers, they are matched only as whole strings.
     */
    public static final String GENERAL_BITLABS_ID = "entry_type_bitlabs";

    public static final String GENERAL_DAILYCHECKIN_ID = "entry_type_dailycheckin";

    public static final String GENERAL_POLLFISH_ID = "entry_type_pollfish";

    public static final String GENERAL_THEOREMREACH_ID = "entry_type_theoremreach";

    public static final String GENERAL_MYSTERY_OFFER_ID = "entry_type_mystery_offer";

    public static final String GENERAL_TAPRESEARCH_ID = "entry_type_tapresearch";

    public static final String GENERAL_PRECISION_SAMPLE_ID = "entry_type_precision_sample";

    public static final String GENERAL_ADJOE_ID = "entry_type_adjoe";

    public static final String GENERAL_SAYSO_ID = "entry_type_sayso";

    public static final String GENERAL_BUZZAD_ID = "entry_type_buzzad";

    public static final String GENERAL_INBRAIN_ID = "entry_type_inbrain";

    public static final String GENERAL_ALL_VIDEOS_ID = "entry_type_allvideos";

    public static final String GENERAL_FYBER_ID = "entry_type_fyber";

    public static final String GENERAL_INMARKET_ID = "entry_type_inmarket";

    public static final String GENERAL_OFFER_ADSCEND_ID = "entry_type_adscend_offerwall";

    /**
     * Unlike the lowercase identifiers above, this brand label is entirely uppercase.
     */
    public static final String PAYPAL_BRAND = "PAYPAL";
}
