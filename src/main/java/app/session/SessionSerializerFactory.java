/*
 * Dagger factory that builds a new SessionSerializer around a SessionGenerator taken from its
 * provider. Each call to get creates a separate instance.
 */
package app.session;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionSerializerFactory implements Factory {
    private final Provider provider;

    public SessionSerializerFactory(Provider provider) {
        this.provider = provider;
    }

    public static SessionSerializerFactory create(Provider provider) {
        return new SessionSerializerFactory(provider);
    }

    public static SessionSerializer newInstance(SessionGenerator sessionGenerator) {
        return new SessionSerializer(sessionGenerator);
    }

    @Override
    public SessionSerializer get() {
        // The provider result is cast to SessionGenerator before the serializer is built.
        return newInstance((SessionGenerator) this.provider.get());
    }
}
