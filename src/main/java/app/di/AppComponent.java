/*
 * Wraps the Application that ApplicationFactory builds it with.
 */
package app.di;

import android.app.Application;

public final class AppComponent {
  final Application application;

  public AppComponent(Application application) {
    this.application = application;
  }
}
