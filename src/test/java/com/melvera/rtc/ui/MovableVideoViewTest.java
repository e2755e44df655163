/*
 * Checks the draggable preview: a move shifts its RelativeLayout margins by the finger's offset,
 * one-pixel steps are ignored, the margins are clamped so the view stays on the screen, and a down
 * followed by an up counts as a click.
 */
package com.melvera.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MovableVideoViewTest {
    private final MovableVideoView mView = new MovableVideoView(RuntimeEnvironment.getApplication());

    private boolean touch(int action, float x, float y) {
        // Every event has down time, event time and meta state 0, so only the action and the
        // position vary between calls.
        return mView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private RelativeLayout.LayoutParams params() {
        return (RelativeLayout.LayoutParams) mView.getLayoutParams();
    }

    @Test
    public void dragMovesTheViewAndKeepsItOnTheScreen() {
        mView.setSize(60, 80);
        int left = params().leftMargin;
        int top = params().topMargin;
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // From (100, 100) to (80, 110) the finger moves -20 in x and +10 in y, and the margins
        // move by the same amounts.
        touch(MotionEvent.ACTION_MOVE, 80, 110);
        assertEquals(left - 20, params().leftMargin);
        assertEquals(top + 10, params().topMargin);
        // A step of 1 px is ignored.
        touch(MotionEvent.ACTION_MOVE, 79, 111);
        assertEquals(left - 20, params().leftMargin);

        touch(MotionEvent.ACTION_MOVE, -5000, -5000);
        assertEquals(0, params().leftMargin);
        assertEquals(0, params().topMargin);
        touch(MotionEvent.ACTION_MOVE, 5000, 5000);
        int screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // With the width of 60 set above, the left margin stops at screen width minus 60, so the
        // right edge meets the screen edge.
        assertEquals(screenWidth - 60, params().leftMargin);
    }

    @Test
    public void quickDownAndUpIsAClick() {
        mView.setSize(60, 80);
        final boolean[] clicked = {false};
        mView.setOnClickListener(v -> clicked[0] = true);
        // An up with no down before it is not a click.
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertFalse(clicked[0]);
        assertTrue(touch(MotionEvent.ACTION_DOWN, 10, 10));
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertTrue(clicked[0]);
    }
}
