/*
 * Tests AdvertisingIdProxy against a local Binder that plays the advertising ID service. The
 * binder checks the interface token, then answers code 1 with "id-7", code 6 with the limit int
 * and code 2 by echoing the int it was sent. When an error is given, it writes that error as the
 * reply instead.
 */
package ads.identifier;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {
    static AdvertisingIdProxy proxy(RuntimeException error, int limit) {
        return new AdvertisingIdProxy(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Fails the call unless the proxy wrote this interface token first.
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                if (error != null) reply.writeException(error);
                else if (code == 1) { reply.writeNoException(); reply.writeString("id-7"); }
                else if (code == 6) { reply.writeNoException(); reply.writeInt(limit); }
                else if (code == 2) { reply.writeNoException(); reply.writeInt(data.readInt()); }
                else return false;
                return true;
            }
        });
    }

    @Test
    public void readsIdAndLimitFlagAndSendsTheChosenOne() throws Exception {
        assertEquals("id-7", proxy(null, 0).getAdvertisingId());
        assertTrue(proxy(null, 1).isLimitAdTrackingEnabled());
        assertFalse(proxy(null, 0).isLimitAdTrackingEnabled());
        // Code 2 echoes the value sent, so the result follows the argument, not the limit: limit 1
        // with false gives false.
        assertFalse(proxy(null, 1).updateLimitAdTracking(false));
        assertTrue(proxy(null, 0).updateLimitAdTracking(true));
    }

    @Test
    public void remoteExceptionIsRethrown() throws Exception {
        try {
            proxy(new IllegalStateException("x"), 1).getAdvertisingId();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("x", e.getMessage());
        }
        try {
            proxy(new SecurityException("s"), 1).isLimitAdTrackingEnabled();
            fail();
        } catch (SecurityException e) {
            assertEquals("s", e.getMessage());
        }
    }
}
