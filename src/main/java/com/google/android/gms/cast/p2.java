/*
 * Rebuilds an ApplicationMetadata from a SafeParcel-layout parcel. It reads the object header to
 * find the end position, then reads field headers until that point. Ids 2 to 9 are stored in
 * locals: strings, a typed list of WebImage, a string list and a nested Uri. Other ids are
 * skipped, and fields missing from the parcel stay null. After ensureAtEnd confirms the reader
 * stopped exactly at the end, the eight locals go to the constructor in id order.
 */
package com.google.android.gms.cast;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class p2 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        String field2 = null;

        String field3 = null;

        ArrayList images = null;

        ArrayList<String> field5 = null;

        String field6 = null;

        Uri uri = null;

        String field8 = null;

        String field9 = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    field2 = SafeParcelReader.createString(parcel, header);

                    break;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, header);

                    break;
                case 4:
                    // Each list element is decoded with WebImage.CREATOR, and the list is passed
                    // as it is to the constructor.
                    images = SafeParcelReader.createTypedList(parcel, header, WebImage.CREATOR);

                    break;
                case 5:
                    field5 = SafeParcelReader.createStringList(parcel, header);

                    break;
                case 6:
                    field6 = SafeParcelReader.createString(parcel, header);

                    break;
                case 7:
                    // Read as a nested parcelable through Uri.CREATOR rather than as a string.
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);

                    break;
                case 8:
                    field8 = SafeParcelReader.createString(parcel, header);

                    break;
                case 9:
                    field9 = SafeParcelReader.createString(parcel, header);
                    break;
                // Ids without a case are handed to SafeParcelReader.skipUnknownField instead of failing here.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order matches field ids 2 to 9, so adding an id means changing both the
        // switch and this call.
        return new ApplicationMetadata(field2, field3, images, field5, field6, uri, field8, field9);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ApplicationMetadata[size];
    }
}
