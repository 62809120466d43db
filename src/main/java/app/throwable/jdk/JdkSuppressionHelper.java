/*
 * Subclass of SuppressionHelper that skips the reflective lookup and, after checking both
 * arguments are non-null, always calls Throwable.addSuppressed on the cause directly.
 */
package app.throwable.jdk;

import app.throwable.SuppressionHelper;

import checks.NullChecks;

/**
 * Suppression support that calls {@link Throwable#addSuppressed} directly.
 */
public class JdkSuppressionHelper extends SuppressionHelper {

    public JdkSuppressionHelper() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        NullChecks.checkParameter(cause, "cause");
        NullChecks.checkParameter(exception, "exception");
        cause.addSuppressed(exception);
    }
}
