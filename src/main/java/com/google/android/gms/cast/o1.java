/*
 * Rebuilds an AdBreakStatus from a SafeParcel-layout parcel. It loops over field headers up to the
 * end found in the object header, stores ids 2 to 6 in locals that default to 0 or null, skips
 * unknown ids, and checks the end position before constructing the object.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class o1 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        long field3 = 0;
        long field2 = 0;
        long field6 = 0;
        String field4 = null;
        String field5 = null;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    field2 = SafeParcelReader.readLong(parcel, header);

                    break;
                case 3:
                    field3 = SafeParcelReader.readLong(parcel, header);

                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);

                    break;
                case 5:
                    field5 = SafeParcelReader.createString(parcel, header);

                    break;
                case 6:
                    field6 = SafeParcelReader.readLong(parcel, header);

                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // field3 is declared before field2 but passed after it, because the arguments follow ids 2
        // to 6.
        return new AdBreakStatus(field2, field3, field4, field5, field6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdBreakStatus[size];
    }
}
