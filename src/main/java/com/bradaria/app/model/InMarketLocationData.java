/*
 * Converts a JSON array of place records into immutable location objects. parseDataList walks the
 * array and skips any element that throws, while parseSingleData pulls each field through
 * ParseJsonUtil2 with an explicit default. Each result also keeps the raw JSON object it came
 * from.
 */
package com.bradaria.app.model;

import com.belrolio.util.ParseJsonUtil2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InMarketLocationData {

    /**
     * Built from the numeric "id" field with String.valueOf, so an id of 42 becomes "42" and the
     * 0L default becomes "0".
     */
    public final String locationIdStr;
    public final String placeName;
    public final String phone;
    public final String address;
    public final String zip;
    public final String city;
    public final String iconUrl; // logo
    /**
     * Latitude and longitude both pass -1.0 as the default to the extractor.
     */
    public final double latitude;
    public final double longitude;

    // The raw JSON this location was parsed from
    public final JSONObject jsonLocation;

    public InMarketLocationData(
            final String locationIdStr,
            final String placeName,
            final String phone,
            final String address,
            final String zip,
            final String city,
            final String iconUrl,
            final double latitude,
            final double longitude,
            final JSONObject jsonLocation
    ) {
        this.locationIdStr = locationIdStr;
        this.placeName = placeName;
        this.phone = phone;
        this.address = address;
        this.zip = zip;
        this.city = city;
        this.iconUrl = iconUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.jsonLocation = jsonLocation;
    }

    public static ArrayList<InMarketLocationData> parseDataList(final JSONArray locationArray) {
        final ArrayList<InMarketLocationData> locationList = new ArrayList<>();
        // Output keeps the array order of the elements that parse.
        for (int i = 0; i < locationArray.length(); i++) {
            // The try covers each element separately. A non-object element (ClassCastException) or
            // org.json's checked JSONException from get() skips only that element, and the loop
            // goes on.
            try {
                final JSONObject jsonLocation = (JSONObject) locationArray.get(i);
                final InMarketLocationData locationData = parseSingleData(jsonLocation);
                // parseSingleData as written always builds an object, so this check only guards a
                // null result.
                if (locationData != null) {
                    locationList.add(locationData);
                }
            } catch (Exception E) {
                // If error, we skip this address, and continue
            }
        }
        return locationList;
    }

    /**
     * Private, so outside callers reach it only through parseDataList and its per-element error
     * handling.
     */
    private static InMarketLocationData parseSingleData(final JSONObject jsonLocation) {
        final String locationIdStr = String.valueOf(ParseJsonUtil2.extractLong("id", 0L, jsonLocation));
        final String placeName = ParseJsonUtil2.extractString("name", null, jsonLocation);
        final String phone = ParseJsonUtil2.extractString("phone", null, jsonLocation);
        final String address = ParseJsonUtil2.extractString("address", null, jsonLocation);
        final String zip = ParseJsonUtil2.extractString("zip", null, jsonLocation);
        final String city = ParseJsonUtil2.extractString("city", null, jsonLocation);
        final String iconUrl = ParseJsonUtil2.extractString("logo", null, jsonLocation);
        final double latitude = ParseJsonUtil2.extractDouble("lat", -1.0, jsonLocation);
        final double longitude = ParseJsonUtil2.extractDouble("lon", -1.0, jsonLocation);

        return new InMarketLocationData(
                locationIdStr,
                placeName,
                phone,
                address,
                zip,
                city,
                iconUrl,
                latitude,
                longitude,
                jsonLocation
        );
    }
}
