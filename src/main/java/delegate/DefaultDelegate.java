package delegate;

/**
 * The default {@link Delegate}.
 */
public class DefaultDelegate implements Delegate {
}
