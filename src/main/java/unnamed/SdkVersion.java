/*
 * The device's SDK level, boxed, read once from Build.VERSION.
 */
package unnamed;

import android.os.Build;

public final class SdkVersion {
    public static final Integer SDK_INT = Integer.valueOf(Build.VERSION.SDK_INT);
}
