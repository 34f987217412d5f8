/*
 * The statistics object a run begins with; it holds no values yet.
 */
package unnamed;

public final class RunStats {
}
