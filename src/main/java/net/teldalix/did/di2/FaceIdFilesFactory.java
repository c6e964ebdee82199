/*
 * Provides a FaceIdFilesProvider through a static call to FaceAuthModule.provideFaceIdFiles,
 * throwing NullPointerException on a null result. get() is left abstract.
 */
package net.teldalix.did.di2;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.face_auth.files.FaceIdFilesProvider;
import net.teldalix.did.util.Logger2;

public abstract class FaceIdFilesFactory implements Provider {
    public static FaceIdFilesProvider provideFaceIdFiles(FaceAuthModule module, Context context, Logger2 logger) {
        return Preconditions.checkNotNullFromProvides(module.provideFaceIdFiles(context, logger));
    }

    @Override
    public abstract Object get();
}
