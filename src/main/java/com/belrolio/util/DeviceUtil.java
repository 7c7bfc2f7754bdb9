package com.belrolio.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for dequeing information from a device which can be used for report.
 * 
 *
 */
public class DeviceUtil {

	/******************************** Life Cycle ***************************/

	private DeviceUtil() { }

	/******************************** Static Methods ***********************/

	/**
	 * Format the hardware address of the named network interface (any interface if null).
	 * 
	 * @param interfaceName
	 * @return
	 */
	private static String getInterfaceMacAddress(String interfaceName) {
		// With a null name every interface matches, and the last one visited wins.
		String result = null;
		try {
			
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ntwInterface : interfaces) {
			
				if ( interfaceName == null || ntwInterface.getName().equalsIgnoreCase(interfaceName) ) {
					byte[] byteAddr = ntwInterface.getHardwareAddress();
					if ( byteAddr == null) {
						// Returns directly, skipping the empty-to-null step at the end, so a
						// matching interface without a hardware address yields "" rather than
						// null.
						return "";
					}
					
					StringBuilder macBuilder = new StringBuilder();
					for (int i = 0; i < byteAddr.length; i++) {
						macBuilder.append(String.format("%02X:", byteAddr[i]));
					}
					
					if (macBuilder.length() > 0 ) {
						// Drops the trailing colon. For example, bytes 0A 1B give "0A:1B:", which
						// becomes "0A:1B".
						macBuilder.deleteCharAt(macBuilder.length() - 1);
					}
					result = macBuilder.toString();
				}
			}
		} catch (Exception ex) {
			result = null;
		}
		// An empty address array, or no output at all, is reported as null.
		if ( result!=null && result.equals("") ) {
			result = null;
		}
		return result;
	}

	/**
	 * Get the device's primary locale.
	 *
	 * @param context
	 * @return
	 */
	private static Locale getLocale(Context context) {
		Locale result;

		// From API 24 the first entry of the locale list is the primary locale.
		if (Build.VERSION.SDK_INT >= 24) {
			// API 24+
			result = context.getResources().getConfiguration().getLocales().get(0);
		} else {
			// Alternative for legacy devices
			result = context.getResources().getConfiguration().locale;
		}

		return result;
	}

	/******************************** Public Methods ***********************/

	/**
	 * 
	 * Getter method for an android id
	 * @param context
	 * @return
	 */
	@SuppressLint("HardwareIds")
	public static String determineAndroidId(Context context) {
		String result;
		try {
			result = android.provider.Settings.Secure.getString(context.getContentResolver(), 
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	/**
	 * Determine the app version which is stored in the manifest of the app.
	 * 
	 * @param ctx
	 * @return
	 */
	public static String determineAppVersion(Context ctx) {
		String result;

		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			result = pInfo.versionName;
		} catch (NameNotFoundException e) {
			result = null;
		}

		return result;
	}

	/**
	 * getter method for the devices brand
	 * 
	 * @return
	 */
	public static String determineBrand() {
		String result;
		try {
			result = android.os.Build.BRAND;
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Determines the build number which is stored in the manifest of the app.
	 * 
	 * @return The build number of the current app.
	 */
	public static int determineBuildNumber(Context ctx) {
		int result;

		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			result = pInfo.versionCode;
		} catch (NameNotFoundException e) {
			// -1 means the app's own package info could not be found.
			result = -1;
		}

		return result;
	}

	/**
	 * Determine the ESN for the device. The returned methods are mutually
	 * exclusive so if one returns null it is expected that the other does not.
	 * 
	 * @return Return the esn value if found.
	 */
	public static String determineESN1() {

		String result = null;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method methodGet = c.getMethod("get", String.class, String.class);
			// Calls the static SystemProperties.get(key, default) through reflection, so the
			// receiver argument is ignored. Any reflection failure yields null.
			result = (String)methodGet.invoke(c,"ro.serialno", "unknown");

			if (null != result) {
				if (result.equals("unknown")) result = null;
			}

		} catch (Exception ex) {
			result=null;
		}

		return result;
	}

	/**
	 * Determine the ESN for the device. The returned methods are mutually
	 * exclusive so if one returns null it is expected that the other does not.
	 * 
	 * @return
	 */
	public static String determineESN2() {
		String result = null;

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			result = (String)c.getMethod("get", String.class, String.class).invoke(c, "ro.serialno", "Unknown");

			if (null != result) {
				if (result.equals("Unknown")) result = null;
			}

		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Best effort method for collecting the devices IMEI.
	 * @param ctx The context which will be used to get the device id.
	 * @return
	 */
	@SuppressLint("MissingPermission")
	public static String determineIMEI(Context ctx) {
		String result;

		try {
			TelephonyManager tManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String uid = tManager.getDeviceId();
			result = uid;
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Best effort method for collecting the devices IMSI.
	 * @param ctx The context which will be used to get the subscriber id.
	 * @return
	 */
	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String determineIMSI(Context ctx) {
		String result;

		try {
			TelephonyManager tManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String uid = tManager.getSubscriberId();
			result = uid;
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Gets the language of the device's primary locale.
	 *
	 * @param ctx
	 * @return
	 */
	public static String determineLanguage(Context ctx) {
		String result;

		try {
			Locale currentLocale = getLocale(ctx);
			result = currentLocale.getLanguage();
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}	

	/**
	 * Gets the country of the device's primary locale.
	 * 
	 * @param ctx
	 * @return
	 */
	public static String determineLocaleCountry(Context ctx) {
		String result;

		try {
			Locale currentLocale = getLocale(ctx);
			result = currentLocale.getCountry();
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}
	
	
	/**
	 * Tries the Wi-Fi manager first, then the wlan0 interface, then eth0. Null and "" both count
	 * as not found.
	 */
	public static String determineMacAddress(Context context) {
		String result = null;
		try {
			WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = manager.getConnectionInfo();
			result = wifiInfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		
		if ( result==null || result.equals("") ) {
			result = getInterfaceMacAddress("wlan0");  
		}
		if ( result==null || result.equals("") ) {
			result = getInterfaceMacAddress("eth0");
		}
		
		return result;
	}

	
	/**
	 * 
	 * @return
	 */
	public static String determineManufacturer() {
		String result;

		try {
			result = android.os.Build.MANUFACTURER;
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * Gets the devices model.
	 * 
	 * @return
	 */
	public static String determineModel() {
		String result;

		try {
			result = android.os.Build.MODEL;
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * 
	 * Gets the Android OS release version.
	 * @return
	 */
	public static String determineOSVersion() {
		String result;

		try {
			result = android.os.Build.VERSION.RELEASE;
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * A easy check for a users wifi state.
	 * @param ctx
	 * @return
	 */
	public static String determineWifiStr(Context ctx) {
		// Tri-state result: "true", "false", or null when the Wi-Fi state could not be read.
		Boolean wifiBool = null;

		try {
			ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isWifi = wifiNetworkInfo.isConnected();
			if (isWifi) wifiBool = true; else wifiBool = false;

		} catch (Exception ex) {
			wifiBool = null;
		}

		if (wifiBool == null) {
			return null;
		}
		return Boolean.toString(wifiBool);
	}


	/**
	 * Helper method for aquiring apk info from a package name.
	 * @param packageName
	 * @return
	 */
	public static PackageInfo findPackageOnDevice2(String packageName, PackageManager pm) {
		PackageInfo result;
		try {
			result = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	/**
	 * Returns true if the given package is installed on the device.
	 * @param packageName
	 * @return
	 */
	public static boolean foundPackageExistsOnDevice(String packageName, Context context) {
		boolean result;
		try {
			// getPackageInfo throws when the package is absent, and the catch maps that to false.
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);

			if (null != info) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception ex) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getCarrierName(Context ctx) {
		String result;

		try {
			final TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			final String carrierName = tm.getNetworkOperatorName();

			result = carrierName;
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	/**
	 * Getter method for getting the devices name
	 * @return
	 */
	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getDeviceName() {
		String result;
		try {
			// If there is no Bluetooth adapter, the call throws, and that becomes null.
			result = BluetoothAdapter.getDefaultAdapter().getName();
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	/*
	 *
     *                              Google Advertising ID Methods
     *
     */

	public static class GoogleAdInfo {
		public String googleAdvId;
		/** "true" or "false" if we were able to grab the value from Google's API, else null */
		public String isLImitAdTrackingStr;

		GoogleAdInfo() { }
	}

	public static GoogleAdInfo getGoogleAdvInfo(final Context ctx){
		GoogleAdInfo result = new GoogleAdInfo();
		try {
			// This call blocks and is rejected on the main thread. There the catch below leaves
			// both fields null.
			AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);

			result.googleAdvId = idInfo.getId();
			result.isLImitAdTrackingStr = Boolean.toString(idInfo.isLimitAdTrackingEnabled());

		} catch (Exception ex) {
			result.googleAdvId = null;
			result.isLImitAdTrackingStr = null;
		}

		return result;
	}

	/**
	 * Screen values are kept as strings; on any failure all three are null together.
	 */
	public static class ScreenDimInfo {
		public String densityDpiStr;
		public String widthPixelsStr;
		public String heightPixelsStr;

		ScreenDimInfo() { }
	}

	public static ScreenDimInfo getScreenInfo(Context context) {

		ScreenDimInfo result = new ScreenDimInfo();

		try {
			Resources rs = context.getResources();
			DisplayMetrics metrics = rs.getDisplayMetrics();

			int densityDpi = metrics.densityDpi;

			result.densityDpiStr = Integer.toString(densityDpi);
			result.widthPixelsStr = Integer.toString(metrics.widthPixels);
			result.heightPixelsStr = Integer.toString(metrics.heightPixels);

		} catch (Exception ex) {
			result.densityDpiStr = null;
			result.widthPixelsStr = null;
			result.heightPixelsStr = null;
		}

	    return result;
	}

	/**
	 * Unlike the other methods here, failures are not caught and reach the caller.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
