/*
 * View state for LengthPicker that holds a version number and a minute. writeToParcel writes the
 * superclass state, then version, then minute. The Parcel constructor reads them back in that same
 * order, and changing one order without the other corrupts the restored values.
 */
package fakes.messages.conversation.Utils.LengthPicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SavedState extends View.BaseSavedState{

    private final int version;

    private final int minute;

    public static final Parcelable.Creator CREATOR =
            new SavedStateCreator();

    SavedState(Parcel parcel) {
        super(parcel);
        version = parcel.readInt();
        this.minute = parcel.readInt();
    }

    SavedState(Parcelable parcelable, int version,int minute) {
        super(parcelable);
        this.version = version;
        this.minute = minute;
    }

    public int getMinute() {
        return minute;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(version);
        parcel.writeInt(minute);
    }

}
