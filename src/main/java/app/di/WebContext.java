/*
 * Passes every call on to its base context unchanged and adds no behaviour.
 */
package app.di;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context a consent web view is made with.
 */
public final class WebContext extends ContextWrapper {
  public WebContext(Context base) {
    super(base);
  }
}
