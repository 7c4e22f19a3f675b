/*
 * createThumbs renders the two pull drawables into bitmaps once and returns them as the left and
 * right thumb. The static helpers give the widths and heights used to lay out the bar. Each thumb
 * keeps a mutable value, position and last touch x, which its owner sets during touches. Nothing
 * here keeps value and position in agreement or within range, so the caller must do both.
 */
package com.cyrovia.videotomp3convert.customview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.cyrovia.videotomp3convert.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One thumb of RangeSeekBarView: its index (0 left, 1 right), value (0-100), pixel position and
 * the x of the last touch that moved it.
 */
public class RangeSeekBarThumb {
    private final int index;
    private final Bitmap bitmap;
    private float value;
    private float position;
    private float lastTouchX;

    private RangeSeekBarThumb(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }

    /** The left and the right thumb, in list order 0 and 1. */
    public static List<RangeSeekBarThumb> createThumbs(Resources resources) {
        List<RangeSeekBarThumb> thumbs = new ArrayList<>();
        // The index equals the list position, so thumbs.get(i).getIndex() is i.
        thumbs.add(new RangeSeekBarThumb(0, drawableToBitmap(resources, R.drawable.ic_pull_left)));
        thumbs.add(new RangeSeekBarThumb(1, drawableToBitmap(resources, R.drawable.ic_pull_right)));
        return thumbs;
    }

    /** Sum of the thumbs' widths. */
    public static float getTotalWidth(List<RangeSeekBarThumb> thumbs) {
        float width = 0;
        for (RangeSeekBarThumb thumb : thumbs) {
            // For example, two 24 px thumbs give 48, the width taken up by the thumbs together.
            width += thumb.getWidth();
        }
        return width;
    }

    /** Height of the tallest thumb. */
    public static int getBarHeight(List<RangeSeekBarThumb> thumbs) {
        int height = 0;
        for (RangeSeekBarThumb thumb : thumbs) {
            // Taking the maximum keeps the bar tall enough for either thumb when the drawables
            // differ in height.
            height = Math.max(height, thumb.bitmap.getHeight());
        }
        return height;
    }

    private static Bitmap drawableToBitmap(Resources resources, int resId) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, resId, null);
        // A drawable without an intrinsic size reports -1, and createBitmap throws for a width or
        // height below 1, so both are raised to at least 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds must be set before draw, or the drawable has no area to paint into the bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public void setTouchX(float touchX) {
        // Store the raw x of each touch, so the next move can be measured against it.
        lastTouchX = touchX;
    }

    /** The x of the last touch; a move's offset is measured from it. */
    public float getTouchOffset() {
        return lastTouchX;
    }
}
