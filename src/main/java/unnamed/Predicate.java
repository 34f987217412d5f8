/*
 * One-argument test whose result is returned boxed, as an Object.
 */
package unnamed;

public interface Predicate {
    Object test(Object obj);
}
