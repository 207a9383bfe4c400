/*
 * Serializable holder of one gallery image's string data: an image URL, thumbnail and large
 * variants, a name, caption, id and a user id. Every method is a plain getter or setter with no
 * checks, and every field starts null.
 */
package com.raltafen.foodchow.model;

import java.io.Serializable;

public class GalleryImage implements Serializable {
    /**
     * Fields are package-private, so other classes in this package can read or write them without
     * the accessors.
     */
    String galleryImageUrl;
    String galleryImageThumb;
    String galleryImageName;
    String galleryImageCaption;
    String galleryImageLarge;
    String galleryImageId;

    public String getGalleryImageLarge() {
        return galleryImageLarge;
    }

    public void setGalleryImageLarge(String galleryImageLarge) {
        this.galleryImageLarge = galleryImageLarge;
    }

    public String getGalleryImageThumb() {
        return galleryImageThumb;
    }

    public void setGalleryImageThumb(String galleryImageThumb) {
        this.galleryImageThumb = galleryImageThumb;
    }

    public String getGalleryImageName() {
        return galleryImageName;
    }

    public void setGalleryImageName(String galleryImageName) {
        this.galleryImageName = galleryImageName;
    }

    public String getGalleryImageCaption() {
        return galleryImageCaption;
    }

    public void setGalleryImageCaption(String galleryImageCaption) {
        this.galleryImageCaption = galleryImageCaption;
    }

    public String getGalleryImageId() {
        return galleryImageId;
    }

    public void setGalleryImageId(String galleryImageId) {
        this.galleryImageId = galleryImageId;
    }

    /**
     * Reads a field declared at the end of the class; Java allows a field to be declared anywhere
     * in the class body.
     */
    public String getGalleryImageUserId() {
        return galleryImageUserId;
    }

    public void setGalleryImageUserId(String galleryImageUserId) {
        this.galleryImageUserId = galleryImageUserId;
    }

    public String getGalleryImageUrl() {
        return galleryImageUrl;
    }

    public void setGalleryImageUrl(String galleryImageUrl) {
        this.galleryImageUrl = galleryImageUrl;
    }

    /**
     * Declared after its accessors but serialized like the other fields, since Java serialization
     * goes by the fields, not their position.
     */
    String galleryImageUserId;

}
