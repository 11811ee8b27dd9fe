/*
 * Base for binder proxies. createRequestParcel starts a request with the interface token, and
 * transactAndRead sends it, surfaces any remote exception and returns the reply. The request is
 * recycled in every case; the reply is recycled here only on failure, so callers must recycle it
 * after reading.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteBinderProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected final Parcel createRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected final Parcel transactAndRead(int transactionId, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(transactionId, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply, before the caller reads
            // any result.
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    protected RemoteBinderProxy(IBinder binder, String interfaceName) {
        this.binder = binder;
        // The descriptor is fixed; the given interface name is not used.
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
