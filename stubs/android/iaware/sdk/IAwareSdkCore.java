// Stand-in for the ROM's iAware SDK entry (a system service of the maker's phones): this device has no iAware service, so no event is taken.
package android.iaware.sdk;

import android.os.Parcel;

public final class IAwareSdkCore {
    private IAwareSdkCore() {
    }

    public static boolean handleEvent(int interfaceId, Parcel data, Parcel reply, int eventId) {
        return false;
    }
}
