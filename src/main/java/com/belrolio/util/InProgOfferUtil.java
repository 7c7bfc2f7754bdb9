/*
 * Classifies an in-progress offer and chooses the image to show for it. determineType returns
 * NON_APP when there is no package name, and otherwise looks the package up on the device to tell
 * installed from not installed. handleDisplayInProgImg then loads the remote icon with a
 * placeholder, shows a fixed "uninstalled" drawable, or shows the installed app's own icon.
 * determineType does not return the PackageInfo it finds, so for the installed case the caller
 * must pass its own PackageInfo and PackageManager.
 */
package com.belrolio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.belrolio.R;

public class InProgOfferUtil {

    private InProgOfferUtil() {

    }

    ////////////////////////////// PUBLIC METHODS //////////////////////////////////

    public static InprogOfferType determineType(String appPackageName, Context context) {

        PackageInfo appInfo;

        InprogOfferType offerType;
        // A null package name means the offer is not tied to an app, and no device lookup happens.
        if (appPackageName == null) {
            offerType = InprogOfferType.NON_APP;
        } else {
            PackageManager pm = context.getPackageManager();
            // A null result from the lookup means the package is not on this device.
            appInfo = DeviceUtil.findPackageOnDevice2(appPackageName, pm);
            offerType = (appInfo == null) ? InprogOfferType.APP_NOT_INSTALLED : InprogOfferType.APP_IS_INSTALLED;
        }
        return offerType;
    }


    public static void handleDisplayInProgImg(
            ImageView imageView,
            InprogOfferType offerType,
            String iconUrl,
            PackageManager pm,
            PackageInfo appInfo,
            Context context
    ) {
        // Only this branch loads a remote image, through the cached loader, with the default white
        // icon as the loading, empty-URL and failure image.
        if (offerType == InprogOfferType.NON_APP) {
            ImageUtil.displayImage1(iconUrl, imageView, R.drawable.icon_default_white_icon, context);
        } else if (offerType == InprogOfferType.APP_NOT_INSTALLED) {
            imageView.setImageResource(R.drawable.icon_uninstalled);

        } else if (offerType == InprogOfferType.APP_IS_INSTALLED) {
            // appInfo must be non-null here, because its applicationInfo is read to get the
            // launcher icon from PackageManager.
            Drawable drawable = pm.getApplicationIcon(appInfo.applicationInfo);
            imageView.setImageDrawable(drawable);
        }
    }


    ////////////////////////////// INNER CLASSES //////////////////////////////////

    public enum InprogOfferType {
        /**
         * Offer is not linked to any app package.
         */
        NON_APP,
        APP_IS_INSTALLED,
        APP_NOT_INSTALLED
    }


}
