/*
 * Parcelable.Creator for SavedState. The untyped createFromParcel and newArray hand off to the
 * typed createState and createArray, which build one SavedState from a Parcel or an empty array of
 * the requested size.
 */
package fakes.messages.conversation.Utils.LengthPicker;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

    public SavedState createState(Parcel parcel) {
        return new SavedState(parcel);
    }

    public SavedState[] createArray(int i) {
        return new SavedState[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createState(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }
}
