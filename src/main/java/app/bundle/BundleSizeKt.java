package app.bundle;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

import checks.NullChecks;

/**
 * Each setter checks bundle and key before writing, so a null one throws and leaves the bundle
 * unchanged.
 */
public final class BundleSizeKt {

    /**
     * Inserts an {@link android.util.Size} value into the mapping of this Bundle, replacing
     * any existing value for the given key. The value may be null.
     *
     * @param key   a String
     * @param value a Size object, or null
     * @see android.os.Bundle#putSize
     */
    public static final void putSize(Bundle bundle, String key, Size value) {
        NullChecks.checkParameter(bundle, "bundle");
        NullChecks.checkParameter(key, "key");
        // A null value is passed through to the Bundle, replacing any earlier entry for the key.
        bundle.putSize(key, value);
    }

    /**
     * Inserts an {@link SizeF} value into the mapping of this Bundle, replacing
     * any existing value for the given key. The value may be null.
     *
     * @param key   a String
     * @param value an SizeF object, or null
     * @see android.os.Bundle#putSizeF
     */
    public static final void putSizeF(Bundle bundle, String key, SizeF value) {
        NullChecks.checkParameter(bundle, "bundle");
        NullChecks.checkParameter(key, "key");
        bundle.putSizeF(key, value);
    }
}
