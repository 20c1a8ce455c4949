package app.session;

import android.content.Context;

/**
 * Builds a new SessionContext on every get(), from whatever the two providers return at that call.
 */
public final class ContextFactory implements X2.b_2 {
    private final a3.a_2 contextProvider;
    private final a3.a_2 sourceProvider;

    public ContextFactory(a3.a_2 contextProvider, a3.a_2 sourceProvider) {
        this.contextProvider = contextProvider;
        this.sourceProvider = sourceProvider;
    }

    public static ContextFactory create(a3.a_2 contextProvider, a3.a_2 sourceProvider) {
        return new ContextFactory(contextProvider, sourceProvider);
    }

    /**
     * Static builder, so a SessionContext can be made from ready values without providers.
     */
    public static SessionContext newInstance(Context context, SessionSource source) {
        return new SessionContext(context, source);
    }

    @Override
    public SessionContext get() {
        return newInstance((Context) this.contextProvider.get(), (SessionSource) this.sourceProvider.get());
    }
}
