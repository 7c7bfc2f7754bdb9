/*
 * Field extractors like ParseJsonUtil's, but for the org.json JSONObject. Its get throws
 * JSONException for a missing key and returns the JSONObject.NULL sentinel for a JSON null, never
 * Java null. Every method here catches all exceptions, so a missing key, a null value, a wrong
 * type or a null object all give the default, false, or null.
 */
package com.belrolio.util;

import org.json.JSONObject;

public class ParseJsonUtil2 {
    private static final String TAG = ParseJsonUtil.class.getSimpleName();


    private ParseJsonUtil2() {

    }

    /////////////////////////// EXTRACT ////////////////////////////////

    public static boolean extractBoolean(String key, boolean def, JSONObject jsonObj) {
        try {
            // A JSON null comes back as JSONObject.NULL, which fails the boolean cast, so it also
            // gives def.
            return (boolean) jsonObj.get(key);
        } catch (Exception ex) {
            return def;
        }

    }

    /**
     * Same as extractBoolean with a fixed default of false.
     */
    public static boolean extractBoolean1(String key, JSONObject jsonObj) {
        try {
            return (boolean) jsonObj.get(key);
        } catch (Exception ex) {
            return false;
        }
    }



    @SuppressWarnings({"NumericCastThatLosesPrecision", "RedundantSuppression"})
    public static double extractDouble(String key, double def, JSONObject jsonObj) {
        try {
            // org.json can hold numbers as Integer, Long, Double or BigDecimal; any of them passes
            // the Number cast.
            Number castNumber = (Number) jsonObj.get(key);
            return castNumber.doubleValue();
        } catch (Exception ex) {
            return def;
        }
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    public static int extractInt(String key, int def, JSONObject jsonObj) {
        try {
            Number castNumber = (Number) jsonObj.get(key);
            return castNumber.intValue();
        } catch (Exception ex) {
            return def;
        }
    }

    /**
     * Returns null when the key is missing or the value is not a nested object.
     */
    public static JSONObject extractJSONObject(String key, JSONObject jsonObj) {
        try {
            return (JSONObject) jsonObj.get(key);
        } catch (Exception ex) {
            return null;
        }
    }

    public static long extractLong(String key, long def, JSONObject jsonObj) {
        try {
            Number castNumber = (Number) jsonObj.get(key);
            return castNumber.longValue();
        } catch (Exception ex) {
            return def;
        }
    }

    public static String extractString(String key, JSONObject jsonObj) {
        try {
            return (String) jsonObj.get(key);
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Behaves the same as extractString(key, jsonObj): null on a missing key, a null value or a
     * non-string value.
     */
    public static String extractString0(String key, JSONObject jsonObj) {
        try {

            return (String) jsonObj.get(key);

        } catch (Exception ex) {

            return null;

        }
    }

    public static JSONObject parseStringToJSON(String jsonStr) {
        try {
            // The constructor throws JSONException for malformed text or a top level that is not
            // an object; both return null.
            return new JSONObject(jsonStr);
        } catch (Exception ex) {
            return null;
        }
    }

    /////////////////////////// EXTRACT NO ERROR ////////////////////////////////

    public static String extractString(String key, String def, JSONObject jsonObj) {
        try {
            // No containsKey check is needed here, because get already throws on a missing key and
            // that path returns def.
            return (String) jsonObj.get(key);
        } catch (Exception ex) {
            return def;
        }
    }


}
