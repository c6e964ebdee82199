package net.teldalix.did.di2;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.util.MessageSink;

/**
 * An implementation of {@link Provider} that can
 * {@linkplain Provider#get() provide} instances using
 * {@link net.teldalix.did.di2.AppModule#createMessageSink(android.content.Context)}.
 */
public final class FaceEngineProvider implements Provider {
    private final AppModule module;
    private final Provider<Context> contextProvider;

    public FaceEngineProvider(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Returns the MessageSink created by createMessageSink. The class name refers to a face engine, but
     * this is the type actually produced.
     */
    @Override
    public MessageSink get() {
        return provideFaceEngine(module, this.contextProvider.get());
    }

    public static FaceEngineProvider create(
            AppModule module, Provider<Context> contextProvider) {
        return new FaceEngineProvider(module, contextProvider);
    }

    /**
     * Forwards the context to createMessageSink. A null result throws from checkNotNullFromProvides rather
     * than being returned to callers.
     */
    public static MessageSink provideFaceEngine(AppModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.createMessageSink(context));
    }
}
