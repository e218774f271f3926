/*
 * Touch listener that returns false for every event, so nothing is consumed and the view keeps its
 * normal touch handling.
 */
package app.streams;

import android.view.MotionEvent;
import android.view.View;

class PassThroughTouchListener implements View.OnTouchListener {
    final StreamsTabListener outer;

    PassThroughTouchListener(StreamsTabListener outer) {
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
