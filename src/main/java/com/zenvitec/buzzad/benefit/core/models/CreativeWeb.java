/*
 * Gson-mapped web creative carrying HTML markup, dimensions, a size type and a background URL. Its
 * getters turn missing strings into empty ones and map the size type to an enum with a fallback.
 */
package com.zenvitec.buzzad.benefit.core.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class CreativeWeb extends Creative {

    @SerializedName("html_tag")
    protected String html;

    @SerializedName("width")
    protected int width;

    @SerializedName("height")
    protected int height;

    @SerializedName("size_type")
    protected String sizeType;

    @SerializedName("bg_url")
    protected String background;

    public String getHtml() {
        return html;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @NonNull
    public SizeType getSizeType() {
        // Examples: "rectangle" and "Rectangle" both map to RECTANGLE, while null or an unknown
        // name such as "banner" falls back to INTERSTITIAL.
        return SizeType.get(sizeType);
    }

    @NonNull
    public String getBackground() {
        // Null is replaced in the field itself, so later reads and getCreativeString see "".
        if (background == null) {
            background = "";
        }
        return background;
    }

    @NonNull
    @Override
    public String getClickUrl() {
        if (clickUrl == null) {
            clickUrl = "";
        }
        return clickUrl;
    }

    public String getCreativeString() {
        // Joins the values with no separators. Example: html "<a/>", 320, 480, RECTANGLE and no
        // background give "<a/>320480RECTANGLE". A null html adds the text "null".
        return getHtml() + getWidth() + getHeight() + getSizeType() + getBackground();
    }

    public enum SizeType {
        FULLSCREEN, INTERSTITIAL, RECTANGLE;

        public static SizeType get(String type) {
            try {
                return valueOf(type.toUpperCase(Locale.US));
            } catch (Exception ex) {
                return INTERSTITIAL;
            }
        }
    }
}
