/*
 * Touch listener that returns true for every event, consuming it so the view it is set on never
 * handles the touch itself.
 */
package app.streams;

import android.view.MotionEvent;
import android.view.View;

class ConsumingTouchListener implements View.OnTouchListener {
    final StreamsTabListener outer;

    ConsumingTouchListener(StreamsTabListener outer) {
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
