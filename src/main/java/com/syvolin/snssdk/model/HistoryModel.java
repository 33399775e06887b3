/*
 * Holds one search history entry; the one-argument constructor stores the search key as tagName,
 * and the empty constructor leaves it null until it is set.
 */
package com.syvolin.snssdk.model;

public class HistoryModel implements FastJsonModel {
    public String tagName;

    public HistoryModel() {
    }

    public HistoryModel(String searchKey) {
        this.tagName = searchKey;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
