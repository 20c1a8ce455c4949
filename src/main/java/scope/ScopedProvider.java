/*
 * Wraps a Provider so its get() calls the delegate at most once and caches the result. of()
 * refuses to wrap a ScopedProvider a second time. get() uses double-checked locking on the
 * volatile instance. A private sentinel marks "not yet created", so even a null result is cached.
 */
package scope;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ScopedProvider implements Provider {
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider delegate; // NULLABLE
    private volatile Object instance = UNINITIALIZED;

    private ScopedProvider(Provider delegate) {
        this.delegate = delegate;
    }

    public static Provider of(Provider provider) {
        Preconditions.checkNotNull(provider);
        // don't scope a scoped provider
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        return new ScopedProvider(provider);
    }

    
    private static Object checkReentrant(Object current, Object fresh) {
        // A delegate that re-entered get() on this provider may have stored a result already.
        // Returning a different object now throws.
        if (current != UNINITIALIZED && current != fresh) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + current + " & " + fresh + ". This is likely "
                    + "due to a circular dependency.");
        }
        return fresh;
    }

    /**
     * After the first call stores X, later calls read X without locking. The delegate is then
     * dropped, so it can be released.
     */
    @Override
    public Object get() {
        // double-checked locking
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    instance = checkReentrant(instance, result);
                    // the delegate is no longer needed once the instance is cached
                    delegate = null;
                }
            }
        }
        return result;
    }
}
