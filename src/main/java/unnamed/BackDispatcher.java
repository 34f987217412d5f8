/*
 * The registrations added to this dispatcher, and the core that orders them and delivers Back.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class BackDispatcher {
    public final Set<LifecycleRegistration> handlers = new LinkedHashSet<>();
    public final BackDispatcherCore core;

    public BackDispatcher(BackDispatcherCore core) {
        this.core = core;
    }
}
