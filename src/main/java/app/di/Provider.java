/*
 * The result is typed as Object, so callers cast it, as the factory tests do.
 */
package app.di;

/**
 * Gives an object of the graph.
 */
public interface Provider {
  Object get();
}
