package app.textchange;

import android.widget.TextView;

public final class TextChangeEvents {

    /** Create an observable of {@link TextChangeEvent} for text changes on {@code view}. */
    public static r8.a_2<TextChangeEvent> afterTextChanges(
            TextView view
    ) {
        // Each call builds a new TextChangeObservable bound to this view.
        s8.a_2.a(view, "view == null");
        return new TextChangeObservable(view);
    }
}
