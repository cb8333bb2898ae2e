/*
 * Saved view state that carries a map of named Bundles besides the parent's state. writeToParcel
 * writes the super state, a count, the keys and the bundles in matching order, and the parcel
 * constructor reads them back in that same order, rebuilding the map pair by pair.
 */
package app.state2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import androidx.customview.view.AbsSavedState;

public final class ExtendableSavedState extends AbsSavedState {
    /**
     * As a ClassLoaderCreator it can receive a class loader for restoring the super state; the
     * plain overload passes null instead.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
            return new ExtendableSavedState(parcel, loader);
        }

        public ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, (ClassLoader) null);
        }

        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    /**
     * Must read in exactly the order writeToParcel writes, with keys[i] pairing with bundles[i].
     */
    public ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        int count = parcel.readInt();
        String[] keys = new String[count];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[count];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(count);

        for (int index = 0; index < count; ++index) {
            this.states.put(keys[index], bundles[index]);
        }

    }

    public String toString() {
        StringBuilder builder = new StringBuilder("ExtendableSavedState{");
        // The identity hash in hex tells instances apart in logs.
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append(" states=");
        builder.append(this.states);
        builder.append("}");
        return builder.toString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(getSuperState(), flags);
        int count = this.states.size();
        parcel.writeInt(count);
        String[] keys = new String[count];
        Bundle[] bundles = new Bundle[count];

        // keyAt and valueAt with the same index return one entry, so position i in both arrays
        // always holds a matching key and bundle.
        for (int index = 0; index < count; ++index) {
            keys[index] = this.states.keyAt(index);
            bundles[index] = this.states.valueAt(index);
        }

        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }
}
