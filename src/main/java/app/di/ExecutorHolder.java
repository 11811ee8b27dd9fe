/*
 * Wraps the executor that ExecutorFactory hands out: AppModule's shared one.
 */
package app.di;

import java.util.concurrent.Executor;

public final class ExecutorHolder {
  final Executor executor;

  public ExecutorHolder(Executor executor) {
    this.executor = executor;
  }
}
