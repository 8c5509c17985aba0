package com.lanmelix.wallpaper.ui.model;

/**
 * Plain data for one day's row: the urls of its big image and three small ones, its date and the
 * id of its first image; every field may stay null, and id stays 0 until set.
 */
public final class PhotoInfo {
    private String bigImageUrl;
    private String image1Url;
    private String image2Url;
    private String image3Url;
    private String date;
    private int id;

    public final String getBigImageUrl() {
        return bigImageUrl;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public final String getImage1Url() {
        return image1Url;
    }

    public final void setImage1Url(String image1Url) {
        this.image1Url = image1Url;
    }

    public final String getImage2Url() {
        return image2Url;
    }

    public final void setImage2Url(String image2Url) {
        this.image2Url = image2Url;
    }

    public final String getImage3Url() {
        return image3Url;
    }

    public final void setImage3Url(String image3Url) {
        this.image3Url = image3Url;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final int getId() {
        return id;
    }
}
