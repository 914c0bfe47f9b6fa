package com.syvitec.app.widget;

import android.content.Context;

import unnamed.ActionParameterKey;
import unnamed.ActivityIntents;
import unnamed.Logger;
import unnamed.WidgetActionCallback;

/**
 * Widget toggle action; the connect flow itself runs inside the app.
 */
public final class WidgetToggleAction implements WidgetActionCallback {

    public static final ActionParameterKey OFFER_SOURCE = new ActionParameterKey("offer");

    /** Opens the app with the connect action; failures are only logged. */
    public static void launchConnect(Context ctx) {
        try {
            // A failed launch, such as when no activity handles the action, is caught here so it
            // never propagates out of the widget callback.
            ctx.startActivity(ActivityIntents.INSTANCE.forAction(ctx, "com.syvitec.action.CONNECT"));
        } catch (Exception e) {
            Logger.warn("app not opened from the widget: ", e.getMessage(), "VpnWidget");
        }
    }
}
