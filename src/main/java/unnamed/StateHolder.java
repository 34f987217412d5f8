/*
 * Holds one mutable ViewModelStore reference, which is null until something assigns it.
 */
package unnamed;

public final class StateHolder {
    public ViewModelStore store;
}
