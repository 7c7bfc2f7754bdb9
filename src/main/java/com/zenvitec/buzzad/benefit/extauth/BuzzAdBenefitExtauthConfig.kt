/*
 * Holds the settings for the external-auth login screen and builds them from a Context. Callers
 * set optional values on Builder, then build() fills in the icon and the comeback deeplink from
 * the app's own info when they are unset, and creates the config. The config also derives a
 * pressed/normal ColorStateList from the theme color, if there is one.
 */
package com.zenvitec.buzzad.benefit.extauth

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils
import com.zenvitec.buzzad.benefit.config.FeatureConfig

class BuzzAdBenefitExtauthConfig(
    @DrawableRes val publisherAppIcon: Int?,
    @ColorInt val themeColor: Int?,
    val comebackDeeplink: String,
    val loginTitle: String,
    val loginDescription: String,
) : FeatureConfig {

    /**
     * Null when no theme color is given. Otherwise the pressed state gets the color at alpha 45
     * and every other state gets it at alpha 25; e.g. 0xFF2196F3 gives 0x2D2196F3 when pressed and
     * 0x192196F3 otherwise. The empty state set matches anything, so it must stay last or the
     * pressed entry would never be chosen.
     */
    val themeColorStateList =
        themeColor?.let {
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(),
                ),
                intArrayOf(
                    ColorUtils.setAlphaComponent(it, 45),
                    ColorUtils.setAlphaComponent(it, 25),
                ),
            )
        }

    class Builder(private val context: Context) {
        @DrawableRes
        private var appIcon: Int? = null

        @ColorInt
        private var themeColor: Int? = null
        private var comebackDeeplink: String? = null
        /**
         * Title and description start from string resources when the builder is created, so the
         * setters only override them.
         */
        private var loginTitle: String = context.getString(R.string.bz_extauth_login_single_provider_title)
        private var loginDescription: String = context.getString(R.string.bz_extauth_login_single_provider_description)

        /**
         * Publisher application icon to show.
         * If you don't set this, your app icon is used.
         */
        fun setAppIcon(
            @DrawableRes publisherAppIcon: Int,
        ) = apply {
            this.appIcon = publisherAppIcon
        }

        /**
         * Deeplink to go back to the `publisher App`.
         * If you don't set this, a deeplink built from your package name is used.
         */
        fun setComebackDeeplink(comebackDeeplink: String) =
            apply {
                this.comebackDeeplink = comebackDeeplink
            }

        /**
         * Set the login description.
         */
        fun setLoginDescription(description: String) =
            apply {
                this.loginDescription = description
            }

        /**
         * Set the login title.
         */
        fun setLoginTitle(title: String) =
            apply {
                this.loginTitle = title
            }

        /**
         * @suppress
         */
        @Deprecated(
            "This option is deprecated and will be removed in a future version. " +
                "Use zenvitecColorPrimary attribute in application theme instead.",
        )
        fun setThemeColor(
            @ColorInt themeColor: Int,
        ) = apply {
            this.themeColor = themeColor
        }

        fun build(): BuzzAdBenefitExtauthConfig {
            // Must run first: it ensures comebackDeeplink is non-null, so the !! below cannot
            // throw.
            applyDefaults()
            return BuzzAdBenefitExtauthConfig(
                publisherAppIcon = appIcon,
                themeColor = themeColor,
                comebackDeeplink = comebackDeeplink!!,
                loginTitle = loginTitle,
                loginDescription = loginDescription,
            )
        }

        private fun applyDefaults() {
            if (appIcon == null) {
                // Fills the icon only when the caller set none; a value from setAppIcon always
                // wins.
                this.appIcon = context.applicationInfo?.icon
            }
            if (comebackDeeplink == null) {
                this.comebackDeeplink = context.getString(R.string.extauth_deeplink_scheme) + "://" + context.packageName + context.getString(R.string.extauth_deeplink_path)
            }
        }
    }
}
