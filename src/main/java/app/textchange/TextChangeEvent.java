/*
 * Abstract value type pairing a TextView with an Editable. Its package-private constructor leaves
 * of(), which returns an AutoValueTextChangeEvent, as the way to build one outside this package.
 */
package app.textchange;

import android.text.Editable;
import android.widget.TextView;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TextChangeEvent {

    TextChangeEvent() { }

    public static TextChangeEvent of(TextView view,
                                     Editable editable) {
        return new AutoValueTextChangeEvent(view, editable);
    }

    public abstract TextView getView();

    public abstract Editable getEditable();
}
