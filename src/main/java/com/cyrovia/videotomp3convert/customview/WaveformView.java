/*
 * Maps track time to pixels through a virtual strip maxPos() pixels wide, of which the window
 * starting at offset is drawn; each zoom level shifts that width left by one more bit. setGains
 * must come first: until then only the centre line is drawn and zooming is refused. Scrolling and
 * zooming go through setOffset, which clamps and reports onWaveformChanged so a listener can
 * re-place anything tied to pixel positions. The selection and playback setters only redraw. Touch
 * tells drags from taps by a slop distance measured from the down point.
 */
package com.cyrovia.videotomp3convert.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws an audio track's levels (one gain 0..1 per frame) with the selected range shaded and the
 * playback cursor. Zoom level 0 fits the whole track into the view's width; each level in doubles
 * the pixels per second. Horizontal drags scroll a zoomed waveform; a tap reports its time.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        /** The waveform was scrolled or zoomed; markers must follow. */
        void onWaveformChanged();

        /** A tap at the given track time. */
        void onWaveformTapped(int millis);
    }

    private static final int MAX_ZOOM_LEVEL = 6;
    /**
     * The slop is in raw pixels and is not scaled by density.
     */
    private static final int TAP_SLOP_PX = 12;

    private final Paint wavePaint = new Paint();
    private final Paint selectedWavePaint = new Paint();
    private final Paint selectionPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final Paint centerLinePaint = new Paint();

    /**
     * Null until setGains; isInitialized and every drawing and zoom path check for it.
     */
    private float[] gains;
    private int framesPerSecond;
    private int durationMs;
    private int zoomLevel;
    /**
     * Kept by setOffset and onSizeChanged within 0..maxPos() - width, so at zoom 0 it is always 0.
     */
    private int offset;
    private int selectionStartMs;
    private int selectionEndMs;
    /**
     * Starts at -1 so no cursor is drawn before the first setPlayback.
     */
    private int playbackMs = -1;
    private WaveformListener listener;
    /**
     * The down x decides when a touch becomes a drag, and the last x turns each move into a scroll
     * delta.
     */
    private float touchDownX;
    private float lastTouchX;
    private boolean dragging;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#8FA3BF"));
        wavePaint.setStrokeWidth(1f);
        selectedWavePaint.setColor(Color.parseColor("#1FAA59"));
        selectedWavePaint.setStrokeWidth(1f);
        selectionPaint.setColor(Color.parseColor("#331FAA59"));
        playbackPaint.setColor(Color.parseColor("#E53935"));
        playbackPaint.setStrokeWidth(3f);
        centerLinePaint.setColor(Color.parseColor("#5A6375"));
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /** Levels of the track: gains[i] covers frame i of 1/framesPerSecond s; durationMs is the track length. */
    public void setGains(float[] gains, int framesPerSecond, int durationMs) {
        this.gains = gains;
        this.framesPerSecond = framesPerSecond;
        this.durationMs = durationMs;
        // A new track always starts unzoomed and scrolled to its beginning.
        zoomLevel = 0;
        offset = 0;
        invalidate();
    }

    public boolean isInitialized() {
        return gains != null;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public boolean canZoomIn() {
        return isInitialized() && zoomLevel < MAX_ZOOM_LEVEL;
    }

    public boolean canZoomOut() {
        return isInitialized() && zoomLevel > 0;
    }

    /** Zooms in around the view's centre. */
    public void zoomIn() {
        if (canZoomIn()) {
            setZoomLevel(zoomLevel + 1);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            setZoomLevel(zoomLevel - 1);
        }
    }

    /** Back to the whole track in view. */
    public void resetZoom() {
        zoomLevel = 0;
        offset = 0;
        invalidate();
        notifyChanged();
    }

    private void setZoomLevel(int level) {
        // Keeps the time at the view's centre in place. For a 60000 ms track on a 1000 px view at
        // offset 0, 500 px is 30000 ms; at level 1 that time sits at 1000 px, so the offset
        // becomes 500.
        int centerMs = pixelsToMillis(offset + getWidth() / 2);
        zoomLevel = level;
        setOffset(millisToPixels(centerMs) - getWidth() / 2);
    }

    /** Width in pixels of the whole track at the current zoom. */
    public int maxPos() {
        // Width 1000 at level 3 gives 8000 px. The max with 1 keeps this non-zero before layout,
        // so pixelsToMillis never divides by zero.
        return Math.max(getWidth(), 1) << zoomLevel;
    }

    public int millisToPixels(int millis) {
        if (durationMs <= 0) {
            return 0;
        }
        // The long product avoids int overflow at deep zoom. For a 60000 ms track on a 1000 px
        // view at level 0, 30000 ms maps to 500 px.
        return (int) ((long) millis * maxPos() / durationMs);
    }

    public int pixelsToMillis(int pixels) {
        int maxPos = maxPos();
        // Truncates toward zero, so a pixel stands for the start of the time it covers; with
        // durationMs 0 every pixel maps to 0.
        return (int) ((long) pixels * durationMs / maxPos);
    }

    /** Scroll position: the track pixel drawn at the view's left edge. */
    public int getOffset() {
        return offset;
    }

    /** Scrolls so the given track time is in view. */
    public void showMillis(int millis) {
        int x = millisToPixels(millis);
        // Scrolls only when the time is off screen, and then centres it.
        if (x < offset || x > offset + getWidth()) {
            setOffset(x - getWidth() / 2);
        }
    }

    private void setOffset(int newOffset) {
        // Clamping keeps the last track pixel at the right edge at most; every scroll or zoom,
        // even a clamped one, notifies the listener.
        offset = Math.max(0, Math.min(newOffset, maxPos() - getWidth()));
        invalidate();
        notifyChanged();
    }

    /** The selected range, drawn shaded. */
    public void setSelection(int startMs, int endMs) {
        selectionStartMs = startMs;
        selectionEndMs = endMs;
        invalidate();
    }

    /** The playback cursor's time, or -1 for none. */
    public void setPlayback(int millis) {
        playbackMs = millis;
        invalidate();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onWaveformChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // maxPos() depends on the width, so the offset is clamped again for the new size, and
        // markers are told to follow.
        offset = Math.max(0, Math.min(offset, maxPos() - w));
        notifyChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float center = height / 2f;
        canvas.drawLine(0, center, width, center, centerLinePaint);
        // Without levels or with a zero duration, only the centre line is drawn.
        if (!isInitialized() || durationMs <= 0) {
            return;
        }
        int selectionLeft = millisToPixels(selectionStartMs) - offset;
        int selectionRight = millisToPixels(selectionEndMs) - offset;
        // Selection edges may lie outside the view; the canvas clips what falls beyond it.
        canvas.drawRect(selectionLeft, 0, selectionRight, height, selectionPaint);
        for (int x = 0; x < width; x++) {
            float gain = gainAt(offset + x);
            // Leaves 2 px above and below, so a full-scale gain of 1 stays inside the view.
            float half = gain * (height / 2f - 2);
            // Columns inside the shaded range are drawn with the selected colour, which matches
            // the rectangle's half-open range.
            Paint paint = x >= selectionLeft && x < selectionRight ? selectedWavePaint : wavePaint;
            canvas.drawLine(x, center - half, x, center + half, paint);
        }
        if (playbackMs >= 0) {
            float playX = millisToPixels(playbackMs) - offset;
            canvas.drawLine(playX, 0, playX, height, playbackPaint);
        }
    }

    /** Highest gain among the frames under track pixel x. */
    private float gainAt(int x) {
        int maxPos = maxPos();
        // Maps the pixel to a frame range. With 500 frames over maxPos 250, pixel 0 spans first 0
        // to last 2 and pixel 1 spans 2 to 4, and the highest gain in that inclusive range is
        // kept.
        int first = (int) ((long) x * gains.length / maxPos);
        int last = (int) ((long) (x + 1) * gains.length / maxPos);
        float gain = 0f;
        for (int i = first; i <= last && i < gains.length; i++) {
            gain = Math.max(gain, gains[i]);
        }
        return gain;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                lastTouchX = touchDownX;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved past the slop from the down point, the touch stays a
                // drag until the next down.
                if (Math.abs(event.getX() - touchDownX) > TAP_SLOP_PX) {
                    dragging = true;
                }
                if (dragging) {
                    // Dragging right lowers the offset and reveals earlier audio. Each move
                    // scrolls by the distance since the previous move, and setOffset clamps the
                    // result.
                    setOffset(offset - (int) (event.getX() - lastTouchX));
                    lastTouchX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a touch that never became a drag reports a time, clamped to 0..durationMs.
                if (!dragging && listener != null && isInitialized()) {
                    int millis = pixelsToMillis(offset + (int) event.getX());
                    listener.onWaveformTapped(Math.max(0, Math.min(millis, durationMs)));
                }
                // Called on every up, drag or tap, so accessibility click handling sees the
                // gesture.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
