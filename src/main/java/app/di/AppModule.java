/*
 * Both are process-wide and created once, when the class loads; the executor runs its tasks one at
 * a time, in the order given.
 */
package app.di;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * What the factories share: a background executor, and a handler on the main thread, where the
 * consent web view runs its scripts.
 */
public final class AppModule {
  public static final Executor executor = Executors.newSingleThreadExecutor();

  public static final Handler handler = new Handler(Looper.getMainLooper());
}
