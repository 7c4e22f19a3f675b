/*
 * Rebuilds a zza from a Parcel for the Parcelable framework and makes zza arrays of a given size.
 * createFromParcel loops while the parcel's data position is below the value J returned, and takes
 * a value from C on each pass. That value picks which string slot p fills. After the loop, u gets
 * the same limit, and the three strings go to the zza constructor in order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.offline.buffering.zza;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class OfflineBufferCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new zza[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.J(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.C(parcel);
            int v = SafeParcelReader.v(header);
            if (v == 1) {
                str = SafeParcelReader.p(parcel, header);
            } else if (v != 2) {
                if (v != 3) {
                    SafeParcelReader.I(parcel, header);
                } else {
                    str3 = SafeParcelReader.p(parcel, header);
                }
            } else {
                str2 = SafeParcelReader.p(parcel, header);
            }
        }
        SafeParcelReader.u(parcel, end);
        return new zza(str, str2, str3);
    }
}
