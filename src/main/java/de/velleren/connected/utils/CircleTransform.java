package de.velleren.connected.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that shows an image as a circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        return ImageUtils.getCircularBitmap(source);
    }

    @Override
    public String key() {
        return "circle";
    }
}
