package app.di;

/**
 * The bridge between a consent web view's scripts and the app.
 */
public final class JsBridge {
}
