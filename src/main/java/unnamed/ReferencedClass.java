/*
 * Empty class; ClassRegistry only prints its name.
 */
package unnamed;

public final class ReferencedClass {
}
