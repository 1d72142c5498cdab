package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a;

public final class o1 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a.i0(parcel);

        // Absent fields keep 0 or null; a repeated id keeps the last value read.
        long field3 = 0;
        long field2 = 0;
        long field6 = 0;
        String field4 = null;
        String field5 = null;
        while(parcel.dataPosition() < end) {
            int header = a.X(parcel);
            switch (a.O(header)) {
                case 2:
                    field2 = a.c0(parcel, header);

                    break;
                case 3:
                    field3 = a.c0(parcel, header);

                    break;
                case 4:
                    field4 = a.G(parcel, header);

                    break;
                case 5:
                    field5 = a.G(parcel, header);

                    break;
                case 6:
                    field6 = a.c0(parcel, header);

                    break;
                default:
                    a.h0(parcel, header);
            }
        }
        a.N(parcel, end);
        // Arguments follow field ids 2 to 6; field2, field3 and field6 are all long, so a mix-up
        // would compile silently.
        return new AdBreakStatus(field2, field3, field4, field5, field6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdBreakStatus[size];
    }
}
