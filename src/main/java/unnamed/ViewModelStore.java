/*
 * Holds view models in a HashMap keyed by name.
 */
package unnamed;

import java.util.HashMap;

public final class ViewModelStore {
    public final HashMap map = new HashMap();
}
