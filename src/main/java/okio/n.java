package okio;

/**
 * Base class for {@link j0} implementations.
 */
public abstract class n implements j0 {

}
