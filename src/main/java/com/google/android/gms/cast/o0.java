/*
 * Rebuilds an AdBreakInfo from a parcel in the SafeParcel layout. It reads the object header to
 * find where the object ends, then reads field headers until that point, storing ids 2 to 8 in
 * locals and skipping any other id. A field missing from the parcel keeps its default of 0, null
 * or false. After ensureAtEnd checks the final position, the locals are passed to the constructor
 * in id order.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class o0 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        long field4 = 0;

        long field2 = 0;

        String field3 = null;

        String[] field6 = null;

        boolean field5 = false;

        boolean field7 = false;

        boolean field8 = false;
        // A field id that appears twice is read twice, and the later value wins.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    field2 = SafeParcelReader.readLong(parcel, header);

                    break;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, header);

                    break;
                case 4:
                    field4 = SafeParcelReader.readLong(parcel, header);

                    break;
                case 5:
                    field5 = SafeParcelReader.readBoolean(parcel, header);

                    break;
                case 6:
                    field6 = SafeParcelReader.createStringArray(parcel, header);

                    break;
                case 7:
                    field7 = SafeParcelReader.readBoolean(parcel, header);

                    break;
                case 8:
                    field8 = SafeParcelReader.readBoolean(parcel, header);

                    break;
                // Ids without a case go to SafeParcelReader.skipUnknownField instead of failing.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);

        // The arguments follow field ids 2 to 8, not the order the locals are declared in.
        return new AdBreakInfo(field2, field3, field4, field5, field6, field7, field8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdBreakInfo[size];
    }
}
