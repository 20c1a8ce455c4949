package app.session;

/**
 * Hands out a new SessionSerializer on every get(), built with the SessionGenerator the provider
 * returns at that moment.
 */
public final class SessionSerializerFactory implements X2.b_2 {
    private final a3.a_2 provider;

    public SessionSerializerFactory(a3.a_2 provider) {
        this.provider = provider;
    }

    public static SessionSerializerFactory create(a3.a_2 provider) {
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
