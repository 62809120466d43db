/*
 * Static guards that turn a null argument or expression into a NullPointerException whose message
 * names it, plus an equality that accepts null; the class is never instantiated.
 */
package checks;

/**
 * Null checks for the helpers in app.bundle and app.throwable.
 */
public final class NullChecks {

    /**
     * Private, so the class stays a holder of static methods.
     */
    private NullChecks() {
    }

    /**
     * Throws NullPointerException naming the parameter when value is null.
     */
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /**
     * Throws NullPointerException naming the expression when its value is null.
     */
    public static void checkExpression(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /**
     * Equality that takes null on either side.
     */
    public static boolean objectsEqual(Object a, Object b) {
        // Null equals only null: objectsEqual(null, null) is true and objectsEqual(null, "a") is
        // false; otherwise a's equals decides.
        return a == null ? b == null : a.equals(b);
    }
}
