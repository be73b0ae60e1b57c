/** Stand-in for the repackaged androidx ContextCompat (not available here): asks the context for real. */
package tds.androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    /**
     * No null check on permission, unlike androidx, which throws.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
