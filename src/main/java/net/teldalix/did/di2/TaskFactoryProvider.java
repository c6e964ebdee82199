/*
 * Supplies the TaskFactory through AppModule.provideTaskFactory from a message sink, response code
 * parser, cipher helper and logger. Each get() call takes a fresh value from every provider, and
 * provideTaskFactory turns a null module result into a NullPointerException.
 */
package net.teldalix.did.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.teldalix.images.CipherHelper;
import net.teldalix.did.common.tasks.TaskFactory;
import net.teldalix.did.service.token.ResponseCodeParser;
import net.teldalix.did.util.Logger2;
import net.teldalix.did.util.MessageSink;

public final class TaskFactoryProvider implements Provider {
  private final AppModule module;

  private final Provider<MessageSink> messageSinkProvider;

  private final Provider<ResponseCodeParser> responseCodeParserProvider;

  /**
   * The same CipherHelper type that QrCodeFactory also receives.
   */
  private final Provider<CipherHelper> cipherHelperProvider;

  private final Provider<Logger2> loggerProvider;

  public TaskFactoryProvider(AppModule module, Provider<MessageSink> messageSinkProvider,
      Provider<ResponseCodeParser> responseCodeParserProvider, Provider<CipherHelper> cipherHelperProvider,
      Provider<Logger2> loggerProvider) {
    this.module = module;
    this.messageSinkProvider = messageSinkProvider;
    this.responseCodeParserProvider = responseCodeParserProvider;
    this.cipherHelperProvider = cipherHelperProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public TaskFactory get() {
    // Arguments are evaluated left to right, so the message sink provider is queried first and the
    // logger provider last.
    return provideTaskFactory(module, messageSinkProvider.get(), responseCodeParserProvider.get(), cipherHelperProvider.get(), loggerProvider.get());
  }

  public static TaskFactory provideTaskFactory(AppModule instance, MessageSink messageSink,
      ResponseCodeParser responseCodeParser, CipherHelper cipherHelper, Logger2 logger) {
    // Callers of this method never receive null; a null from the module throws instead.
    return Preconditions.checkNotNullFromProvides(instance.provideTaskFactory(messageSink, responseCodeParser, cipherHelper, logger));
  }

  public static TaskFactoryProvider create(AppModule module, Provider<MessageSink> messageSinkProvider,
      Provider<ResponseCodeParser> responseCodeParserProvider, Provider<CipherHelper> cipherHelperProvider,
      Provider<Logger2> loggerProvider) {
    return new TaskFactoryProvider(module, messageSinkProvider, responseCodeParserProvider, cipherHelperProvider, loggerProvider);
  }
}
