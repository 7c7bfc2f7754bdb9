/*
 * Records per-key timestamps in the app's shared preferences and tells whether each one has fallen
 * outside its key's validity window. Each TimeStampKey maps through configsByKey to a
 * TimeStampConfig holding the stored preference name and a duration. An optional suffix is
 * appended to that name so one key can track many items separately. Writes go through putLongValue
 * and reads through getLongValue, and timeStampIsOutdated hands the stored value and the duration
 * to TimeUtil. The same suffix must be used when setting, checking and deleting one item's entry.
 */
package com.bradaria.app.localcache.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.belrolio.util.TimeUtil;
import com.bradaria.app.sdk.CrashUtil;

import java.util.EnumMap;

public class SharedPrefTimeStamp {

	/**
	 * Built once when the class loads. Every TimeStampKey constant needs an entry in
	 * createConfigs, or getConfig returns null and the key-name lookups throw.
	 */
	private static final EnumMap<TimeStampKey, SharedPrefTimeStamp.TimeStampConfig> configsByKey = createConfigs();


	/**
	 * Pairs the preference name a timestamp is stored under with how long, in milliseconds, that
	 * timestamp counts as current.
	 */
	private static class TimeStampConfig {

		public final String keyName;
		public final long durationMillis;

		public TimeStampConfig(String keyName, long durationMillis) {
			this.keyName = keyName;
			this.durationMillis = durationMillis;
		}
	}

	public enum TimeStampKey {
		CLICKED_HOME_FAB_TS,
		PREFIX_VIEWED_SCRATCHER_PAGE_TS
	}


	/**
	 * If the static map is null, logs the condition and builds a fresh map for this one lookup
	 * without keeping it, so every later call takes the same path.
	 */
	private static SharedPrefTimeStamp.TimeStampConfig getConfig(TimeStampKey key) {
		if (configsByKey != null) {
			return configsByKey.get(key);
		}
		CrashUtil.log(new Exception("null kMapLong!"));
		return createConfigs().get(key);
	}

	private static EnumMap<TimeStampKey, SharedPrefTimeStamp.TimeStampConfig> createConfigs() {

		EnumMap<TimeStampKey, TimeStampConfig> kMapLong = new EnumMap<>(TimeStampKey.class);

		// Both keys use DateUtils.DAY_IN_MILLIS, so a stored timestamp stays current for
		// 86,400,000 ms.
		kMapLong.put(TimeStampKey.CLICKED_HOME_FAB_TS,
				new TimeStampConfig("timestamp1_clicked_home_fab_ts",DateUtils.DAY_IN_MILLIS
				));

		// The name ends in "_" because callers add a suffix, e.g. suffix "42" is stored under
		// "timestamp1_prefix_viewed_scratcher_page_42".
		kMapLong.put(TimeStampKey.PREFIX_VIEWED_SCRATCHER_PAGE_TS,
				new TimeStampConfig("timestamp1_prefix_viewed_scratcher_page_",DateUtils.DAY_IN_MILLIS
				));

		return kMapLong;
	}





	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Get Values
	//////////////////////////////////////////////////////////////////////////////////////////////////

	private static long getLongValue(final TimeStampKey key, @Nullable final String keySuffix,
																	 final long defValue, final Context ctx)
	{
		// With a null suffix the bare name is used, so the suffixed and unsuffixed overloads never
		// share an entry.
		final String keyName = keySuffix != null ?
						getConfig(key).keyName  + keySuffix :   getConfig(key).keyName;
		return SharedPrefUtil.getSharedPrefSettings(ctx).getLong(keyName, defValue);
	}



	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Set Values
	//////////////////////////////////////////////////////////////////////////////////////////////////

	private static void putLongValue(final TimeStampKey key, @Nullable final String keySuffix,
																	 final long value, final Context ctx)
	{
		final SharedPreferences.Editor editor = SharedPrefUtil.getSharedPrefSettings(ctx).edit();
		final String keyName = keySuffix != null ?
						getConfig(key).keyName  + keySuffix :   getConfig(key).keyName;
		editor.putLong(keyName, value);
		// commit() writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}



	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Delete individual timestamps
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static void deleteEntry(final TimeStampKey key, final String suffix, final Context ctx) {
		// Built like the suffixed name in putLongValue, so pass the same suffix that was used when
		// setting the value; removal goes through SharedPrefUtil on the same preferences file.
		final String keyName = getConfig(key).keyName + suffix;
		SharedPrefUtil.deleteEntry(keyName, ctx);
	}




	////////////////////////////////////////////////////////////////////////////////////////////////
	// Set Timestamp
	////////////////////////////////////////////////////////////////////////////////////////////////


	public static void setLongTimeValue(final TimeStampKey key, final long newTimestamp, final Activity activity) {
		// Stored under the bare key name, so it is read back by timeStampIsOutdated(key, ctx).
		putLongValue(key, null, newTimestamp, activity);
	}

	/**
	 * A null suffix stores under the bare key name, the same as the two-argument overload.
	 */
	public static void setLongTimeValue(
					final TimeStampKey key, @Nullable final String keySuffix, final long newTimestamp, final Activity activity) {
		putLongValue(key, keySuffix, newTimestamp, activity);
	}






	////////////////////////////////////////////////////////////////////////////////////////////////
	// Return boolean: "True" means timestamp is OUTDATED.
	//--------------------------------------------------------------------------------------------
	// "False" means its still in the "valid-time" window.
	////////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean timeStampIsOutdated(final TimeStampKey key, final Context ctx) {
		// Checks the bare key name, the entry written by the suffix-less setLongTimeValue.
		return timeStampIsOutdated(key, null, ctx);
	}


	public static boolean timeStampIsOutdated(
					final TimeStampKey key, @Nullable final String keySuffix, final Context ctx)
	{
		// getConfig returns null for a key with no entry in createConfigs, and reading
		// durationMillis then throws NullPointerException.
		final long durationMillis = getConfig(key).durationMillis;

		// An entry that was never set reads as 0L, and that is the value handed to TimeUtil.
		final long tsMillis = getLongValue(key, keySuffix, 0L, ctx);

		return TimeUtil.timeStampIsOutdated(durationMillis, tsMillis);
	}
}
