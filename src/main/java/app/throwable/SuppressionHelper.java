package app.throwable;

import checks.NullChecks;
import delegate.DefaultDelegate;
import delegate.Delegate;

import java.lang.reflect.Method;

/**
 * Adds suppressed exceptions to a {@link Throwable} through reflection.
 * Subclasses may call {@link Throwable#addSuppressed} directly instead.
 */
public class SuppressionHelper {

    public SuppressionHelper() {
    }

    public Delegate createDelegate() {
        return new DefaultDelegate();
    }

    /**
     * Appends the given exception to the suppressed exceptions of the cause, if
     * {@code addSuppressed} is available.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            NullChecks.checkParameter(cause, "cause");
            NullChecks.checkParameter(exception, "exception");
            // The method is looked up once, when the holder class first loads; if it is null,
            // nothing is recorded and no error is raised.
            final Method method = SuppressedMethodHolder.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Anything thrown by the checks or by invoke leaves as is, checked or not; the return
            // type only lets this line read as a throw.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable escapes without being
        // declared or wrapped.
        throw (T) thrown;
    }

    /**
     * Holds {@code Throwable.addSuppressed(Throwable)}, or null when it is not found.
     */
    public static final class SuppressedMethodHolder {

        public static final Method addSuppressedMethod;

        static {
            final Method[] throwableMethods = Throwable.class.getMethods();

            NullChecks.checkExpression(throwableMethods, "throwableMethods");
            Method found = null;
            for (Method candidate : throwableMethods) {
                if (NullChecks.objectsEqual(candidate.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = candidate.getParameterTypes();
                    NullChecks.checkExpression(parameterTypes, "it.parameterTypes");
                    // Only an overload with exactly one parameter, of type Throwable, is accepted;
                    // any other arity compares null and is skipped.
                    Object singleType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                    if (NullChecks.objectsEqual(singleType, Throwable.class)) {
                        found = candidate;
                        break;
                    }
                }
            }
            // Assigned once after the loop so the final field stays null when no overload matched.
            addSuppressedMethod = found;

            // Searches for getSuppressed; the result is not kept
            for (int i = 0; i < throwableMethods.length
                    && !NullChecks.objectsEqual(throwableMethods[i].getName(), "getSuppressed"); i++) {
            }
        }
    }
}
