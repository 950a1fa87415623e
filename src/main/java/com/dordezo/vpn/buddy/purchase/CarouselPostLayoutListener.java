/*
 * Scales and shifts each carousel child by its distance from center, for CarouselLayoutManager to
 * apply after layout.
 */
package com.dordezo.vpn.buddy.purchase;

import android.view.View;

import androidx.annotation.NonNull;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.ItemTransformation;

public class CarouselPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    public CarouselPostLayoutListener() {
    }

    @Override
    public ItemTransformation transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation) {
        float maxScale = 2;
        // With d as the offset from center, d = 0 gives atan(1)·2/π = 0.5 and a scale of 2·0.5 =
        // 1, while d = 1 gives about 0.705 and a scale of about 0.59; the scale falls toward 0 as
        // |d| grows.
        double diff = StrictMath.atan((double) Math.abs(itemPositionToCenterDiff) + 1) * 2 / StrictMath.PI;
        float accurateScale = (float) (maxScale * (1 - diff));
        float dX = 0;
        float dY = 0;
        // At d = 0 signum returns 0, so the center item is not shifted.
        if (CarouselLayoutManager.VERTICAL == orientation)
            dY = child.getMeasuredHeight() * (1 - accurateScale) / 2 * Math.signum(itemPositionToCenterDiff);
        else
            dX = child.getMeasuredWidth() * (1 - accurateScale) / 2 * Math.signum(itemPositionToCenterDiff);

        return new ItemTransformation(accurateScale, accurateScale, dX, dY);
    }
}
