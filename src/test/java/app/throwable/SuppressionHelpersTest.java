/*
 * Plain JUnit test running the same checks on SuppressionHelper and JdkSuppressionHelper:
 * addSuppressed must attach the exception to the cause and reject null on either side.
 */
package app.throwable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.throwable.jdk.JdkSuppressionHelper;

import org.junit.Test;

public class SuppressionHelpersTest {

    @Test
    public void bothHelpersAddTheSuppressedExceptionAndRejectNull() {
        for (SuppressionHelper helper : new SuppressionHelper[]{new SuppressionHelper(), new JdkSuppressionHelper()}) {
            Exception cause = new Exception("cause");
            Exception suppressed = new IllegalStateException("suppressed");
            helper.addSuppressed(cause, suppressed);
            // Exactly one suppressed entry, the one that was passed.
            assertArrayEquals(new Throwable[]{suppressed}, cause.getSuppressed());

            NullPointerException thrown = assertThrows(NullPointerException.class,
                    () -> helper.addSuppressed(cause, null));
            // The message has to mention the exception parameter.
            assertTrue(thrown.getMessage().contains("exception"));
            // A null cause must throw as well.
            assertThrows(NullPointerException.class, () -> helper.addSuppressed(null, suppressed));
        }
    }
}
