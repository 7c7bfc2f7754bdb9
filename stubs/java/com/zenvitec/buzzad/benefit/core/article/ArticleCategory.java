// Stand-in for the ad SDK's article categories (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.article;

public enum ArticleCategory {
    NEWS, ENTERTAINMENT, SPORTS, LIFESTYLE;

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
