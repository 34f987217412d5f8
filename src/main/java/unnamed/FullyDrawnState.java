/*
 * Whether the activity has reported itself fully drawn; ready is read and written under lock.
 */
package unnamed;

public final class FullyDrawnState {
    public final Object lock = new Object();
    public boolean ready;
}
