/*
 * Read-only news item filled by Gson: a title, a body, a publish date as text and an integer news
 * type.
 */
package com.oblero.empresslite.model;

import com.google.gson.annotations.SerializedName;

public class Announcement {

    @SerializedName("NewsDetails")
    private String NewsDetails;

    @SerializedName("NewsTitle")
    private String NewsTitle;

    @SerializedName("NewsType")
    private int NewsType;


    @SerializedName("PublishDate")
    private String PublishDate;

    public String getNewsDetails() {
        return NewsDetails;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    /**
     * NewsType is a raw integer, and this class holds no mapping of its values.
     */
    public int getNewsType() {
        return NewsType;
    }

    public String getPublishDate() {
        return PublishDate;
    }

}
