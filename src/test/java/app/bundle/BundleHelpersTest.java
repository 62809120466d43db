/*
 * Robolectric test of this package's Bundle put helpers. Values land under their keys, a null
 * value is stored as a present null, and a null bundle or key throws NullPointerException without
 * writing anything.
 */
package app.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleHelpersTest {

    @Test
    public void settersStoreValuesAndRejectANullBundleOrKey() {
        Bundle bundle = new Bundle();
        Binder binder = new Binder();
        BundleBinderKt.putBinder(bundle, "binder", binder);
        BundleSizeKt.putSize(bundle, "size", new Size(3, 4));
        // A null SizeF is accepted as the value; only the bundle and the key are checked.
        BundleSizeKt.putSizeF(bundle, "sizeF", null);
        assertSame(binder, bundle.getBinder("binder"));
        assertEquals(new Size(3, 4), bundle.getSize("size"));
        assertTrue(bundle.containsKey("sizeF"));
        assertNull(bundle.getSizeF("sizeF"));

        NullPointerException thrown = assertThrows(NullPointerException.class,
                () -> BundleSizeKt.putSizeF(bundle, null, new SizeF(1, 2)));
        // The message has to name the key parameter.
        assertTrue(thrown.getMessage().contains("key"));
        assertThrows(NullPointerException.class, () -> BundleBinderKt.putBinder(null, "binder", binder));
        // A null key is refused even when the value is null too.
        assertThrows(NullPointerException.class, () -> BundleSizeKt.putSize(bundle, null, null));
        // Three entries remain, so the calls that threw added nothing.
        assertEquals(3, bundle.size());
    }
}
