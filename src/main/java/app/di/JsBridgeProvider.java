/*
 * Makes a new JsBridge on every get call; nothing is cached.
 */
package app.di;

public final class JsBridgeProvider implements Provider {
  @Override
  public JsBridge get() {
    return new JsBridge();
  }
}
