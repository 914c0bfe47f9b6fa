/*
 * Builds an action intent limited to this app's package, flagged NEW_TASK so a context that is not
 * an activity can start it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public enum ActivityIntents {
    INSTANCE;

    public Intent forAction(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
