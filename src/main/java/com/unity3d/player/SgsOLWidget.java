/*
 * Home-screen widget provider with four buttons, each of which reopens the app's launch activity
 * with an extra naming the button pressed. On an update, onUpdate stores the manager and context,
 * makes a static RemoteViews for the layout once, attaches one broadcast PendingIntent per button,
 * and pushes the views to the given widget ids. A button press comes back to this same class as a
 * broadcast carrying one of four custom actions, and onReceive turns it into an activity launch.
 * Any other broadcast goes to the base class, which is what calls onUpdate. The remaining
 * lifecycle callbacks only log.
 */
package com.unity3d.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class SgsOLWidget extends AppWidgetProvider {


    private  static  final  String TAG  = "unity";
    /**
     * Together with eventContext, set by onUpdate just before upWidgetClickEvent reads them. Until
     * the first update on this instance, both are null.
     */
    private  AppWidgetManager widgetManager;
    private  Context eventContext;
    /**
     * Static, so it is created once per process and reused by every update of this provider.
     */
    private  static  RemoteViews remoteViews;


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);


        Log.d(TAG, "onEnabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.d(TAG, "onUpdate");

        // Must be stored first, because upWidgetClickEvent builds its intents from eventContext
        // and pushes the views through widgetManager.
        widgetManager = appWidgetManager;
        eventContext = context;

        // The views must exist before upWidgetClickEvent attaches click handlers to them, so this
        // call comes first.
        creteRemoteViews(context);
        upWidgetClickEvent(appWidgetIds);




    }


    private void creteRemoteViews(Context context)
    {
        // Only the first call creates the views, and later calls keep them and ignore the context
        // passed in.
        if(remoteViews == null)
        {
            Log.d(TAG , "creteRemoteViews");
            // get the layout file of the app widget and its controls by remoteViews object
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_sgsol);
        }
    }


    private void upWidgetClickEvent(int[] appWidgetIds)
    {

        Log.d(TAG , "upWidgetClickEvent");

            // The explicit component sends the broadcast back to this class, and the action string
            // must match the one onReceive checks.
            Intent intent = new Intent("com.unity3d.player.QuickBtnEvent1");
            // transferring data
            intent.setComponent(new ComponentName(eventContext, SgsOLWidget.class));
            // onReceive routes by action alone, so these extras travel with the broadcast but are
            // not read there.
            intent.putExtra("WIDGET_NAME", "SgsOLWidget");
            intent.putExtra("CLICK_ACTION", "SgsOLWidgetClick");

            Log.d(TAG , "activityQuick1 id :" + R.id.activityQuick1);

            //intent pending
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(eventContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            //link elements which will open the app
            remoteViews.setOnClickPendingIntent(R.id.activityQuick1, pendingIntent1);


        //第二个按钮
        Intent intent2= new Intent("com.unity3d.player.QuickBtnEvent2");
        intent2.setComponent(new ComponentName(eventContext, SgsOLWidget.class));
        intent2.putExtra("WIDGET_NAME", "SgsOLWidget2");

        Log.d(TAG , "activityQuick2 id :" + R.id.activityQuick2);

        // All four buttons use request code 0. Their actions differ, so the system keeps four
        // separate PendingIntents, and FLAG_CANCEL_CURRENT replaces an older one with the same
        // action.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(eventContext, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.activityQuick2, pendingIntent2);


        //第3 个按钮
        Intent intent3 = new Intent("com.unity3d.player.QuickBtnEvent3");
        intent3.setComponent(new ComponentName(eventContext,SgsOLWidget.class));
        intent3.putExtra("WIDGET_NAME", "SgsOLWidget3");
        Log.d(TAG , "activityQuick2 id :" + R.id.activityQuick3);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(eventContext, 0, intent3, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.activityQuick3, pendingIntent3);

        //第四个按钮
        Intent intent4 = new Intent("com.unity3d.player.QuickBtnEvent4");
        intent4.setComponent(new ComponentName(eventContext , SgsOLWidget.class));
        intent4.putExtra("WIDGET_NAME" , "SgsOLWidget4");
        Log.d(TAG , "activityQuick2 id :" + R.id.activityQuick4);
        PendingIntent pendingIntent4 = PendingIntent.getBroadcast(eventContext, 0, intent4, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.activityQuick4, pendingIntent4);

        // Applies the same views, with all four click handlers, to every id in appWidgetIds in one
        // call.
        widgetManager.updateAppWidget(appWidgetIds ,remoteViews);
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        Log.d(TAG , "onDeleted $appWidgetIds");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        Log.d(TAG , "onDisabled");
    }



    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG , "onReceive");

        // The four button branches reopen the app the same way. They differ only in the
        // sgsolwidget extra, QuickBtnEvent1 to QuickBtnEvent4, that the launched activity
        // receives.
        if (intent.getAction().equals("com.unity3d.player.QuickBtnEvent1")){
            Log.d(TAG , "----ActivityQuickBtnEvent-----");
            // Looks up the package's launch activity. If there is none, the result is null and the
            // press does nothing.
            Intent activityIntent1 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (activityIntent1 != null) {
                activityIntent1.putExtra("sgsolwidget", "QuickBtnEvent1");
                context.startActivity(activityIntent1);
            }
        }
        else if(intent.getAction().equals("com.unity3d.player.QuickBtnEvent2")){
            Log.d(TAG , "----ActivityQuickBtnEvent2-----");
            Intent activityIntent2 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if(activityIntent2 != null) {
                activityIntent2.putExtra("sgsolwidget", "QuickBtnEvent2");
                context.startActivity(activityIntent2);
            }
        }
        else if(intent.getAction().equals("com.unity3d.player.QuickBtnEvent3")){
            Log.d(TAG , "----ActivityQuickBtnEvent3-----");
            Intent activityIntent3 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (activityIntent3 != null) {
                activityIntent3.putExtra("sgsolwidget", "QuickBtnEvent3");
                context.startActivity(activityIntent3);
            }
        }
        else if(intent.getAction().equals("com.unity3d.player.QuickBtnEvent4")){
            Log.d(TAG , "----ActivityQuickBtnEvent4-----");
            Intent activityIntent4 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (activityIntent4 != null) {
                activityIntent4.putExtra("sgsolwidget", "QuickBtnEvent4");
                context.startActivity(activityIntent4);
            }
        }
        else {

            // Every other action, including the system's widget update and delete broadcasts, goes
            // to AppWidgetProvider, which calls onUpdate, onDeleted and the rest. Without this
            // branch those callbacks would never run.
            super.onReceive(context, intent);
        }
    }




}
