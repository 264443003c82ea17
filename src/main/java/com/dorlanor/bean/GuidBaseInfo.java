package com.dorlanor.bean;

/**
 * A POI's guide summary: the text spoken for it, where its photos lie, its main photo and the
 * review number that versions its photo.
 */
public class GuidBaseInfo {
    private String summary;
    private String photoPath;
    private long mainPhoto;
    private int reviewNumber;

    public String getSummary() {
        return summary;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public long getMainPhoto() {
        return mainPhoto;
    }

    public int getReviewNumber() {
        return reviewNumber;
    }
}
