package com.sytatra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the launcher in Robolectric, the host here, against the stand-in panel
 * server, follows the screens it opens, and prints the visible texts of the one it lands on.
 * Its name keeps it out of the plain test run; `mvn -q test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test public void start() throws Exception {
        // With no token, MainActivity starts LoginActivity and finishes, so the loop below follows
        // it.
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each activity started by the last one is built in turn, until one starts nothing.
        for (Intent next; (next = shadowOf(shown).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(c, next).setup().get();
        }
        // Repeated idle passes let answers still in flight reach the screen before printing.
        for (int i = 0; i < 20; i++) Panel.idleUntil(() -> true);
        System.out.println("== " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View v) {
        // Hidden views and their subtrees are skipped. An EditText prints its hint in brackets,
        // and empty TextViews print nothing.
        if (!v.isShown()) return;
        if (v instanceof EditText) System.out.println("[" + ((EditText) v).getHint() + "]");
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
