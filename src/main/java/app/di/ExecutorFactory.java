/*
 * Each get call wraps the executor in AppModule's static field, null-checked first, in a new
 * ExecutorHolder.
 */
package app.di;

import java.util.concurrent.Executor;

public final class ExecutorFactory implements Supplier {
  private final Provider executorProvider;
  
  @Override
  public final Object get() {
    Executor executor = AppModule.executor;
    Checks.checkNotNull(executor);
    return new ExecutorHolder(executor);
  }
  
  public ExecutorFactory(Provider executorProvider) {
    this.executorProvider = executorProvider;
    
  }
}
