/*
 * Pairs a provider with an executor; ExecutorBoundFactory fills in the shared AppModule executor.
 */
package app.di;

import java.util.concurrent.Executor;

public final class ExecutorApplicationHolder {
  final Provider applicationProvider;

  final Executor executor;

  public ExecutorApplicationHolder(Provider applicationProvider, Executor executor) {
    this.applicationProvider = applicationProvider;
    this.executor = executor;
  }
}
