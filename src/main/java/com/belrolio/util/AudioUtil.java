/*
 * Plays short interface sound effects from a fixed set of raw resources through one shared
 * SoundPool. The pool and its map from resource id to pool sound id are created together. This
 * happens when the first requester registers through requestLoadSFX, or lazily on the first play.
 * Requesters are tracked by activity class name; when the last one unregisters, every sound is
 * unloaded and the pool is released. Each public play method maps one UI event to one resource,
 * and failures along the way are caught and ignored.
 */
package com.belrolio.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.belrolio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Utility for standard sounds. All public SFX (sound FX) methods swallow all exceptions.
 *
 */
public class AudioUtil {

	/*********************** Static Variables **********************************/
	
	private static SoundPool soundPool;

	/**
	 * Holds one entry per outstanding load request, duplicates included, so two instances of the
	 * same activity need two unload calls before the pool is released.
	 */
	private static ArrayList<String> requestedNames = new ArrayList<String>() ;
	
	/**
	 * Keys are raw resource ids and values are the ids SoundPool.load returned; it is set and
	 * cleared together with soundPool.
	 */
	private static HashMap<Integer, Integer> soundIdMap;

	/*********************** Life Cycle *****************************************/
	
	private AudioUtil() { }

	/*********************** Static Methods *************************************/

	/**
	 * Get a description of which activities requested the SFX.
	 * 
	 * @return
	 */
	private static String describeRequestedNames() {
		String result = "The full request names are: \n";

		if (requestedNames != null) {
			for (int i = 0; i < requestedNames.size(); i++) {
				// For the names A and B the result is "The full request names are: \n0 A, \n 1 B,
				// \n ".
				result += i + " " + requestedNames.get(i) + ", \n ";
			}
		} else {
			result = "The full request names are: \n" + " null names!";
		}


		return result;
	}
	
	@TargetApi(21)
	private static SoundPool createSoundPoolWithAttributes() {
		AudioAttributes attributes = new AudioAttributes.Builder()
	            .setUsage(AudioAttributes.USAGE_GAME)
	            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
	            .build();

		SoundPool.Builder builder = new SoundPool.Builder();
		builder.setAudioAttributes(attributes);
		return builder.build();
	}
	
	@SuppressWarnings("deprecation")
	private static SoundPool createLegacySoundPool() {
		// Allows at most four sounds to play at once on the music stream; the last argument is the
		// sample-rate conversion quality.
		return new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	}
	
	/**
	 * Create a sound pool suited to the device's API level.
	 * 
	 * @return
	 */
	private static SoundPool createSoundPool() {

		SoundPool result;
		
		// SoundPool.Builder and AudioAttributes exist only from API 21, so older devices use the
		// deprecated constructor instead.
		if (Build.VERSION.SDK_INT >= 21) {
			result = createSoundPoolWithAttributes();
		} else {
			result = createLegacySoundPool();
		}
		
		return result;
	}

	/**
	 * Load all sounds in the sound map and send them to the SoundPool.
	 * 
	 * @param context
	 */
	private static HashMap<Integer, Integer> loadSounds(SoundPool currSoundPool, Context context) {

		HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
		ArrayList<Integer> resIds = new ArrayList<Integer>();
		resIds.add(R.raw.krmlib_access_denied);
		resIds.add(R.raw.krmlib_box_selection);
		resIds.add(R.raw.krmlib_cartoon_big_win);
		resIds.add(R.raw.krmlib_confirmation);
		resIds.add(R.raw.krmlib_delete);
		resIds.add(R.raw.krmlib_explosion_prize);
		resIds.add(R.raw.krmlib_interface_select);
		resIds.add(R.raw.krmlib_menu_alert);
		resIds.add(R.raw.krmlib_menu_button);
		resIds.add(R.raw.krmlib_menu_cancel);
		resIds.add(R.raw.krmlib_menu_chat_message);
		resIds.add(R.raw.krmlib_menu_click);
		resIds.add(R.raw.krmlib_menu_confirm);
		resIds.add(R.raw.krmlib_menu_pop_up);
		resIds.add(R.raw.krmlib_modern_interface_activate);
		resIds.add(R.raw.krmlib_selection);
		resIds.add(R.raw.krmlib_small_success);
		resIds.add(R.raw.krmlib_tropical_reward);
		resIds.add(R.raw.krmlib_try_again);
		resIds.add(R.raw.krmlib_victory);

		for (int i = 0; i < resIds.size(); i++) {
			Integer resId = resIds.get(i);

			// Each load is queued with priority 1 and returns its pool id straight away, and that
			// id is what the map stores.
			Integer soundId = currSoundPool.load(context, resId, 1);
			soundMap.put(resId, soundId);
		}
		
		return soundMap;
	}

    /**
     * Play the given raw sound resource at the current music volume, loading the sounds if needed.
     * 
     * @param resId
     * @param context
     */
    private static void playSound(int resId, Context context) {
    	
    	try {
    		
    		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    		float actualVolume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = (float)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Scales the effect to the user's music volume: for example, 7 of 15 steps gives about
			// 0.47 for both channels.
			float volume = actualVolume / maxVolume;    		
			
    		// The pool is built here only when nothing has loaded it. A play without a prior
    		// requestLoadSFX still works, and after an unload empties the list the next play loads
    		// everything again.
    		if (null == soundPool && null == soundIdMap) {
    			soundPool = createSoundPool();
    			soundIdMap = loadSounds(soundPool, context);
    		}
    		
			// A resource missing from the map yields null, and unboxing it throws into the empty
			// catch, so nothing plays.
			int soundId = soundIdMap.get(resId);
    		soundPool.play(soundId, volume, volume, 1, 0, 1f);
    	} catch (Exception ex) {
    		
    	}
    }

	/************************ Public Methods ***************************/

	public static void playClickListItem(Context ctx) {
		playSound(R.raw.krmlib_menu_chat_message, ctx);
	}

	public static void playDialogConfirm(Context ctx) {
		playSound(R.raw.krmlib_confirmation, ctx);
	}

	public static void playDismissDialog(Context ctx) {
		playSound(R.raw.krmlib_access_denied, ctx);
	}

	public static void playDismissPage(Context ctx) {
		playSound(R.raw.krmlib_menu_cancel, ctx);
	}

	public static void playEnterSdk(Context ctx) {
		playSound(R.raw.krmlib_menu_confirm, ctx);
	}

	public static void playEnterSpecialPage(Context ctx) {
		playSound(R.raw.krmlib_interface_select, ctx);
	}

	public static void playEnterStandardPage(Context ctx) {
		playSound(R.raw.krmlib_modern_interface_activate, ctx);
	}

	public static void playNewRewardNotice(Context ctx) {
		playSound(R.raw.krmlib_tropical_reward, ctx);
	}

	public static void playRedeemSuccess(Context ctx) {
		playSound(R.raw.krmlib_small_success, ctx);
	}

	public static void playRemoveItem(Context ctx) {
		playSound(R.raw.krmlib_delete, ctx);
	}

	public static void playScratcherReceivedNotice(Context ctx) {
		playSound(R.raw.krmlib_cartoon_big_win, ctx);
	}

	public static void playScratcherRewardNotice(Context ctx) {
		playSound(R.raw.krmlib_explosion_prize, ctx);
	}

	public static void playScratcherRewardZero(Context ctx) {
		playSound(R.raw.krmlib_try_again, ctx);
	}

	public static void playShowBadge(Context ctx) {
		playSound(R.raw.krmlib_victory, ctx);
	}

	public static void playShowDialog(Context ctx) {
		playSound(R.raw.krmlib_menu_pop_up, ctx);
	}

	public static void playShowFtueDialog(Context ctx) {
		playSound(R.raw.krmlib_menu_alert, ctx);
	}

	public static void playShowHighConvertingOffer(Context ctx) {
		playSound(R.raw.krmlib_box_selection, ctx);
	}

	public static void playShowScratcherPage(Context ctx) {
		playSound(R.raw.krmlib_menu_click, ctx);
	}

	/**
	 * Request that this usage loads the SFX.
	 * Make sure to pair with a unload
	 * 
	 * @param requestingActivity
	 */
	public static void requestLoadSFX(Activity requestingActivity) {
		try {
			// The name of the activity making the request for the sounds.
			String requestName = requestingActivity.getClass().getSimpleName();
			// The name is added before the size check, so only a requester that finds the list
			// empty triggers loading.
			requestedNames.add(requestName);
			
			// The null test prevents a second load when a play has already created the pool
			// lazily.
			if (1 == requestedNames.size() && null == soundPool) {
				soundPool = createSoundPool();
				soundIdMap = loadSounds(soundPool, requestingActivity);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * This can be paired with any SFX request or set of requesters!
	 * Once all requests for unloading have been made the sound clips get unloaded.
	 * 
	 * @param requestingActivity
	 */
	public static void requestUnloadSFX(Activity requestingActivity) {
		try {
			// The name of the activity making the request for the sounds.
			String requestName = requestingActivity.getClass().getSimpleName();
			// Only the first matching entry is removed. If nothing matches, the list is unchanged,
			// and the failure is reported only after the release step below.
			boolean removeSuccess = requestedNames.remove(requestName);

			if (0 == requestedNames.size()) {
				// Each loaded sound is unloaded before the pool is released, and both statics are
				// cleared so a later play or load builds a fresh pool.
				Set<Map.Entry<Integer, Integer>> soundIdSet = soundIdMap.entrySet();
				for (Map.Entry<Integer, Integer> soundId : soundIdSet) {
					soundPool.unload(soundId.getValue());
				}
				soundPool.release();
				soundPool = null;
				soundIdMap = null;
			}

			if (false == removeSuccess) {
				String msg = "Failed to unload: " + requestName + " \n";
				msg += describeRequestedNames();
				
				// The surrounding catch catches this exception, so the message built here never
				// leaves the method.
				throw (new Exception(msg));
			}

		} catch (Exception ex) {
		}
	}
}
