/*
 * Dagger factory that builds a new SessionContext from a Context and a SessionSource. Each call to
 * get pulls fresh values from both providers, so nothing is cached here.
 */
package app.session;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextFactory implements Factory {
    private final Provider contextProvider;
    private final Provider sourceProvider;

    public ContextFactory(Provider contextProvider, Provider sourceProvider) {
        this.contextProvider = contextProvider;
        this.sourceProvider = sourceProvider;
    }

    public static ContextFactory create(Provider contextProvider, Provider sourceProvider) {
        return new ContextFactory(contextProvider, sourceProvider);
    }

    /**
     * Static creation path that takes ready values instead of providers.
     */
    public static SessionContext newInstance(Context context, SessionSource source) {
        return new SessionContext(context, source);
    }

    @Override
    public SessionContext get() {
        // Both provider results are cast to the constructor's parameter types; a wrong type fails
        // here with a ClassCastException.
        return newInstance((Context) this.contextProvider.get(), (SessionSource) this.sourceProvider.get());
    }
}
