/*
 * Draws a trimming bar with two draggable thumb bitmaps, shaded areas outside them and a playback
 * marker with a time label, and turns drags into percentage values reported to
 * RangeSeekBarListener objects. The first measure pass places the thumbs at values 0 and 100, at
 * pixels 0 and maxX. After that, touch moves change pixel positions and setThumbPos converts them
 * to values through pixelToValue, while setThumbValue goes the other way through valueToPixel.
 * Playback state arrives through setDuration, setProcess, setStartPos and setEndPos and is read on
 * each draw and each move event.
 */
package com.cyrovia.videotomp3convert.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyrovia.videotomp3convert.R;

import app.util.AppUiHelper;

import util.TimeUtils;

import java.util.List;

public class RangeSeekBarView extends View {

    /**
     * Shared by all instances, and each initialize call overwrites it with the dimen_22 size. It
     * is the left and right inset of the bar and of the playback marker scale.
     */
    public static int thumbMargin = 0;
    /**
     * Bar width between the two thumbMargin insets, refreshed at the end of every onDraw. Being
     * static, it holds the value from whichever instance drew last.
     */
    public static float usableWidth = 0f;

    private final int accentColor;
    private final Paint rangePaint;
    private final Paint leftLabelPaint;
    private final Paint rightLabelPaint;
    private Paint selectedPaint;
    private Paint thumbLinePaint;
    private Paint textPaint;
    private Paint strokePaint;
    private int lineWidth;
    private int bottomOffset;
    private float startValue;
    private float endValue;
    /**
     * Total length in the same units as process, startValue and endValue, and every pixel mapping
     * divides by it. Since the numerators are float, zero gives infinity or NaN rather than an
     * exception.
     */
    private int duration;
    private int process;
    /**
     * Pixel x of the playback marker. Each draw pass rewrites it, and drawProgressText reads the
     * value left by the previous frame before recomputing it.
     */
    private float progressX = 0;
    private float barTop;
    private int barHeightPx;
    private int textOffset;
    private int edgePadding;
    private int topOffset;
    private int textSize;
    private int touchHeight;
    private float minGap;
    private float maxValue;
    private int viewWidth;
    /**
     * True until the first onMeasure has placed the thumbs at their end values, so later measures
     * keep the positions the user set.
     */
    private boolean needsInit;
    /**
     * Pixel limits for a thumb's left edge, recomputed on each measure. minX is 0 and maxX is the
     * view width less thumbWidth, so a thumb at maxX ends flush with the right edge.
     */
    private float minX;
    private float maxX;
    private float thumbWidth;
    private Bitmap thumbBitmap;
    private float defaultDuration;
    private List<RangeSeekBarThumb> thumbs;
    private List<RangeSeekBarListener> listeners;
    /**
     * Index of the thumb taken by the last ACTION_DOWN, or -1 when that touch missed every thumb;
     * MOVE and UP both rely on it.
     */
    private int currentThumb;
    private float touchDownX;
    private int stepPixels;
    private float thumbSpacing;
    private Paint thumbPaint;
    private Bitmap leftThumbBitmap;
    private Bitmap rightThumbBitmap;
    private float selectorY = 0;
    private int rangeHeight;
    private int bottomBarHeight;
    private int selectionHeight;
    /**
     * Ratios in 0..1 passed to valueToX for the ends of the selected strips; 0 and 1 span the full
     * padded width.
     */
    private double minRatio = 0;
    private double maxRatio = 1;
    float pendingOffset = 0f;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rangePaint = new Paint();
        accentColor = getContext().getResources().getColor(R.color.greenLight);
        leftLabelPaint = new Paint();
        rightLabelPaint = new Paint();
        defaultDuration = 3500f;
        currentThumb = 0;
        initialize(context);
    }

    @SuppressLint({"ResourceAsColor", "ResourceType"})
    private void initialize(Context context) {
        thumbs = RangeSeekBarThumb.createThumbs(getResources());
        thumbMargin = AppUiHelper.sumDimensions(context, R.dimen.dimen_22);
        // thumbWidth is still 0 at this point, so it becomes the total width reported by
        // RangeSeekBarThumb.getTotalWidth.
        thumbWidth = RangeSeekBarThumb.getTotalWidth(thumbs) - thumbWidth;
        // barTop and barHeightPx both start as the thumb bar height; barTop also sets the desired
        // height in onMeasure.
        barTop = RangeSeekBarThumb.getBarHeight(thumbs);
        barHeightPx = RangeSeekBarThumb.getBarHeight(thumbs);
        topOffset = AppUiHelper.sumDimensions(context, R.dimen.dimen_12);
        bottomOffset = AppUiHelper.sumDimensions(context, R.dimen.dimen_10);
        textSize = AppUiHelper.sumDimensions(context, R.dimen.dimen_10);
        touchHeight = AppUiHelper.sumDimensions(context, R.dimen.dimen_35);
        lineWidth = AppUiHelper.sumDimensions(context, R.dimen.dimen_1);
        textOffset = AppUiHelper.sumDimensions(context, R.dimen.dimen_5);
        edgePadding = AppUiHelper.sumDimensions(context, R.dimen.dimen_25);
        maxValue = 100;
        rangeHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_150);
        setFocusable(true);
        setFocusableInTouchMode(true);
        needsInit = true;
        int rangeColor = ContextCompat.getColor(getContext(), R.color.transparent);
        rangePaint.setAntiAlias(true);
        rangePaint.setColor(rangeColor);
        // setAlpha after setColor replaces the colour resource's alpha, so shaded areas draw at
        // 177 of 255 opacity.
        rangePaint.setAlpha(177);
        selectionHeight = AppUiHelper.dpToPx(context, 10);
        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pull_left);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pull_right);
        bottomBarHeight = AppUiHelper.dpToPx(context, 5);
        // Both pull handles are scaled to 11 by 55 dp by one matrix built from the left bitmap's
        // size, and createBitmap with filtering on smooths the result.
        int bitmapWidth = leftThumbBitmap.getWidth();
        int bitmapHeight = leftThumbBitmap.getHeight();
        int newWidth = AppUiHelper.dpToPx(context, 11);
        int newHeight = AppUiHelper.dpToPx(context, 55);
        float scaleWidth = newWidth * 1.0f / bitmapWidth;
        float scaleHeight = newHeight * 1.0f / bitmapHeight;
        Matrix mtx = new Matrix();
        mtx.postScale(scaleWidth, scaleHeight);
        leftThumbBitmap = Bitmap.createBitmap(leftThumbBitmap, 0, 0, bitmapWidth, bitmapHeight, mtx, true);
        rightThumbBitmap = Bitmap.createBitmap(rightThumbBitmap, 0, 0, bitmapWidth, bitmapHeight, mtx, true);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(accentColor);
        selectedPaint.setStrokeWidth(lineWidth);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftLabelPaint.setStrokeWidth(3.0f);
        leftLabelPaint.setARGB(255, 51, 51, 51);
        leftLabelPaint.setTextSize(28.0f);
        leftLabelPaint.setAntiAlias(true);
        leftLabelPaint.setColor(accentColor);
        leftLabelPaint.setTextAlign(Paint.Align.LEFT);
        leftLabelPaint.setAlpha(177);
        rightLabelPaint.setStrokeWidth(3.0f);
        rightLabelPaint.setARGB(255, 51, 51, 51);
        rightLabelPaint.setTextSize(28.0f);
        rightLabelPaint.setAntiAlias(true);
        rightLabelPaint.setColor(accentColor);
        rightLabelPaint.setTextAlign(Paint.Align.RIGHT);
        rightLabelPaint.setAlpha(177);
        thumbLinePaint = new Paint();
        thumbPaint = new Paint();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(textSize);
        thumbLinePaint.setColor(getResources().getColor(R.color.color_thumb_line));
    }

    /**
     * Moves thumb index to the pixel for its stored value. An index past the end or an empty list
     * does nothing, and unlike updateThumbFromPos no listener is told.
     */
    private void applyThumbValue(int index) {
        if (index >= thumbs.size() || thumbs.isEmpty()) {
            return;
        }
        RangeSeekBarThumb thumb = thumbs.get(index);
        thumb.setPosition(valueToPixel(index, thumb.getValue()));
    }

    /**
     * Reverse of applyThumbValue: it derives the value from the thumb's pixel position and reports
     * it through onThumbMoved, so every setThumbPos reaches listeners.
     */
    private void updateThumbFromPos(int index) {
        if (index >= thumbs.size() || thumbs.isEmpty()) {
            return;
        }
        RangeSeekBarThumb thumb = thumbs.get(index);
        thumb.setValue(pixelToValue(index, thumb.getPosition()));
        notifyThumbMoved(this, index, thumb.getValue());
    }

    // Moves the neighbouring thumb along when the gap between the two thumbs exceeds minGap.
    private void pushThumbs(RangeSeekBarThumb thumb, RangeSeekBarThumb otherThumb, float offsetX, boolean lastLeftTouch) {
        // Callers must pass the left thumb first, because setThumbPos is called with fixed indices
        // 1 and 0. Example with minGap 0: left thumb at 100, right at 300 and offset -20 give a
        // gap of 220, so the right thumb moves to 80 and is reported. The second branch mirrors
        // this for the right thumb moving right.
        if (lastLeftTouch && offsetX < 0) {
            if (otherThumb.getPosition() - (thumb.getPosition() + offsetX) > minGap) {
                otherThumb.setPosition(thumb.getPosition() + offsetX + minGap);
                setThumbPos(1, otherThumb.getPosition());
            }
        } else if (!lastLeftTouch && offsetX > 0) {
            if ((otherThumb.getPosition() + offsetX) - thumb.getPosition() > minGap) {
                thumb.setPosition(otherThumb.getPosition() + offsetX - minGap);
                setThumbPos(0, thumb.getPosition());
            }
        }
    }

    private void drawProgressText(Canvas canvas) {
        // Example: width 1000, thumbMargin 22, duration 10000 and process 5000 give progressX =
        // 5000 × 956 / 10000 = 478. Once the previous frame's marker reaches the width less twice
        // edgePadding, that frame's label is pinned there instead.
        String text = TimeUtils.formatTime(process);
        float y = barHeightPx + topOffset;

        if (progressX < (getWidth() - edgePadding * 2)) {
            progressX = (float) process * (getWidth() - thumbMargin * 2) / duration;
        } else {
            progressX = getWidth() - edgePadding * 2;
        }
        canvas.drawText(text, progressX + textOffset, y, textPaint);
        // Calling invalidate from inside a draw schedules another frame, so the label keeps
        // following process without outside invalidation.
        invalidate();
    }

    @SuppressLint("ResourceType")
    private void drawProgressLine(Canvas canvas) {
        thumbLinePaint.setAntiAlias(false);
        thumbLinePaint.setStrokeWidth(lineWidth);
        float lineX = (float) process * (getWidth() - thumbMargin * 2) / duration;
        progressX = lineX;
        canvas.drawLine(bottomOffset + (topOffset + lineX), lineWidth, lineX + topOffset + bottomOffset, barHeightPx - lineWidth, thumbLinePaint);
        invalidate();
    }

    /**
     * Each thumb bitmap sits at its position, nudged right by the left padding for index 0 and
     * left by the right padding for the other, with its top at the top padding.
     */
    private void drawThumbs(Canvas canvas) {
        if (thumbs.isEmpty()) {
            return;
        }

        for (RangeSeekBarThumb thumb : thumbs) {
            if (thumb.getIndex() == 0) {
                canvas.drawBitmap(thumb.getBitmap(), thumb.getPosition() + getPaddingLeft(), getPaddingTop(), null);
            } else {
                canvas.drawBitmap(thumb.getBitmap(), thumb.getPosition() - getPaddingRight(), getPaddingTop(), null);
            }
        }
    }

    /**
     * Shades outside the selection with rangePaint. For thumb 0 the shade runs from thumbMargin to
     * the thumb centre once it has left minX; for the other thumb it runs from its centre to
     * viewWidth less thumbMargin once it is below maxX.
     */
    private void drawInactiveRanges(Canvas canvas) {
        if (thumbs.isEmpty()) {
            return;
        }

        for (RangeSeekBarThumb thumb : thumbs) {
            float x = thumb.getPosition();
            if (thumb.getIndex() == 0) {
                if (x > minX) {
                    Rect rect = new Rect(thumbMargin, (int) (barTop - rangeHeight) / 2, (int) (x + thumbWidth / 2), barHeightPx);
                    canvas.drawRect(rect, rangePaint);
                }
            } else {
                if (x < maxX) {
                    Rect rect = new Rect((int) (x + thumbWidth / 2), (int) (barTop - rangeHeight) / 2, viewWidth - thumbMargin, barHeightPx);
                    canvas.drawRect(rect, rangePaint);
                }
            }
        }
    }
    /**
     * Draws the marker bitmap below the bar at the same process-based x plus topOffset, with y at
     * barHeightPx plus topOffset plus bottomOffset. Running last in onDraw, it sets the progressX
     * that the next frame's drawProgressText checks.
     */
    private void drawProgressThumb(Canvas canvas) {
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_thumb_red_2);
        thumbPaint.setAntiAlias(false);
        float lineX = (float) process * (getWidth() - thumbMargin * 2) / duration;
        progressX = lineX;
        float thumbY = barHeightPx + topOffset + bottomOffset;
        canvas.drawBitmap(thumbBitmap, lineX + topOffset, thumbY, thumbPaint);
        invalidate();
    }

    /**
     * Hit test over position to position + thumbWidth for each thumb. Where ranges overlap the
     * later thumb wins, because the loop does not stop at the first match; a miss returns -1.
     */
    private int thumbIndexAt(float px) {
        int index = -1;
        if (!thumbs.isEmpty()) {
            for (int i = 0; i < thumbs.size(); i++) {
                float thumbRight = thumbs.get(i).getPosition() + thumbWidth;
                if (px >= thumbs.get(i).getPosition() && px <= thumbRight) {
                    index = thumbs.get(i).getIndex();
                }
            }
        }
        return index;
    }

    private float getThumbValue(int index) {
        return thumbs.get(index).getValue();
    }

    /**
     * Maps a ratio across the padded width: with 20 px padding on each side and width 1000, 0.5
     * gives 20 + 0.5 × 960 = 500.
     */
    private float valueToX(double value) {
        return (float) (getPaddingLeft() + value * (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    /**
     * Each notify helper calls every listener in list order and does nothing while listeners is
     * null.
     */
    private void notifyThumbValueChanged(RangeSeekBarView rangeBar, int index, float value) {
        if (listeners == null) {
            return;
        }
        for (RangeSeekBarListener listener : listeners) {
            listener.onThumbValueChanged(rangeBar, index, value);
        }
    }

    /**
     * Fired on each ACTION_MOVE that lands inside the selected range band, with the touch x.
     */
    private void notifyRangeTouched(RangeSeekBarView rangeBar, float value) {
        if (listeners == null) {
            return;
        }
        for (RangeSeekBarListener listener : listeners) {
            listener.onRangeTouched(rangeBar, value);
        }
    }

    private void notifyThumbMoved(RangeSeekBarView rangeBar, int index, float value) {
        if (listeners == null) {
            return;
        }
        for (RangeSeekBarListener listener : listeners) {
            listener.onThumbMoved(rangeBar, index, value);
        }
    }

    /**
     * Sent on ACTION_DOWN over a thumb, with the value the thumb had before the drag.
     */
    private void notifyThumbPressed(RangeSeekBarView rangeBar, int index, float value) {
        if (listeners == null) {
            return;
        }
        for (RangeSeekBarListener listener : listeners) {
            listener.onThumbPressed(rangeBar, index, value);
        }
    }

    /**
     * Sent on ACTION_UP after onRangeTouchEnd, and only when the gesture began on a thumb.
     */
    private void notifyThumbReleased(RangeSeekBarView rangeBar, int index, float value) {
        if (listeners == null) {
            return;
        }
        for (RangeSeekBarListener listener : listeners) {
            listener.onThumbReleased(rangeBar, index, value);
        }
    }

    /**
     * Sent on every ACTION_UP, whether or not a thumb was taken.
     */
    private void notifyRangeTouchEnd(RangeSeekBarView rangeBar) {
        if (listeners == null) {
            return;
        }
        for (RangeSeekBarListener listener : listeners) {
            listener.onRangeTouchEnd(rangeBar);
        }
    }

    // Converts a pixel position to a percentage value, compensating for the thumb width.
    private float pixelToValue(int index, float px) {
        // Example with maxX 500 and thumbWidth 50: thumb 0 at px 250 gives 50, then 50 + 100 × 25
        // / 500 = 55, while the other thumb at px 250 gives 50 − 5 = 45. A maxX of 0 before the
        // first measure yields infinity or NaN.
        float val = 100f * px / maxX;
        if (index == 0) {
            val = val + 100f * (thumbWidth * val / 100f) / maxX;
        } else {
            val = val - (100f * (thumbWidth * (100 - val) / 100f) / maxX);
        }
        return val;
    }

    private void setProgressMove(float progress) {
        progressX = progress;
    }

    // Converts a percentage value to a pixel position, compensating for the thumb width.
    private float valueToPixel(int index, float value) {
        // Example with maxX 500 and thumbWidth 50: thumb 0 at value 100 lands at 500 − 50 = 450,
        // and thumb 1 at value 0 lands at 0 + 50 = 50. A round trip can differ, since value 55
        // maps to 247.5, which pixelToValue does not turn back into 55.
        float pixelPerValue = maxX * value / 100f;
        if (index == 0) {
            pixelPerValue = pixelPerValue - (thumbWidth * value / 100f);
        } else {
            pixelPerValue = pixelPerValue + (thumbWidth * (100f - value) / 100f);
        }
        return pixelPerValue;
    }

    /**
     * Returns the live list, so changes made by callers affect drawing and hit tests.
     */
    public List<RangeSeekBarThumb> getThumbs() {
        return thumbs;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // Order matters: strips and shading draw first so thumbs and the marker draw over them.
        super.onDraw(canvas);

        {
            float left = thumbMargin;
            float right = (getWidth()) - getPaddingRight() - thumbMargin;
            // The selection edges come from valueToX of minRatio and maxRatio, inset by
            // thumbMargin.
            float minCoord = valueToX(minRatio) + thumbMargin;
            float maxCoord = valueToX(maxRatio) - thumbMargin;
            Rect rectLeft = new Rect((int) left, (int) barTop, (int) minCoord, 0);
            canvas.drawRect(rectLeft, rangePaint);
            Rect rectRight = new Rect((int) maxCoord, (int) barTop, (int) right, 0);
            canvas.drawRect(rectRight, rangePaint);
            // Two accent strips span the selection: one selectionHeight tall at selectorY, and one
            // bottomBarHeight tall ending at barHeightPx.
            canvas.drawRect(minCoord, selectorY, maxCoord, selectorY + selectionHeight, selectedPaint);
            canvas.drawRect(minCoord, barHeightPx - bottomBarHeight, maxCoord, barHeightPx, selectedPaint);
        }
        drawInactiveRanges(canvas);
        drawThumbs(canvas);
        drawProgressText(canvas);
        drawProgressLine(canvas);
        drawProgressThumb(canvas);
        usableWidth = getWidth() - thumbMargin * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Desired width is the padding plus the suggested minimum, and desired height is the
        // padding plus barTop. resolveSizeAndState then applies the parent's spec.
        int tempWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        viewWidth = resolveSizeAndState(tempWidth, widthMeasureSpec, 1);

        int tempHeight = getPaddingBottom() + getPaddingTop() + (int) barTop;
        int height = resolveSizeAndState(tempHeight, heightMeasureSpec, 1);

        setMeasuredDimension(viewWidth, height);

        // maxX depends on the width, so it is refreshed on every measure even after the thumbs are
        // placed.
        minX = 0;
        maxX = viewWidth - thumbWidth;

        if (needsInit) {
            int index = 0;

            while (index < thumbs.size()) {
                RangeSeekBarThumb thumb = thumbs.get(index);

                // Thumb i gets value i × maxValue and position i × maxX, so the first two thumbs
                // start at value 0 at the left edge and value 100 at maxX.
                float value = index * maxValue;
                thumb.setValue(value);

                float pos = index * maxX;
                thumb.setPosition(pos);

                index++;
            }
            // currentThumb is still 0 here, so listeners hear the first thumb's starting value
            // once.
            notifyThumbValueChanged(this, currentThumb, getThumbValue(currentThumb));

            needsInit = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float mx = event.getX();
        float my = event.getY();

        switch (action) {
            // ACTION_DOWN returns true even when no thumb is hit, so this view keeps receiving the
            // MOVE and UP events of the gesture.
            case MotionEvent.ACTION_DOWN:
                currentThumb = thumbIndexAt(mx);

                if (currentThumb != -1) {
                    RangeSeekBarThumb thumb = thumbs.get(currentThumb);
                    thumb.setTouchX(mx);
                    notifyThumbPressed(this, currentThumb, thumb.getValue());
                }

                return true;

            case MotionEvent.ACTION_UP:
                notifyRangeTouchEnd(this);

                if (currentThumb == -1) {
                    return false;
                }
                RangeSeekBarThumb thumb = thumbs.get(currentThumb);
                notifyThumbReleased(this, currentThumb, thumb.getValue());

                return true;
            case MotionEvent.ACTION_MOVE:

                // The range band is touchHeight tall and starts below the bar, after topOffset and
                // bottomOffset, where the marker bitmap is drawn.
                float top = barTop + topOffset + bottomOffset;
                float bottom = barTop + topOffset + bottomOffset + touchHeight;

                float barWidth = getWidth() - thumbMargin * 2;
                float valueLeft;
                // startValue and endValue map to pixels like process. Example: width 1000,
                // thumbMargin 22, duration 10000, start 2000 and end 8000 give 191.2 and 764.8,
                // while a start of 0 uses thumbMargin instead.
                if (startValue == 0.0f) {
                    valueLeft = thumbMargin;
                } else {
                    valueLeft = startValue * barWidth / duration;
                }
                float valueRight = barWidth * endValue / duration;

                if (my >= top && my <= bottom) {
                    if ((mx > valueLeft) && mx < valueRight) {
                        touchDownX = mx;
                        notifyRangeTouched(this, mx);
                    }
                }

                // Range touches are reported before this check, so they fire even when no thumb
                // was taken at ACTION_DOWN.
                if (currentThumb == -1) {
                    return false;
                }

                // Reads thumbs 0 and 1 directly, so a drag needs at least two thumbs.
                thumbSpacing = thumbs.get(1).getPosition() - thumbs.get(0).getPosition();
                stepPixels = (int) ((thumbSpacing * duration) / getWidth());

                RangeSeekBarThumb thumb1 = thumbs.get(currentThumb);
                RangeSeekBarThumb otherThumb = thumbs.get(currentThumb == 0 ? 1 : 0);

                // curX is mx less the thumb's touch offset, and distance is the current position
                // moved by curX.
                float curX = mx - thumb1.getTouchOffset();
                float distance = thumb1.getPosition() + curX;

                // If the left thumb would reach the right one, it stops one thumb width before it,
                // and past minX it is clamped there. Otherwise it moves only while my is at most
                // topOffset plus barTop, pulling the right thumb through pushThumbs.
                if (currentThumb == 0) {
                    if ((distance + thumb1.getWidth()) >= otherThumb.getPosition()) {
                        thumb1.setPosition(otherThumb.getPosition() - thumb1.getWidth());
                    } else if (distance <= minX) {
                        thumb1.setPosition(minX);
                        if ((otherThumb.getPosition() - (thumb1.getPosition() + curX)) > minGap) {
                            setThumbPos(1, otherThumb.getPosition());
                        }
                    } else if (my <= topOffset + barTop) {
                        pushThumbs(thumb1, otherThumb, curX, true);
                        if ((otherThumb.getPosition() - (thumb1.getPosition() + curX)) > minGap) {
                            otherThumb.setPosition(thumb1.getPosition() + curX + minGap);
                            setThumbPos(1, otherThumb.getPosition());
                        }
                        thumb1.setPosition(thumb1.getPosition() + curX);
                        thumb1.setTouchX(mx);
                    }
                } else {
                    // The right thumb mirrors this: it stops one thumb width after the left thumb,
                    // clamps at maxX, and otherwise moves only while my is strictly above
                    // topOffset plus barTop.
                    if (distance <= (otherThumb.getPosition() + otherThumb.getWidth())) {
                        thumb1.setPosition(otherThumb.getPosition() + thumb1.getWidth());
                    } else if (distance >= maxX) {
                        thumb1.setPosition(maxX);
                        if ((thumb1.getPosition() + curX) - otherThumb.getPosition() > minGap) {
                            setThumbPos(0, otherThumb.getPosition());
                        }
                    } else if (my < topOffset + barTop) {
                        pushThumbs(otherThumb, thumb1, curX, false);

                        if ((thumb1.getPosition() + curX) - otherThumb.getPosition() > minGap) {
                            otherThumb.setPosition(thumb1.getPosition() + curX - minGap);
                            setThumbPos(0, otherThumb.getPosition());
                        }
                        thumb1.setPosition(thumb1.getPosition() + curX);
                        thumb1.setTouchX(mx);
                    }
                }

                // The dragged thumb always goes through setThumbPos, so its value is recomputed
                // and onThumbMoved fires even when a clamp left it unchanged.
                setThumbPos(currentThumb, thumb1.getPosition());

                invalidate();
                return true;
        }
        return false;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Stored as float and used only by the range band check in the move handler.
     */
    public void setEndPos(int endPos) {
        this.endValue = endPos;
    }

    /**
     * Drawing picks this up on the next frame, which the draw helpers' own invalidate calls keep
     * scheduling.
     */
    public void setProcess(int process) {
        this.process = process;
    }

    public void setStartPos(int startPos) {
        this.startValue = startPos;
    }

    /**
     * Sets the pixel position, then converts it to a value and notifies onThumbMoved. An index
     * past the end throws from thumbs.get before updateThumbFromPos can check bounds.
     */
    public void setThumbPos(int index, float pixelValue) {
        thumbs.get(index).setPosition(pixelValue);
        updateThumbFromPos(index);
        invalidate();
    }

    /**
     * Value-driven counterpart of setThumbPos: it moves the thumb to valueToPixel's result without
     * notifying listeners, so the bar can be set from outside without an echo.
     */
    public void setThumbValue(int index, float value) {
        thumbs.get(index).setValue(value);
        applyThumbValue(index);
        invalidate();
    }
}
