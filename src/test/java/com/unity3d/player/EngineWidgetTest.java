package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class EngineWidgetTest {
    private void tapsOpenTheGame(Class<? extends AppWidgetProvider> provider, int layout, int[] buttons) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(provider, layout);
        View widget = widgets.getViewFor(id);
        for (int i = 0; i < 4; i++) {
            widget.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.calnelor.platform.template.LogoActivity", started.getComponent().getClassName());
            assertEquals("QuickBtnEvent" + (i + 1), started.getStringExtra("sgsolwidget"));
        }
    }

    @Test
    public void firstWidgetsButtonsOpenTheGameNamingTheButton() {
        tapsOpenTheGame(SgsOLWidget.class, R.layout.widget_sgsol, new int[] {R.id.activityQuick1,
                R.id.activityQuick2, R.id.activityQuick3, R.id.activityQuick4});
    }

    @Test
    public void secondWidgetsButtonsOpenTheGameNamingTheButton() {
        tapsOpenTheGame(SgsOLWidget2.class, R.layout.widget_sgsol2, new int[] {R.id.activity2Quick1,
                R.id.activity2Quick2, R.id.activity2Quick3, R.id.activity2Quick4});
    }
}
