/*
 * Carries a view's saved state through a Parcel together with a map of named Bundles.
 * writeToParcel writes the parent state, then a count, a string array of keys and a typed array of
 * Bundles. The Parcel constructor reads them back in that same order and pairs keys with values by
 * index. CREATOR is how the framework rebuilds the object, with or without a class loader.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * State which can contain other states
 */
public class ExtendableSavedState extends AbsSavedState {

    /**
     * Callers fill this after construction; its index order when writing decides the array order
     * in the Parcel, and putting an existing key replaces that Bundle.
     */
    public final SimpleArrayMap<String, Bundle> bundles;

    public void writeToParcel(Parcel output, int flags) {
        output.writeParcelable(getSuperState(), flags);
        final int count = bundles.size();
        output.writeInt(count);

        // Copies the map into two parallel arrays so that key i stays paired with value i; e.g.
        // two entries write 2, then two keys, then two Bundles.
        String keys[] = new String[count];
        Bundle[] values = new Bundle[count];
        for (int i = 0; i < count; i++) {
            keys[i] = bundles.keyAt(i);
            values[i] = bundles.valueAt(i);
        }

        output.writeStringArray(keys);
        output.writeTypedArray(values, 0);
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        bundles = new SimpleArrayMap<>();
    }

    public ExtendableSavedState(final Parcel source, final ClassLoader classLoader) {
        super(source, classLoader);

        // Reads must follow the write order exactly (count, keys, Bundles), or every later field
        // is misread.
        final int count = source.readInt();
        final String keys[] = new String[count];
        source.readStringArray(keys);

        final Bundle[] values = new Bundle[count];
        source.readTypedArray(values, Bundle.CREATOR);

        // Sized to count up front, so the puts below need not grow the map.
        bundles = new SimpleArrayMap<>(count);
        for (int i = 0; i < count; i++) {
            bundles.put(keys[i], values[i]);
        }
    }

    public final static Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>() {

        @Override
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel source) {
            // With no loader given, the parent state is read with a null class loader.
            return new ExtendableSavedState(source, null);
        }
    };

    @Override
    public String toString() {
        return "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" + bundles +
                "}";
    }
}
