/*
 * Declares the three remote calls the binder proxy implements: read the id string, and read or
 * update the flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean updateLimitAdTracking(boolean limitAdTracking) throws RemoteException;
}
