package com.google.android.gms.cast;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.a;

import java.util.ArrayList;

public final class p2 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Every field defaults to null; an id absent from the parcel passes null to the
        // constructor.
        int end = a.i0(parcel);

        String field2 = null;

        String field3 = null;

        ArrayList images = null;

        ArrayList<String> field5 = null;

        String field6 = null;

        Uri uri = null;

        String field8 = null;

        String field9 = null;

        while (parcel.dataPosition() < end) {
            int header = a.X(parcel);
            switch (a.O(header)) {
                case 2:
                    field2 = a.G(parcel, header);

                    break;
                case 3:
                    field3 = a.G(parcel, header);

                    break;
                case 4:
                    // The image list is parsed with WebImage.CREATOR and the uri with Uri.CREATOR,
                    // unlike the plain strings.
                    images = a.L(parcel, header, WebImage.CREATOR);

                    break;
                case 5:
                    field5 = a.I(parcel, header);

                    break;
                case 6:
                    field6 = a.G(parcel, header);

                    break;
                case 7:
                    uri = a.C(parcel, header, Uri.CREATOR);

                    break;
                case 8:
                    field8 = a.G(parcel, header);

                    break;
                case 9:
                    field9 = a.G(parcel, header);
                    break;
                // Ids without a case are handed to a.h0 instead of failing here.
                default:
                    a.h0(parcel, header);
                    break;
            }
        }
        a.N(parcel, end);
        // Arguments follow field ids 2 to 9; five of them are String, so an order slip would still
        // compile.
        return new ApplicationMetadata(field2, field3, images, field5, field6, uri, field8, field9);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ApplicationMetadata[size];
    }
}
