package app.session;

import inject.InstanceProvider;
import scope.Provider2;

import android.content.Context;

/**
 * Builds a new SessionContext on every get(), from whatever the two providers return at that call.
 */
public final class ContextFactory implements Provider2 {
    private final InstanceProvider contextProvider;
    private final InstanceProvider sourceProvider;

    public ContextFactory(InstanceProvider contextProvider, InstanceProvider sourceProvider) {
        this.contextProvider = contextProvider;
        this.sourceProvider = sourceProvider;
    }

    public static ContextFactory create(InstanceProvider contextProvider, InstanceProvider sourceProvider) {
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
