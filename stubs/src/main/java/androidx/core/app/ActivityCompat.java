// Stand-in for androidx.core's ActivityCompat (Google's Maven repository is not reachable here):
// the plain permission check on the Context.
package androidx.core.app;

import android.content.Context;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
