/*
 * Sees every touch before the views do. It remembers whether a gesture began within 30 dp of the
 * left edge, and finishes the activity once that gesture has moved right by more than 100 dp and
 * further horizontally than vertically. Every event is then passed on unchanged.
 */
package com.draneren.safariwebbrowser.app;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that finishes when the user drags it to the right from the left edge of the screen.
 * Touches still reach the views as usual.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private static final int EDGE_DP = 30;
    private static final int THRESHOLD_DP = 100;
    private boolean tracking;
    private float startX;
    private float startY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both limits are in dp and scale with density. At density 2.0, the edge zone is 60 px
        // wide and the drag threshold is 200 px.
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = ev.getX() <= EDGE_DP * density;
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float dx = ev.getX() - startX;
                    float dy = Math.abs(ev.getY() - startY);
                    if (dx > THRESHOLD_DP * density && dx > dy) {
                        // Clearing tracking stops later move events of the same gesture from
                        // calling finish again.
                        tracking = false;
                        finish();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
