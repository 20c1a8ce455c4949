package app.session;

import inject.InstanceProvider;
import scope.Provider2;

/**
 * Hands out a new SessionSerializer on every get(), built with the SessionGenerator the provider
 * returns at that moment.
 */
public final class SessionSerializerFactory implements Provider2 {
    private final InstanceProvider provider;

    public SessionSerializerFactory(InstanceProvider provider) {
        this.provider = provider;
    }

    public static SessionSerializerFactory create(InstanceProvider provider) {
        return new SessionSerializerFactory(provider);
    }

    /**
     * Static builder for callers that already hold a SessionGenerator.
     */
    public static SessionSerializer newInstance(SessionGenerator sessionGenerator) {
        return new SessionSerializer(sessionGenerator);
    }

    @Override
    public SessionSerializer get() {
        return newInstance((SessionGenerator) this.provider.get());
    }
}
