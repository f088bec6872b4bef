/*
 * Launches the app the way a device would, follows the first activity it starts, and writes that
 * screen's view tree to standard output without asserting anything.
 */
package com.daltetro.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltetro.photoeditor.deblur.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher activity under Robolectric, follows the activity that it
 * opens, and prints the views that show. Run by the README's start command, not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        System.out.println(launcher.getLocalClassName() + " opens " + opened.getComponent().getShortClassName());
        // The class is loaded from the started intent's component, and that same intent is passed
        // on, so the next activity sees its type and data.
        Class<? extends Activity> next = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(next, opened).setup().get();
        // android.R.id.content holds the layout given to setContentView, so the dump starts at the
        // activity's own views.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // getId() > 0 skips views with no id (View.NO_ID is -1); getResourceEntryName gives the
        // bare name, such as image_go.
        String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        // Each level is indented two more spaces, and the instanceof test ends the loop at once
        // for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
