/*
 * onUpdate gives each widget instance the same button, whose broadcast targets this receiver with
 * ACTION_TOGGLE. onReceive hands that action to WidgetToggleAction and passes every other
 * broadcast to AppWidgetProvider, so its update dispatch still works.
 */
package com.syvitec.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.syvitec.app.R;

/**
 * Home-screen widget: one button whose tap comes back here and opens the connect flow.
 */
public final class VpnWidget extends AppWidgetProvider {

    public static final String ACTION_TOGGLE = "com.syvitec.app.widget.TOGGLE";

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        Intent tap = new Intent(context, VpnWidget.class).setAction(ACTION_TOGGLE);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        // Request code 0 with an identical intent gives all instances one shared PendingIntent;
        // FLAG_IMMUTABLE keeps its intent from being altered when it is sent.
        views.setOnClickPendingIntent(R.id.toggle, PendingIntent.getBroadcast(context, 0, tap, PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TOGGLE.equals(intent.getAction())) {
            WidgetToggleAction.launchConnect(context);
        } else {
            super.onReceive(context, intent);
        }
    }
}
