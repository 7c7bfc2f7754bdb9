/*
 * JSON helpers built on two libraries. Gson converts between JSON text and typed objects.
 * json-simple is used to parse text into a JSONObject and read single fields from it. Most extract
 * methods catch every exception and return a default or null, so a missing key, a null object or a
 * wrong value type all give the same fallback. extractBoolean1 and extractString0 are the
 * exceptions: they let errors reach the caller.
 */
package com.belrolio.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ParseJsonUtil {


    private ParseJsonUtil() {

    }

    public static <T> T convertJsonStringToObject(String jsonStr, Class<T> objClass) {
        Gson gson = new Gson();
        // The cast picks Gson's Type overload. Gson returns null for null or empty input and
        // throws JsonSyntaxException for malformed text.
        return gson.fromJson(jsonStr, (Type) objClass);
    }

    public static <T> String convertObjectToJsonString(T obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /////////////////////////// EXTRACT ////////////////////////////////

    public static boolean extractBoolean(String key, boolean def, JSONObject jsonObj) {
        try {
            // json-simple stores JSON booleans as Boolean. A missing key unboxes null and throws
            // NullPointerException, and a non-boolean value throws ClassCastException; both lead
            // to def.
            return (boolean) jsonObj.get(key);
        } catch (Exception ex) {
            return def;
        }

    }

    public static boolean extractBoolean1(String key, JSONObject jsonObj) {
        // Without a catch, a missing key throws NullPointerException and a non-boolean value
        // throws ClassCastException to the caller.
        return (boolean) jsonObj.get(key);
    }

    @SuppressWarnings({"NumericCastThatLosesPrecision", "RedundantSuppression"})
    public static double extractDouble(String key, double def, JSONObject jsonObj) {
        try {
            // json-simple parses whole numbers as Long and decimals as Double, so casting to
            // Number accepts both; for example 3 gives 3.0.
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
            // intValue narrows the value: 2.9 gives 2, and 3000000000 wraps to -1294967296.
            return castNumber.intValue();
        } catch (Exception ex) {
            return def;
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

    public static Boolean extractObjectBoolean(String key, JSONObject jsonObj) {
        try {
            // Returns null, not a default, when the key is missing, the value is JSON null, or the
            // value is not a boolean.
            return (Boolean) jsonObj.get(key);
        } catch (Exception ex) {
            return null;
        }
    }


    public static String extractString(String key, JSONObject jsonObj) {
        try {
            // A missing key returns null because casting null does not throw; a non-string value
            // is caught and also returns null.
            return (String) jsonObj.get(key);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String extractString0(String key, JSONObject jsonObj) {
        // A missing key returns null, but a non-string value throws ClassCastException to the
        // caller.
        return (String) jsonObj.get(key);
    }

    public static ArrayList<String> extractStringArray(String key, JSONObject jsonObj) {
        ArrayList<String> returnStrArray = new ArrayList<>();
        try {
            // A missing key makes jsonArray null, so size() throws and an empty list is returned.
            JSONArray jsonArray = (JSONArray) jsonObj.get(key);
            for (int i = 0; i < jsonArray.size(); i++)
            {
                returnStrArray.add((String)jsonArray.get(i));
            }
        } catch (Exception ignored) {}
        return returnStrArray;
    }

    public static JSONArray getJsonArray(String arrayName, JSONObject jsonObject) {
        try {
            // Returns null when the key is missing or the value is not an array.
            return (JSONArray) jsonObject.get(arrayName);
        } catch (Exception ex) {
            return null;
        }
    }


    public static JSONObject getJsonObject(String objName, JSONObject jsonObject) {
        try {
            return (JSONObject) jsonObject.get(objName);
        } catch (Exception ex) {
            return null;
        }
    }


    public static JSONObject parseStringToJSON(String jsonStr) {
        try {
            JSONParser parser = new JSONParser();
            // The top level must be an object. A JSON array fails the cast, and malformed text
            // fails to parse; both return null.
            return (JSONObject) parser.parse(jsonStr);
        } catch (Exception ex) {
            return null;
        }
    }

    /////////////////////////// EXTRACT NO ERROR ////////////////////////////////

    public static String extractString(String key, String def, JSONObject jsonObj) {
        try {
            // Casting null does not throw, so a missing key is checked first and returns def. def
            // is also returned for a non-string value or a null jsonObj.
            if (!jsonObj.containsKey(key)) {
                return def;
            }
            return (String) jsonObj.get(key);
        } catch (Exception ex) {
            return def;
        }
    }


}
