/*
 * Immutable implementation of TextChangeEvent holding a text view and its editable text. The view
 * must be non-null, while the editable may be null.
 */
package app.textchange;

import android.text.Editable;
import android.widget.TextView;

final class AutoValueTextChangeEvent extends TextChangeEvent {

  private final TextView view;

  private final Editable editable;

  AutoValueTextChangeEvent(
          TextView view,
          Editable editable) {
    if (view == null) {
      throw new NullPointerException("Null view");
    }
    this.view = view;
    this.editable = editable;
  }

  @Override
  public Editable getEditable() {
    return editable;
  }

  @Override
  public TextView getView() {
    return view;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any TextChangeEvent, not just this class. It compares the view with equals
    // and the editable through its getter, and counts two null editables as equal.
    if (o instanceof TextChangeEvent) {
      TextChangeEvent that = (TextChangeEvent) o;
      return (this.view.equals(that.getView()))
           && ((this.editable == null) ? (that.getEditable() == null) : this.editable.equals(that.getEditable()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Combines both fields by multiplying by 1000003 and XOR-ing. A null editable contributes 0,
    // which keeps the hash consistent with equals.
    int h = 1;
    h *= 1000003;
    h ^= this.view.hashCode();
    h *= 1000003;
    h ^= (editable == null) ? 0 : this.editable.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TextViewAfterTextChangeEvent{"
         + "view=" + view + ", "
         + "editable=" + editable
        + "}";
  }
}
