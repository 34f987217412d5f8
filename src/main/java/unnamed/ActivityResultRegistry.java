/*
 * Routes an incoming activity result back to a string key through the request code recorded for
 * it. A matched result drops that key's callbacks. The result is then parked in pendingBundle as
 * an ActivityResult, keyed by the same string.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ActivityResultRegistry {
    public final LinkedHashMap requestCodeToKey;
    public final LinkedHashMap keyToRequestCode;
    public final ArrayList launchedKeys;
    public final transient LinkedHashMap pendingResults;
    public final LinkedHashMap keyToCallbacks;
    public final Bundle pendingBundle;

    public ActivityResultRegistry() {
        this.requestCodeToKey = new LinkedHashMap();
        this.keyToRequestCode = new LinkedHashMap();
        this.launchedKeys = new ArrayList();
        this.pendingResults = new LinkedHashMap();
        this.keyToCallbacks = new LinkedHashMap();
        this.pendingBundle = new Bundle();
    }

    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        String key = (String) this.requestCodeToKey.get(Integer.valueOf(requestCode));
        // Request codes this registry never mapped return false, leaving the result for other
        // handlers.
        if (key == null) {
            return false;
        }

        if (this.pendingResults.get(key) != null) {
            throw new ClassCastException();
        }

        // The callbacks for the key are dropped before the result is stored, so the result is only
        // kept in pendingBundle.
        this.keyToCallbacks.remove(key);

        ActivityResult result = new ActivityResult(data, resultCode);
        // A later result for the same key replaces the earlier one in the bundle.
        this.pendingBundle.putParcelable(key, result);
        return true;
    }
}
