/*
 * A second four-button home-screen widget provider. It uses the widget_sgsol2 layout,
 * activity2Quick view ids and Quick2BtnEvent actions, and follows the same flow as SgsOLWidget.
 * onUpdate saves the manager and context, makes this class's own static RemoteViews once, attaches
 * a broadcast PendingIntent to each button, and pushes the views to the given ids. onReceive turns
 * a button broadcast into a launch of the app's main activity with an extra naming the button. Any
 * other broadcast goes to the base class so the usual widget callbacks still fire.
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
public class SgsOLWidget2 extends AppWidgetProvider {


    private  static  final  String TAG  = "unity";
    /**
     * Together with eventContext, filled in by onUpdate immediately before upWidgetClickEvent
     * needs them, and null before then.
     */
    private  AppWidgetManager widgetManager;
    private  Context eventContext;
    /**
     * Static per class, so this widget's views are kept apart from SgsOLWidget's and are created
     * once per process.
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

        // Assigned before upWidgetClickEvent is called, because that method reads both fields.
        widgetManager = appWidgetManager;
        eventContext = context;

        // Creates the views before click handlers are attached to them.
        creteRemoteViews(context);
        upWidgetClickEvent(appWidgetIds);




    }


    private void creteRemoteViews(Context context)
    {
        // Later calls reuse the existing views and do not read the context again.
        if(remoteViews == null)
        {
            Log.d(TAG , "creteRemoteViews");
            // get the layout file of the app widget and its controls by remoteViews object
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_sgsol2);
        }
    }


    private void upWidgetClickEvent(int[] appWidgetIds)
    {

        Log.d(TAG , "upWidgetClickEvent");

        // The Quick2 prefix keeps these actions distinct from SgsOLWidget's, so each provider only
        // ever matches its own button broadcasts.
        Intent intent = new Intent("com.unity3d.player.Quick2BtnEvent1");
        // transferring data
        intent.setComponent(new ComponentName(eventContext, SgsOLWidget2.class));
        // Not read by onReceive, which looks only at the action.
        intent.putExtra("WIDGET_NAME", "SgsOLWidget21");
        intent.putExtra("CLICK_ACTION", "SgsOLWidgetClick");

        Log.d(TAG , "activityQuick1 id :" + R.id.activity2Quick1);

        //intent pending
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(eventContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //link elements which will open the app
        remoteViews.setOnClickPendingIntent(R.id.activity2Quick1, pendingIntent1);


        //第二个按钮
        Intent intent2= new Intent("com.unity3d.player.Quick2BtnEvent2");
        intent2.setComponent(new ComponentName(eventContext, SgsOLWidget2.class));
        intent2.putExtra("WIDGET_NAME", "SgsOLWidget22");

        Log.d(TAG , "activityQuick2 id :" + R.id.activity2Quick2);

        // Request code 0 is shared by all four buttons. The PendingIntents stay separate because
        // the actions differ, and FLAG_CANCEL_CURRENT swaps out an earlier one with the same
        // action.
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(eventContext, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.activity2Quick2, pendingIntent2);


        //第3 个按钮
        Intent intent3 = new Intent("com.unity3d.player.Quick2BtnEvent3");
        intent3.setComponent(new ComponentName(eventContext,SgsOLWidget2.class));
        intent3.putExtra("WIDGET_NAME", "SgsOLWidget23");
        Log.d(TAG , "activityQuick2 id :" + R.id.activity2Quick3);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(eventContext, 0, intent3, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.activity2Quick3, pendingIntent3);

        //第四个按钮
        Intent intent4 = new Intent("com.unity3d.player.Quick2BtnEvent4");
        intent4.setComponent(new ComponentName(eventContext , SgsOLWidget2.class));
        intent4.putExtra("WIDGET_NAME" , "SgsOLWidget24");
        Log.d(TAG , "activityQuick2 id :" + R.id.activity2Quick4);
        PendingIntent pendingIntent4 = PendingIntent.getBroadcast(eventContext, 0, intent4, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.activity2Quick4, pendingIntent4);

        // Pushes one set of views, carrying all four handlers, to every id passed to onUpdate.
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

        // Each branch matches one of the four actions set in upWidgetClickEvent.
        if (intent.getAction().equals("com.unity3d.player.Quick2BtnEvent1")){
            Log.d(TAG , "----ActivityQuickBtnEvent-----");
            // Uses the package's launch activity, and nothing happens when the package has none.
            Intent activityIntent1 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (activityIntent1 != null) {
                // Sends the same QuickBtnEvent values as SgsOLWidget, so the launched activity
                // gets the same extra for button N on either widget.
                activityIntent1.putExtra("sgsolwidget", "QuickBtnEvent1");
                context.startActivity(activityIntent1);
            }
        }
        else if(intent.getAction().equals("com.unity3d.player.Quick2BtnEvent2")){
            Log.d(TAG , "----ActivityQuickBtnEvent2-----");
            Intent activityIntent2 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if(activityIntent2 != null) {
                activityIntent2.putExtra("sgsolwidget", "QuickBtnEvent2");
                context.startActivity(activityIntent2);
            }
        }
        else if(intent.getAction().equals("com.unity3d.player.Quick2BtnEvent3")){
            Log.d(TAG , "----ActivityQuickBtnEvent3-----");
            Intent activityIntent3 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (activityIntent3 != null) {
                activityIntent3.putExtra("sgsolwidget", "QuickBtnEvent3");
                context.startActivity(activityIntent3);
            }
        }
        else if(intent.getAction().equals("com.unity3d.player.Quick2BtnEvent4")){
            Log.d(TAG , "----ActivityQuickBtnEvent4-----");
            Intent activityIntent4 = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (activityIntent4 != null) {
                activityIntent4.putExtra("sgsolwidget", "QuickBtnEvent4");
                context.startActivity(activityIntent4);
            }
        }
        else {

            // Hands system widget broadcasts such as updates and deletions to AppWidgetProvider,
            // which dispatches them to onUpdate, onDeleted and the other callbacks.
            super.onReceive(context, intent);
        }
    }




}
