package delegate;

/**
 * The type that SuppressionHelper.createDelegate returns.
 */
public interface Delegate {
}
