package com.lanmelix.wallpaper.ui.model;

/**
 * Plain data for one photo; every field may stay null, and index stays 0 until set.
 */
public final class PhotoInfo {
    private String title;
    private String author;
    private String imageUrl;
    private String thumbUrl;
    private String date;
    private int index;

    public final String getTitle() {
        return title;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final int getIndex() {
        return index;
    }
}
