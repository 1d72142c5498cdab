package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.a;

public final class o0 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a.i0(parcel);

        // Absent fields keep these defaults; a repeated id overwrites the earlier value.
        long field4 = 0;

        long field2 = 0;

        String field3 = null;

        String[] field6 = null;

        boolean field5 = false;

        boolean field7 = false;

        boolean field8 = false;
        while(parcel.dataPosition() < end) {
            int header = a.X(parcel);
            switch (a.O(header)) {
                case 2:
                    field2 = a.c0(parcel, header);

                    break;
                case 3:
                    field3 = a.G(parcel, header);

                    break;
                case 4:
                    field4 = a.c0(parcel, header);

                    break;
                case 5:
                    field5 = a.P(parcel, header);

                    break;
                case 6:
                    field6 = a.H(parcel, header);

                    break;
                case 7:
                    field7 = a.P(parcel, header);

                    break;
                case 8:
                    field8 = a.P(parcel, header);

                    break;
                // Ids without a case go to a.h0 instead of failing.
                default:
                    a.h0(parcel, header);
            }
        }

        a.N(parcel, end);

        // Arguments follow field ids 2 to 8; field2 and field4 are both long, so swapping them
        // would still compile.
        return new AdBreakInfo(field2, field3, field4, field5, field6, field7, field8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdBreakInfo[size];
    }
}
