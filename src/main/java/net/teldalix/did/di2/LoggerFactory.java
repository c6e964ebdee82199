/*
 * Supplies the Logger2 from AppModule.provideLogger on each get() call, throwing
 * NullPointerException if the module returns null.
 */
package net.teldalix.did.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.did.util.Logger2;

public final class LoggerFactory implements Provider {
  private final AppModule module;

  public LoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Logger2 get() {
    return provideLogger(module);
  }

  public static Logger2 provideLogger(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLogger());
  }

  public static LoggerFactory create(AppModule module) {
    return new LoggerFactory(module);
  }
}
