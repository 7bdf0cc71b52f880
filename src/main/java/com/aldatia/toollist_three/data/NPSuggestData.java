/*
 * Holds one list entry as four mutable fields, each with a getter and setter that store and return
 * the value unchanged and without checks. Until a setter runs, the index reads as 0 and the three
 * texts read as null, so readers must allow for unset entries.
 */
package com.aldatia.toollist_three.data;

/**
 * One entry of the GetCustomerServicePage list: its Index, Title, LinkType and Url.
 */
public class NPSuggestData {
    private int suggestIndex;
    private String suggestTitle;
    private String suggestType;
    private String suggestUrl;

    public int getSuggestIndex() {
        return suggestIndex;
    }

    public void setSuggestIndex(int suggestIndex) {
        this.suggestIndex = suggestIndex;
    }

    public String getSuggestTitle() {
        return suggestTitle;
    }

    public void setSuggestTitle(String suggestTitle) {
        this.suggestTitle = suggestTitle;
    }

    public String getSuggestType() {
        return suggestType;
    }

    public void setSuggestType(String suggestType) {
        this.suggestType = suggestType;
    }

    public String getSuggestUrl() {
        return suggestUrl;
    }

    public void setSuggestUrl(String suggestUrl) {
        this.suggestUrl = suggestUrl;
    }
}
