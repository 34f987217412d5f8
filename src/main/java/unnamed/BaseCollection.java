/*
 * Adds no members; subclasses get only what CollectionHelpers provides.
 */
package unnamed;

public abstract class BaseCollection extends CollectionHelpers {
}
