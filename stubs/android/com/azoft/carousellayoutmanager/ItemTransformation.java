/*
 * Part of the CarouselLayoutManager stand-in (see CarouselLayoutManager): the scale and shift
 * applied to one laid-out item.
 */
package com.azoft.carousellayoutmanager;

public class ItemTransformation {
    private final float scaleX;
    private final float scaleY;
    private final float translationX;
    private final float translationY;

    public ItemTransformation(float scaleX, float scaleY, float translationX, float translationY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translationX = translationX;
        this.translationY = translationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }
}
