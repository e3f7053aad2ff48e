/*
 * Makes the signature value Parcelable. writeToParcel writes the id, ink color, line width and
 * lines in that order, and CREATOR reads them back in the same order through the constructor.
 */
package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Signature extends $AutoValue_Signature {


    AutoValue_Signature(long id, int inkColor, float lineWidth, List<List<PointF>> lines) {
        super(id, inkColor, lineWidth, lines);
    }

    public static final Parcelable.Creator<AutoValue_Signature> CREATOR = new Parcelable.Creator<AutoValue_Signature>() {
        public final AutoValue_Signature createFromParcel(Parcel parcel) {
            // Reads must follow the write order exactly. The PointF class loader lets the nested
            // point lists be unmarshalled.
            return new AutoValue_Signature(parcel.readLong(), parcel.readInt(), parcel.readFloat(), parcel.readArrayList(android.graphics.PointF.class.getClassLoader()));
        }

        public final AutoValue_Signature[] newArray(int size) {
            return new AutoValue_Signature[size];
        }
    };

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.getId());
        parcel.writeInt(this.getInkColor());
        parcel.writeFloat(this.getLineWidth());
        parcel.writeList(this.getLines());
    }
}
