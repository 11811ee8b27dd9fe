/*
 * Returns its argument unchanged, or throws NullPointerException when it is null.
 */
package app.di;

public final class Checks {
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException("a provided object is null");
    }
    return reference;
  }
}
