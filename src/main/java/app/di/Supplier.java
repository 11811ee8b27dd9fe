package app.di;

/**
 * A factory of the graph; it serves as the provider of what it makes.
 */
public interface Supplier extends Provider {
}
