/*
 * Sends synchronous binder calls to a remote service. Each call builds a request headed by the
 * interface token, sends it with a fixed transaction code through the inherited transactAndRead,
 * reads one value from the reply and recycles the reply. Code 1 returns a string, 6 returns a
 * flag, and 2 writes a flag and returns one.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteBinderProxy implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        Parcel response = transactAndRead(1, createRequestParcel());
        String advertisingId = response.readString();
        // transactAndRead already recycles the request, so only the reply is left for this method
        // to release.
        response.recycle();
        return advertisingId;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel data = createRequestParcel();
        Parcel response = transactAndRead(6, data);
        boolean flag = ParcelHelper.readBoolean(response);
        response.recycle();
        return flag;
    }

    @Override
    public final boolean updateLimitAdTracking(boolean limitAdTracking) throws RemoteException {
        Parcel data = createRequestParcel();
        // The flag is written after the interface token, so the remote side reads the token first
        // and then the flag.
        ParcelHelper.writeBoolean(data, limitAdTracking);
        Parcel response = transactAndRead(2, data);
        boolean flag = ParcelHelper.readBoolean(response);
        response.recycle();
        return flag;
    }
}
