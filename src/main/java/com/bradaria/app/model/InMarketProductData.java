/*
 * Converts a JSON array of product records into immutable product objects with a name, description
 * and image URL. parseDataList skips any element that throws, and parseSingleData reads each field
 * with a null default while keeping the raw JSON object.
 */
package com.bradaria.app.model;

import com.belrolio.util.ParseJsonUtil2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InMarketProductData {

    public final String productName;
    public final String productDesc;
    public final String imageUrl;

    // The raw JSON this product was parsed from
    public final JSONObject jsonProduct;

    public InMarketProductData(
            final String productName,
            final String productDesc,
            final String imageUrl,
            final JSONObject jsonProduct
    ) {
        this.productName = productName;
        this.productDesc = productDesc;
        this.imageUrl = imageUrl;
        this.jsonProduct = jsonProduct;
    }

    public static ArrayList<InMarketProductData> parseDataList(final JSONArray productArray) {
        final ArrayList<InMarketProductData> productList = new ArrayList<>();
        // Results keep the array order of the elements that parse.
        for (int i = 0; i < productArray.length(); i++) {
            // Per-element try, so a non-object element or a JSONException from get() drops just
            // that product.
            try {
                final JSONObject jsonProduct = (JSONObject) productArray.get(i);
                final InMarketProductData productData = parseSingleData(jsonProduct);
                if (productData != null) {
                    productList.add(productData);
                }
            } catch (Exception E) {
                // If error, we skip this product, and continue
            }
        }
        return productList;
    }

    /**
     * Public, unlike the location parser, so a caller can parse one product without the list's
     * exception handling; it always returns a new object.
     */
    public static InMarketProductData parseSingleData(final JSONObject jsonProduct) {
        final String productName = ParseJsonUtil2.extractString("name", null, jsonProduct);
        final String productDesc = ParseJsonUtil2.extractString("description", null, jsonProduct);
        final String imageUrl = ParseJsonUtil2.extractString("image", null, jsonProduct);

        return new InMarketProductData(
                productName,
                productDesc,
                imageUrl,
                jsonProduct
        );
    }
}
