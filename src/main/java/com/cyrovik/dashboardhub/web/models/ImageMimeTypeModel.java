package com.cyrovik.dashboardhub.web.models;

/**
 * Image bytes together with the mime type detected from them.
 */
public class ImageMimeTypeModel {

    private final String mimeType;
    private final byte[] imageByteArray;

    public ImageMimeTypeModel(String mimeType, byte[] imageByteArray) {
        this.mimeType = mimeType;
        this.imageByteArray = imageByteArray;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getImageByteArray() {
        return imageByteArray;
    }
}
