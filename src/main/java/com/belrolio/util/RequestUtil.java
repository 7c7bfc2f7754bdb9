/*
 * Builds and sends the library's HTTP requests and reads their replies. initLibDefaultParams
 * gathers device, advertising and network details into a parameter map. As a side effect it also
 * stores the current advertising id and the one seen before it in preferences. requestLibGET sends
 * two key values as query parameters and returns the status code and body. extractJsonObject
 * decrypts the body and parses it, and isSuccess combines the status code with the parse result.
 * combineData merges parameter maps, and PopulateInfo carries a success flag, the data and error
 * details.
 */
package com.belrolio.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.kevinsawicki.http.HttpRequest;
import com.belrolio.crypt.CryptUtil;
import com.belrolio.localcache.preference.LibSharedPrefString;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RequestUtil {
    /**
     * Negative, so it can never match a real HTTP status code.
     */
    public static final int CUSTOM_GOOGLESERVICE_ACCESS = -2;
    public static final int CUSTOM_DEFAULT_RESPONSE = -1;

    private RequestUtil() {

    }

    /**
     * Null values are skipped, so missing information leaves the parameter out instead of sending
     * it empty; an existing key is overwritten.
     */
    public static void addParam(String key, String valueArg, Map<String, String> map) {
        if (valueArg != null) {
            map.put(key, valueArg);
        }
    }

    /**
     * Neither input is modified. On duplicate keys, the value from overridingMap wins.
     */
    public static Map<String, String> combineData(Map<String, String> baseMap, Map<String, String> overridingMap) {
        // Copies baseMap first, then putAll replaces its values with those from overridingMap for
        // shared keys.
        Map<String, String> outMap = new HashMap<>(baseMap);
        outMap.putAll(overridingMap);
        return outMap;
    }

    @Nullable
    public static JSONObject extractJsonObject(String buffer) {
        JSONObject jsonObject = null;
        // The body is decrypted before parsing. A parse failure, or a top level that is not an
        // object, leaves the result null.
        String jsonStr = CryptUtil.decryptResponse(buffer);
        try {

            JSONParser parser = new JSONParser();
            jsonObject = (JSONObject) parser.parse(jsonStr);
        } catch (Exception ex) {
            // null assign
        }
        return jsonObject;
    }


    // collects the lib default request parameters
    public static Map<String, String> initLibDefaultParams(Context context) {
        // Each value goes through addParam, so any lookup that returns null leaves that key out of
        // the map.
        Map<String, String> params = new HashMap<>();


        // //////// generic ////////

        String prevAdvId = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, context);

        // The advertising info object is read without a null check, so getGoogleAdvInfo must
        // return an object even if its fields are null.
        DeviceUtil.GoogleAdInfo googleAdInfo = DeviceUtil.getGoogleAdvInfo(context);

        RequestUtil.addParam("google_adv_id", googleAdInfo.googleAdvId, params);

        RequestUtil.addParam("limit_adtracking_enabled", googleAdInfo.isLImitAdTrackingStr, params);


        // //////// generic ////////

        String androidId = DeviceUtil.determineAndroidId(context);
        RequestUtil.addParam("android_id", androidId, params);


        String deviceName = DeviceUtil.getDeviceName();
        RequestUtil.addParam("device_name", deviceName, params);


        // //////// generic ////////

        String macInput = DeviceUtil.determineMacAddress(context);
        RequestUtil.addParam("mac", macInput, params);


        // //////// generic ////////

        String appVersionStr = DeviceUtil.determineAppVersion(context);
        RequestUtil.addParam("app_version", appVersionStr, params);


        // //////// generic ////////

        RequestUtil.addParam("client_platform", "android", params);


        // //////// generic ////////

        String imei = DeviceUtil.determineIMEI(context);
        RequestUtil.addParam("imei", imei, params);

        String imsi = DeviceUtil.determineIMSI(context);
        RequestUtil.addParam("imsi", imsi, params);

        String esn1 = DeviceUtil.determineESN1();
        RequestUtil.addParam("esn_1", esn1, params);

        String esn2 = DeviceUtil.determineESN2();
        RequestUtil.addParam("esn_2", esn2, params);


        // //////// generic ////////

        String localeStr = DeviceUtil.determineLocaleCountry(context);
        RequestUtil.addParam("locale_country", localeStr, params);


        // //////// generic ////////

        String langStrInput = DeviceUtil.determineLanguage(context);
        RequestUtil.addParam("language", langStrInput, params);


        // //////// generic ////////

        DeviceUtil.ScreenDimInfo screenDimInfo = DeviceUtil.getScreenInfo(context);

        RequestUtil.addParam("device_dpi", screenDimInfo.densityDpiStr, params);

        RequestUtil.addParam("screen_width", screenDimInfo.widthPixelsStr, params);

        RequestUtil.addParam("screen_height", screenDimInfo.heightPixelsStr, params);


        // //////// generic ////////

        String deviceBrandInput = DeviceUtil.determineBrand();
        RequestUtil.addParam("device_brand", deviceBrandInput, params);

        String modelInput = DeviceUtil.determineModel();
        RequestUtil.addParam("device_model", modelInput, params);

        String modelOsInput = DeviceUtil.determineOSVersion();
        RequestUtil.addParam("device_os_version", modelOsInput, params);


        // //////// generic ////////

        String deviceManuf = DeviceUtil.determineManufacturer();
        RequestUtil.addParam("device_manuf", deviceManuf, params);


        // //////// generic ////////

        String isEnableWifi = DeviceUtil.determineWifiStr(context);
        RequestUtil.addParam("wifi_enabled", isEnableWifi, params);


        // //////// generic ////////

        String carrierStr = DeviceUtil.getCarrierName(context);
        // The carrier name is the only value that is encoded before it is added.
        carrierStr = StringUtil.encodeString(carrierStr);
        RequestUtil.addParam("carrier", carrierStr, params);


        // cache the data
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, googleAdInfo.googleAdvId, context);

        // prevAdvId was read before CURRENT_GOOGLE_ADVID was overwritten just above. When the id
        // changes from "A" to "B", PREVIOUS becomes "A". On the next call with "B" the ids match,
        // so PREVIOUS stays "A". On the very first run the null value that was read is passed to
        // setString.
        if (prevAdvId == null || !prevAdvId.equals(googleAdInfo.googleAdvId)) {
            LibSharedPrefString.setString(LibSharedPrefString.StringKey.PREVIOUS_GOOGLE_ADVID, prevAdvId, context);
        }

        // get
        String prevAdvIdStoredValue = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.PREVIOUS_GOOGLE_ADVID, context);
        // The value sent is what is stored, which may have been set on an earlier call rather than
        // this one.
        RequestUtil.addParam("prev_google_advId", prevAdvIdStoredValue, params);


        return params;
    }


    public static boolean isSuccess(int code, JSONObject responseJson) {
        // Only 200 or 201 with a body that parsed counts as success; a 201 whose body failed to
        // parse does not.
        return (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) && responseJson != null;
    }

    @NonNull
    public static ReqObject requestLibGET(String fullLibUrl, String systemKey, String userKey) {

        Map<String, String> map = new HashMap<>();

        // The two keys are sent as the "data" and "data_0" query parameters.
        map.put("data", systemKey);
        map.put("data_0", userKey);

        HttpRequest request = HttpRequest.get(fullLibUrl, map, false);
        // code() performs the request, and buffer() then reads the response body.
        int respCode = request.code();
        String bufferStr = StringUtil.toString(request.buffer());
        return new ReqObject(respCode, bufferStr);
    }


    ////////////////////// INNER CLASS ////////////////////////////////////////////////////

    public static class ReqObject {
        /**
         * Raw HTTP status code of the response.
         */
        public final int respCode;
        /**
         * Response body as a string, before decryption.
         */
        public final String bufferStr;

        public ReqObject(int respCode, String bufferStr) {
            this.respCode = respCode;
            this.bufferStr = bufferStr;
        }
    }

    /**
     * Result holder: a success flag, the map of parameters on success, and an error type and
     * message otherwise; the nullable fields may each be null.
     */
    public static class PopulateInfo {

        public final boolean bSuccess;

        @Nullable
        public final String errorType;

        @Nullable
        public final String errorMsg;

        @Nullable
        public final Map<String, String> dataInput;

        public PopulateInfo(boolean bSuccess, @Nullable Map<String, String> dataInput, @Nullable String errorType, @Nullable String errorMsg) {
            this.bSuccess = bSuccess;
            this.dataInput = dataInput;
            this.errorType = errorType;
            this.errorMsg = errorMsg;

        }
    }


}
