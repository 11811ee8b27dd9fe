// Stand-in for the Google Mobile Ads SDK's client flags. Each flag keeps its default value; only a
// test's own call to set changes one.
package client;

import com.google.android.gms.internal.ads.ps;

import java.util.HashMap;
import java.util.Map;

public final class ClientConfig {

    private static final ClientConfig FLAGS = new ClientConfig();

    private final Map<ps, Object> values = new HashMap<>();

    public static ClientConfig flags() {
        return FLAGS;
    }

    /** The flag's value. */
    public Object b(ps flag) {
        return values.containsKey(flag) ? values.get(flag) : flag.defaultValue;
    }

    /** Sets a flag's value; null puts its default back. */
    public void set(ps flag, Object value) {
        if (value == null) values.remove(flag);
        else values.put(flag, value);
    }
}
