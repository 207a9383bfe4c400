/*
 * Holds an image reference and a caption for one slider entry, both settable.
 */
package com.raltafen.foodchow.model;

public class Slider {

    String sliderImg;
    String sliderCaption;

    public String getSliderImg() {
        return sliderImg;
    }

    public void setSliderImg(String sliderImg) {
        this.sliderImg = sliderImg;
    }

    public String getSliderCaption() {
        return sliderCaption;
    }

    public void setSliderCaption(String sliderCaption) {
        this.sliderCaption = sliderCaption;
    }
}
