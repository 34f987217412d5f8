/*
 * Base of MainActivity: owns the LifecycleRegistry, the Back router (made on first use) and the
 * FullyDrawnState. onCreate installs the report fragment that drives the registry; Back goes to the
 * router, whose fallback is the platform's own onBackPressed.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.Supplier;

import kotlin.Lazy;
import kotlin.LazyKt;

public class HostActivity extends Activity {
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    public final Lazy<BackRouter> backRouter = LazyKt.lazy(() -> new BackRouter(this, super::onBackPressed));
    private final FullyDrawnState fullyDrawnState = new FullyDrawnState();
    public final Supplier<FullyDrawnState> provider = () -> fullyDrawnState;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleUtils.injectReportFragment(this);
    }

    @Override public void onBackPressed() {
        backRouter.getValue().onBackPressed();
    }
}
