/*
 * Turns text edits on one TextView into TextChangeEvent values. Each y call creates a
 * TextChangeListener for the given observer, passes it to observer.b and registers it as a
 * TextWatcher on the view. Every afterTextChanged then sends TextChangeEvent.of(view, s) to
 * observer.c, and a() removes the watcher again. x builds an event from the view's current
 * editable text.
 */
package app.textchange;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cc.i_2;
import dc.a_2;

final class TextChangeObservable
        extends r8.a_2<TextChangeEvent> {

    private final TextView view;

    TextChangeObservable(final TextView view) {
        this.view = view;
    }

    @Override
    protected void y(i_2<? super TextChangeEvent> observer) {
        final TextChangeListener listener = new TextChangeListener(view, observer);
        observer.b(listener);
        // Each call adds a separate watcher to the same view, one per observer passed in.
        view.addTextChangedListener(listener);
    }

    @Override
    protected TextChangeEvent x() {
        return TextChangeEvent.of(view, view.getEditableText());
    }

    static final class TextChangeListener
            extends a_2
            implements TextWatcher {
        private final TextView view;
        private final i_2<? super TextChangeEvent> observer;

        TextChangeListener(TextView view, i_2<? super TextChangeEvent> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        protected void a() {
            view.removeTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            observer.c(TextChangeEvent.of(view, s));
        }
    }
}
