/*
 * Each get call pairs the application provider itself, not its value, with the executor in
 * AppModule's static field, null-checked first, in a new ExecutorApplicationHolder.
 */
package app.di;

import java.util.concurrent.Executor;

public final class ExecutorBoundFactory implements Supplier {
  private final Provider applicationProvider;
  
  private final Provider spareProvider;
  
  @Override
  public final Object get() {
    Executor executor = AppModule.executor;
    Checks.checkNotNull(executor);
    return new ExecutorApplicationHolder(applicationProvider, executor);
  }
  
  public ExecutorBoundFactory(Provider applicationProvider, Provider spareProvider) {
    this.applicationProvider = applicationProvider;
    this.spareProvider = spareProvider;
  }
}
