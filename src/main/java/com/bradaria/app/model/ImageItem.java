/*
 * Immutable holder for an entry type, text and int icon; a null ICON fails when unboxed.
 */
package com.bradaria.app.model;

public class ImageItem {

    public final String entryType;
    public final String text;
    public final int icon;

    public ImageItem(final String ENTRY_TYPE, final String TEXT, final Integer ICON) {
        this.entryType = ENTRY_TYPE;
        this.text = TEXT;
        this.icon = ICON;
    }
}
