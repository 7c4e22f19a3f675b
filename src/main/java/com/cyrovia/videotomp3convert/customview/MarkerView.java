/*
 * An ImageView marker that turns D-pad keys, focus, touch drags and redraws into calls on a
 * MarkerListener. Held left or right keys report a step that grows with repeated key-down events,
 * and any key-up resets that count. Touch events are passed on as raw screen x coordinates and are
 * always consumed.
 */
package com.cyrovia.videotomp3convert.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
    private MarkerListener listener;
    /**
     * Key-down events since the last key-up; it sets the jump size.
     */
    private int pressCount;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focusable so the D-pad can select it and onFocused can fire.
        setFocusable(true);
        pressCount = 0;
        listener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onDrawn();
        }
    }
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Reported before the base class handles the focus change; losing focus is not reported.
        if (gainFocus && listener != null) {
            listener.onFocused(this);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        int jumpMarkerStep;
        // The step is the square root of pressCount / 2 + 1, using integer division and truncated.
        // Presses 1 to 5 give 1, presses 6 to 15 give 2 and press 16 gives 3, so a held key speeds
        // up slowly. The count rises on every key, with or without a listener.
        jumpMarkerStep = (int) Math.sqrt(++pressCount / 2 + 1);
        if (listener != null) {
            // With no listener set, the D-pad keys fall through to the default handling.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMoveLeft(this, jumpMarkerStep);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMoveRight(this, jumpMarkerStep);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onCenterPressed(this);
                return true;
            }
        }

        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release resets the count, so the next press steps by 1 again.
        pressCount = 0;
        if (listener != null) {
            listener.onKeyReleased();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getRawX is in screen coordinates, so the positions do not shift as the marker
                // itself moves.
                listener.onDragStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onDragEnd(this);
                break;
        }

        // Returning true for every action keeps the whole gesture on this view, including actions
        // the switch ignores.
        return true;
    }

    public void setListener(MarkerListener markerListener) {
        this.listener = markerListener;
    }


    public interface MarkerListener {
        void onCenterPressed(MarkerView marker);

        void onDrag(MarkerView marker, float mousePos);

        void onDragEnd(MarkerView marker);

        void onDragStart(MarkerView marker, float mousePos);

        void onDrawn();

        void onFocused(MarkerView marker);

        void onKeyReleased();

        void onMoveLeft(MarkerView marker, int steps);

        void onMoveRight(MarkerView marker, int steps);
    }
}
