/*
 * Static helpers shared across the app: toasts that are shown directly on the main thread or
 * posted to it from other threads, dp and density conversions, stack-trace trimming, date and
 * duration formatting, package and version lookups, image downloads into a drawable or a cache
 * file, button dim and enable states, and clearing of the cached session. The class keeps no state
 * of its own. The only shared state it touches is the app's shared preferences and the fragments'
 * static fetch timestamps. The private constructor leaves the static methods as the only way in.
 */
package com.bradaria.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.ui.fragment.ProfileFragment;
import com.bradaria.app.ui.home.HomePrimaryFragment;
import com.bradaria.app.ui.home.HomeSecondaryFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.simple.JSONObject;

public class MyUtil
{
    /**
     * Four save categories; nothing in this class refers to them.
     */
    public enum SaveType
    {
        USER,
        CARD,
        GIFTCARD,
        OFFER
    }

    private MyUtil() {
    }

    // Debug assert.
    public static void debugAssert(boolean b) {
    }

    public static void debugAssertMsg(boolean b, String msg) {
    }

    // -------------------------------------------------------------------------
    // Singular general functions.
    // -------------------------------------------------------------------------

    public static void directToPlayStore(String packageName, Context context)
    {
        // Tries the store app's market: URI first; if no activity can handle it, the
        // ActivityNotFoundException sends the user to the same listing over https instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static int convertDpToPixels(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension multiplies dp by the display density, and the int cast drops the
        // fraction, so 10.5 dp at density 1.5 gives 15.75 and returns 15.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    /**
     * Copies in 1024-byte chunks until end of stream. A read or write error is thrown to the
     * caller. Neither stream is closed here; the caller owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException
    {
        final int buffer_size=1024;
        byte[] bytes=new byte[buffer_size];
        for(;;)
        {
            //Read bytes from input stream

            int count=is.read(bytes, 0, buffer_size);
            // Only -1 marks the end of the stream; otherwise exactly count bytes are written,
            // because a read may fill less than the whole buffer.
            if(count==-1)
                break;

            //Write bytes to output stream

            os.write(bytes, 0, count);
        }
    }

    /**
     * Shortens a full stack trace. It keeps the first line, skips frames until one contains
     * "playkarma", then keeps that frame and the following ones until three lines in all are kept,
     * joined with no separator. Example: "E: msg", "at x.A", "at playkarma.B", "at y.C", "at y.D"
     * give "E: msgat playkarma.Bat y.C". If no frame matches, only the first line is returned; a
     * null input is logged and null is returned.
     */
    private static String extractAppStackTrace(String theStackStr)
    {
        String appStackStr = null;
        try {
            String[] lines = theStackStr.split("\n");
            // Keep the first line, then up to the app's own stack lines.
            int count = 0;
            // Once an app frame has been seen, later frames are kept whether or not they match.
            boolean isAppStackFound = false;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (i == 0) {
                    appStackStr = "";
                    appStackStr += line;
                    count ++;
                } else {
                    if (!line.contains("playkarma")) {
                        if (isAppStackFound) {
                            appStackStr += line;
                            count ++;
                        }
                    } else {
                        appStackStr += line;
                        count ++;
                        isAppStackFound = true;
                    }
                }

                // Stops after three kept lines, so at most the header plus two frames come back.
                if (count >=3) {
                    break;
                }
            }
        } catch (Exception ex) {
            CrashUtil.log(ex);
        }
        return appStackStr;
    }

    /**
     * Uses the activity's base context for the toast; off the main thread the toast is posted to
     * the main looper instead of being shown directly.
     */
    public static void showActivityToast(Activity context, String msg)
    {
        if (MyUtil.isUIThread()) {
            showTopToast(context.getBaseContext(), msg);
        } else {
            postTopToast(context.getBaseContext(), msg);
        }
    }

    /**
     * Same main-thread dispatch as showActivityToast, but the caller's context is used as given.
     */
    public static void showContextToast(String msg, Context context)
    {
        if (MyUtil.isUIThread()) {
            showTopToast(context, msg);
        } else {
            postTopToast(context, msg);
        }
    }

    /**
     * A Handler on the main looper runs the toast on the UI thread; this call returns before the
     * toast appears.
     */
    private static void postTopToast(Context context, final String msg)
    {
        final Context acontext = context;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                MyUtil.showTopToast(acontext, msg);
            }
        });
    }

    private static void showTopToast(Context context, String msg)
    {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // Places the toast at the top of the screen, shown for the long duration.
        toast.setGravity(Gravity.TOP, 0, Gravity.TOP);
        toast.show();
    }

    /**
     * Runs on the view's message queue after a 100 ms delay, then requests focus and asks the
     * input method to show the soft keyboard for that field; the context is used only to get the
     * input method service.
     */
    public static void showKeyboard(final EditText mEditText, final Context context) {
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, 0);
            }
        }, 100);
    }

    public static boolean checkUserIsRegistered(Context context)
    {
        // Reads the user info held by SharedPrefJson and returns its registration flag.
        boolean isRegistered = SharedPrefJson.getUserInfo(context).isRegistered;
        return isRegistered;
    }

    public static String returnDateStringUTC(Date date)
    {
        // A new formatter is built on each call, so threads never share one (SimpleDateFormat is
        // not thread-safe). The pattern has milliseconds and no zone suffix, so the epoch formats
        // as "1970-01-01T00:00:00.000".
        final SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        dd.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Default to now when no date is given.
        Date dateToFormat;
        if (date == null) {
            dateToFormat = new Date();
        } else {
            dateToFormat = date;
        }

        return dd.format(dateToFormat);
    }

    /**
     * Each of these checks compares the running SDK level with one platform version code and is
     * true on that version and every later one.
     */
    public static boolean hasFroyo() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasJellyBean() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasKitKat() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns the trimmed trace from extractAppStackTrace, or null if either step throws; that
     * failure goes to CrashUtil.log.
     */
    public static String getStringFromException(Exception ex)
    {
        String result = null;
        try
        {
            String stackStr = getFullStringFromException(ex);
            result = extractAppStackTrace(stackStr);
        }
        catch (Exception f)
        {
            CrashUtil.log(f);
        }
        return result;
    }

    /**
     * Captures the full printStackTrace output, cause chains included, as one string of
     * newline-separated lines; extractAppStackTrace splits on those newlines.
     */
    public static String getFullStringFromException(Exception ex)
    {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        String str = errors.toString();
        return str;
    }

    /**
     * Builds one multi-line string with a line per key giving its value and value class, and logs
     * it in a single Log.d call; a null value is written as "Key: k null". Any exception while
     * iterating is logged under the same tag with its full trace instead.
     */
    public static void debugJSONObjectKeyValue(JSONObject jsonObject)
    {
        try {
            Iterator iterator = jsonObject.keySet().iterator();
            String debug_str = "";
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                Object value = jsonObject.get(key);
                if (value != null) {
                    debug_str = debug_str + "Key: " + key + ", Value: " + value.toString()
                            + ", Class: " + value.getClass().toString() + "\n";
                } else {
                    debug_str = debug_str + "Key: " + key + " null\n";
                }
            }
            Log.d("JSON809", debug_str);
        } catch (Exception ex) {
            Log.d("JSON809", "ERROR: " + getFullStringFromException(ex));
        }
    }

    /**
     * Scans the running processes for the one whose pid matches this process. If several matched,
     * the last would win. When none matches, or the name found is null, an exception goes to
     * CrashUtil and the literal "no_process_found" is returned, so callers never get null.
     */
    public static String getProcessName(Context context)
    {
        String process_name = null;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List < ActivityManager.RunningAppProcessInfo > process_list = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process: process_list) {
            if (process.pid == android.os.Process.myPid()) {
                process_name = process.processName;
            }
        }

        if (process_name == null) {
            CrashUtil.log(new Exception("no_process_found"));
            process_name = "no_process_found";
        }

        return process_name;
    }

    /**
     * Maps the density factor to a bucket by upper bounds: up to 0.75 ldpi, 1.0 mdpi, 1.5 hdpi,
     * 2.0 xhdpi, 3.0 xxhdpi, and above that xxxhdpi. Example: 2.625 is above 2.0 and at most 3.0,
     * giving "density: xxhdpi = 2.625".
     */
    public static String getDpiStr(Activity activity)
    {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float dpi = metrics.density;

        double dpi_log = (double) dpi;
        // Find density mapping.
        // 160 dpi = 1 density.
        String density = "";
        if (dpi_log <= .75) {
            density = "ldpi";
        } else if (dpi_log <= 1.0) {
            density = "mdpi";
        } else if (dpi_log <= 1.5) {
            density = "hdpi";
        } else if (dpi_log <= 2.0) {
            density = "xhdpi";
        } else if (dpi_log <= 3.0) {
            density = "xxhdpi";
        } else {
            density = "xxxhdpi";
        }
        String density_str = "density: " + density + " = " + Float.toString(dpi);
        return density_str;
    }

    // in Dp.
    public static String getScreenDimDPStr(Activity activity)
    {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        float screen_height = (float) metrics.heightPixels;
        float screen_width = (float) metrics.widthPixels;
        float density = metrics.density;

        // Dividing pixels by density gives dp: a 1080 x 2340 screen at density 3.0 reports "H:
        // 780.0 W: 360.0".
        float screen_height_dp = screen_height/density;
        float screen_width_dp = screen_width/density;

        String height_str = Float.toString(screen_height_dp);
        String width_str = Float.toString(screen_width_dp);

        String dim_str = "H: " + height_str + " W: " + width_str;
        return dim_str;
    }

    /**
     * Reports native heap allocated/total and free in MiB (bytes divided by 1048576), with exactly
     * two decimals, then the Java runtime's total/max and free memory on a second line; each line
     * ends with a newline.
     */
    public static String getMemoryStat()
    {
        Double allocated = new Double(Debug.getNativeHeapAllocatedSize())/new Double((1048576));
        Double available = new Double(Debug.getNativeHeapSize())/1048576.0;
        Double free = new Double(Debug.getNativeHeapFreeSize())/1048576.0;

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);

        Double totalHeapSizeDalvik = new Double(Runtime.getRuntime().totalMemory()/1048576);
        Double maxHeapSizeDalvik = new Double(Runtime.getRuntime().maxMemory()/1048576);
        Double freeHeapSizeDalvik = new Double(Runtime.getRuntime().freeMemory()/1048576);

        String s1 = df.format(allocated)+"/"+df.format(available)+" MB ("+df.format(free)+" Free)";
        String s2 = df.format(totalHeapSizeDalvik)+"/"+df.format(maxHeapSizeDalvik)+" MB ("+df.format(freeHeapSizeDalvik)+" Free)";
        String s3 = s1+"\n"+s2+"\n";
        return s3;
    }

    /**
     * Opens the URL through Firebase's instrumented connection wrapper and returns whatever
     * getContent yields; imageUrlToDrawable casts the result to an InputStream.
     */
    public static Object fetch(String address) throws MalformedURLException,IOException
    {
        URL url = new URL(address);
        Object content = FirebasePerfUrlConnection.getContent(url);
        return content;
    }

    /**
     * Downloads the image and decodes it with Drawable.createFromStream. The finally block closes
     * the stream even when decoding throws. A malformed URL or any I/O error prints the trace and
     * returns null.
     */
    public static Drawable imageUrlToDrawable(Context context, String urlImageStr, String srcName)
    {
        try
        {
            InputStream is = (InputStream) fetch(urlImageStr);
            Drawable d;
            try {
                d = Drawable.createFromStream(is, srcName);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            return d;
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the hidden folder named below on external storage when that storage is mounted, else
     * the app's cache directory, and creates the folder if needed. When the folder is ready, the
     * URL is streamed into fileName there and the file's canonical path is returned. If the folder
     * cannot be made, a toast is shown and null is returned; any exception during the download
     * also yields null.
     */
    public static String fetchAndSaveUrlBitmap(Activity context, String fileName, String urlImageStr)
    {
        // Intermediate field is the filename.
        String intermediate_str = null;
        boolean isSuccess = false;
        File cache_dir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            cache_dir = new File(android.os.Environment.getExternalStorageDirectory(), ".OCFL311");
        }
        else
        {
            cache_dir = context.getCacheDir();
        }

        if (cache_dir != null && !cache_dir.exists())
        {
            // mkdirs returns false when creation fails, which sends control to the toast branch
            // below.
            isSuccess = cache_dir.mkdirs();
        }
        else if (cache_dir != null && cache_dir.exists())
        {
            isSuccess = true;
        }

        try
        {
            if (isSuccess)
            {
                File f = new File(cache_dir, fileName);
                URL url = new URL(urlImageStr);
                // The nested finally blocks close the output first and then the input, so both
                // close even when the copy throws.
                InputStream in = FirebasePerfUrlConnection.openStream(url);
                try {
                    OutputStream out = new FileOutputStream(f);
                    try {
                        // A read or write error ends here in the catch below, so no path is returned.
                        CopyStream(in, out);
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                // Reached only after the copy and both closes succeed; getCanonicalPath can itself
                // throw IOException, which also leaves the result null.
                intermediate_str = f.getCanonicalPath();
                f.getAbsolutePath();
                f.getName();
            }
            else
            {
                showActivityToast(context, "Could not create cache directory. Device me be out of space.");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return intermediate_str;
    }

    /**
     * Appends the number in parentheses after a space: ("Card", 2) gives "Card (2)".
     */
    public static String initNameWithNumber(String original, int number)
    {
        String final_str = " ("+Integer.toString(number)+")";
        final_str = original + final_str;
        return final_str;
    }

    // -------------------------------------------------------------------------
    //
    // -------------------------------------------------------------------------

    public static Drawable findIconOnDevice(String packageName, Activity activity) {
        // Grab app Icon.
        Drawable app_icon = null;
        // Any failure, an unknown package included, is swallowed and null is returned.
        try {
            PackageManager package_manager = activity.getPackageManager();
            app_icon = package_manager.getApplicationIcon(packageName);
        } catch (Exception ex)
        {}
        return app_icon;
    }

    /**
     * Returns the package's info with its meta-data, or null if the lookup throws for any reason.
     */
    public static PackageInfo findPackageOnDevice2(String packageName, PackageManager packageManager)
    {
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo;
    }

    /**
     * True only when getPackageInfo returns info without throwing; a package that is not installed
     * throws NameNotFoundException and yields false.
     */
    public static boolean foundPackageExistsOnDevice2(String packageName, PackageManager packageManager)
    {
        boolean result = false;
        try {
            PackageInfo appFound = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (appFound != null) {
                result = true;
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * Compares the calling thread's looper with the main looper; a thread with no looper gets null
     * and so counts as not the UI thread.
     */
    public static boolean isUIThread()
    {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dims to 20% opacity and blocks clicks; any listener already set stays attached until
     * enableButton replaces it.
     */
    public static void disableButton(View button) {
        button.setAlpha(0.2f);
        button.setClickable(false);
    }

    /**
     * Same as disableButton, with the opacity chosen by the caller.
     */
    public static void disableButton2(RelativeLayout button, float alphaLevel) {
        button.setAlpha(alphaLevel);
        button.setClickable(false);
    }

    /**
     * Restores full opacity, sets the new listener and makes the view clickable again.
     */
    public static void enableButton(View button, View.OnClickListener listener) {
        button.setAlpha(1.0f);
        button.setOnClickListener(listener);
        button.setClickable(true);
    }

    /**
     * Restores opacity only; clickability and the listener are left as they were.
     */
    public static void enableButtonAlpha(RelativeLayout button) {
        button.setAlpha(1.0f);
    }

    /**
     * Looks disabled at 20% opacity yet stays clickable with the given listener, so taps still
     * reach it.
     */
    public static void fadeButton(RelativeLayout button, View.OnClickListener listener) {
        button.setAlpha(0.2f);
        button.setOnClickListener(listener);
        button.setClickable(true);
    }

    public static void resetAppSession(Activity activity)
    {
        // Removes only these keys from "appkarma_shared_prefs"; other entries stay. The names must
        // match the keys written elsewhere ("json_my_user_info" is SharedPrefJson's stored user).
        // apply() writes asynchronously.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("appkarma_shared_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("json_my_user_info");
        editor.remove("user");
        editor.remove("account");
        editor.remove("user_badges");
        editor.remove("gift_cards");
        editor.remove("user_cards");
        editor.remove("ext_offer_list");
        editor.remove("aarki_offer_list");
        editor.remove("sp_offer_list");
        editor.remove("ssa_offer_list");
        editor.remove("user_referrals");
        editor.remove("video_offer_list");
        editor.remove("APP_FLAG_FETCH_GIFTCARDLIST");
        editor.apply();
        // Also zeroes the static fetch timestamps kept by the two home fragments and the profile
        // fragment.
        HomePrimaryFragment.sFetchTS_HomeFull = 0;
        HomeSecondaryFragment.sFetchTS_HomeFull = 0;
        ProfileFragment.sFetchTS_Profile = 0;
    }

    /**
     * Example: 3725000 ms is 3725 s, 62 min, 1 h, which gives "01h 02m 05s". Hours do not wrap,
     * so 61 h shows as "61h".
     */
    public static String formatTimeWithLabel(long milli_sec)
    {
        long total_secs = milli_sec/1000;
        long total_minutes = total_secs/60;
        long total_hours = total_minutes/60;

        long remain_secs = total_secs % 60;
        long remain_minutes = total_minutes % 60;
        long remain_hours = total_hours;

        String s_secs = String.valueOf(remain_secs);
        String s_minutes = String.valueOf(remain_minutes);
        String s_hours = String.valueOf(remain_hours);

        // Each part is zero-padded to two digits; hours of 100 or more print all their digits.
        if (remain_secs < 10) {
            s_secs = "0" + remain_secs;
        }

        if (remain_minutes < 10) {
            s_minutes = "0" + remain_minutes;
        }

        if (remain_hours < 10) {
            s_hours = "0" + remain_hours;
        }

        String disp_str = String.format("%1$sh %2$sm %3$ss", s_hours, s_minutes, s_secs);
        return disp_str;
    }

    /**
     * Same breakdown as formatTimeWithLabel, colon-separated: 45000 ms gives "00:00:45" and
     * 3725000 ms gives "01:02:05".
     */
    public static String formatTime(long milli_sec)
    {
        long total_secs = milli_sec/1000;
        long total_minutes = total_secs/60;
        long total_hours = total_minutes/60;

        long remain_secs = total_secs % 60;
        long remain_minutes = total_minutes % 60;
        long remain_hours = total_hours;

        String s_secs = String.valueOf(remain_secs);
        String s_minutes = String.valueOf(remain_minutes);
        String s_hours = String.valueOf(remain_hours);

        if (remain_secs < 10) {
            s_secs = "0" + remain_secs;
        }

        if (remain_minutes < 10) {
            s_minutes = "0" + remain_minutes;
        }

        if (remain_hours < 10) {
            s_hours = "0" + remain_hours;
        }

        String disp_str = String.format("%1$s:%2$s:%3$s", s_hours, s_minutes, s_secs);
        return disp_str;
    }

    /**
     * Appends the localized short points label to the number, separated by a space.
     */
    public static String getBalanceString(int bal_val, Activity activity) {
        return Integer.toString(bal_val) + " " + activity.getString(R.string.general_points_short);
    }

    public static String getBalanceStringPlain(int bal_val) {
        return Integer.toString(bal_val);
    }

    /**
     * Trims leading and trailing whitespace, writes the trimmed text back into the field and
     * returns it.
     */
    public static String reviseInputText(EditText inputEditText)
    {
        String input_str = inputEditText.getText().toString().trim();
        inputEditText.setText(input_str);
        return input_str;
    }

    /**
     * Checks only for at least one dot: "com.example" passes, while "example" and null fail.
     */
    public static boolean isValidPackageName(String packageName)
    {
        boolean isValid = false;
        if (packageName != null)
        {
            if (packageName.contains(".")) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * True when the advertising ID info can be read without an exception; the ID and the tracking
     * flag are read only to prove access. The library throws when called on the main thread, and
     * that also ends as false.
     */
    public static boolean precheckGoogleIdAccess(Context context)
    {
        boolean result;
        try
        {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adInfo.getId();
            adInfo.isLimitAdTrackingEnabled();
            result = true;
        }
        catch (Exception ex)
        {
            result = false;
        }
        return result;
    }

    // Startup query.
    public static int getAppVersionCode(Activity activity)
    {
        // Stays 0 if the app's own package is not found; the error goes to CrashUtil.
        int versionCode = 0;
        try
        {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            CrashUtil.log(e);
        }
        return versionCode;
    }

    /**
     * Returns the installed Google Play services version code as text, or "Unknown" if the package
     * is missing or the lookup fails.
     */
    public static String getGooglePlayServicesVersion(Context context)
    {
        String packageName = "com.google.android.gms"; // to check if GMS is installed
        String version = "Unknown";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = Integer.toString(info.versionCode);
        } catch (Exception ex) {
        }
        return version;
    }

    /**
     * setDataDirectorySuffix exists only from API 28, so older devices skip it. It must run before
     * the process creates its first WebView, or it throws.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void setWebViewDirectory(String suffix)
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(suffix);
        }
    }

    // Log all StrictMode violations; also flash the screen from Honeycomb on.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enableStrictMode() {
        // Does nothing before Gingerbread. The thread policy covers only the calling thread; the
        // VM policy covers the whole process.
        if (MyUtil.hasGingerbread()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog();

            if (MyUtil.hasHoneycomb()) {
                threadPolicyBuilder.penaltyFlashScreen();
            }
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }
}
