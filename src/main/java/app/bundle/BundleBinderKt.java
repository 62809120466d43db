package app.bundle;

import android.os.Bundle;
import android.os.IBinder;

import checks.NullChecks;

/**
 * Static wrappers over Bundle setters: bundle and key must be non-null and are checked first,
 * while the value may be null.
 */
public final class BundleBinderKt {

    /**
     * Inserts an {@link android.os.IBinder} value into the mapping of this Bundle, replacing
     * any existing value for the given key. The value may be null.
     *
     * @param key   a String
     * @param value an IBinder object, or null
     * @see android.os.Bundle#putBinder
     */
    public static final void putBinder(Bundle bundle, String key, IBinder value) {
        NullChecks.checkParameter(bundle, "bundle");
        NullChecks.checkParameter(key, "key");
        bundle.putBinder(key, value);
    }
}
