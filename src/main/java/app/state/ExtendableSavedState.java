/*
 * Holds a parent view state together with a map of named Bundles, so several independent parts can
 * save their state under their own keys inside one Parcelable. writeToParcel writes the superclass
 * state, then the entry count, then the keys as a string array, then the bundles as a typed array.
 * The parcel constructor reads them back in that same order and pairs keys[i] with bundles[i] to
 * rebuild the map. CREATOR sends both createFromParcel forms to that constructor, and the
 * one-argument form passes a null loader.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {

    /**
     * Each key maps to one Bundle, and after restore every key is paired with the bundle that was
     * saved under it.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // The count is read first because readStringArray and readTypedArray fill arrays that must
        // already have that exact length.
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);
        Bundle[] states = new Bundle[size];
        in.readTypedArray(states, Bundle.CREATOR);

        this.states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], states[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        //Duplicate keyset to preserve order
        int size = states.size();
        out.writeInt(size);

        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];
        // keys[i] and states[i] come from the same map slot, so the two parallel arrays stay
        // paired when they are read back.
        for (int i = 0; i < size; i++) {
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }

        out.writeStringArray(keys);
        out.writeTypedArray(states, 0);
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" + states +
                "}";
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>() {

        @Override
        public ExtendableSavedState createFromParcel(Parcel in) {
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

    };

}
