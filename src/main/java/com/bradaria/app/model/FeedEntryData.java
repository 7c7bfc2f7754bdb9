/*
 * Mutable holder for one feed entry: title, subtitle, numeric value, type, date and icon, each
 * with a plain getter and setter. Date and icon are kept as strings exactly as given, with no
 * parsing or checks.
 */
package com.bradaria.app.model;

public class FeedEntryData
{
    private String feedTitle;
    private String feedSubtitle;
    /**
     * A boxed Long, so it may be null; unboxing a null getFeedValue() into a long throws
     * NullPointerException.
     */
    private Long feedValue;
    private String feedType;
    private String feedDate;
    private String feedIcon;



    /**
     * Arguments are stored as given, with no checks; any of them may be null.
     */
    public FeedEntryData(String feedTitle, String feedSubtitle, Long feedValue, String feedType, String feedDate, String feedIcon) {
        this.feedTitle = feedTitle;
        this.feedSubtitle = feedSubtitle;
        this.feedValue = feedValue;
        this.feedType = feedType;
        this.feedDate = feedDate;
        this.feedIcon = feedIcon;
    }



    public String getFeedDate() {
        return feedDate;
    }

    public String getFeedIcon() {
        return feedIcon;
    }

    public String getFeedSubtitle() {
        return feedSubtitle;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getFeedType() {
        return feedType;
    }

    public Long getFeedValue() {
        return feedValue;
    }

    public void setFeedDate(String feedDate) {
        this.feedDate = feedDate;
    }

    public void setFeedIcon(String feedIcon) {
        this.feedIcon = feedIcon;
    }

    public void setFeedSubtitle(String feedSubtitle) {
        this.feedSubtitle = feedSubtitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setFeedValue(Long feedValue) {
        this.feedValue = feedValue;
    }
}
