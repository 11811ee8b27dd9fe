/*
 * Each get call builds a new AppComponent around the Application taken from the context provider,
 * whose value must be an Application.
 */
package app.di;

import android.app.Application;

public final class ApplicationFactory implements Supplier {
  private final Provider contextProvider;
  
  @Override
  public final Object get() {
    Application application = (Application) contextProvider.get();
    return new AppComponent(application);
  }
  
  public ApplicationFactory(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }
}
