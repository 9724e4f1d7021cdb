/*
 * Resolves the package's launcher activity through the package manager, builds it with that same
 * launch intent, and walks its window's view tree from the decor view down, printing one line per
 * visible text. The walk prints rather than asserts, so the test fails only if startup or the walk
 * throws.
 */
package com.fenletec.gpms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher does, on the Robolectric host: the manifest's application
 * comes up, then its launcher activity, and what that screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the activity class only as a string, so the class is loaded by
        // name; asSubclass throws at once if it is not an Activity.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println(app.getClass().getSimpleName() + " started " + screen.getSimpleName() + ", which shows:");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE is skipped together with
     * everything under it.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a TextView subclass; with the order
        // swapped, fields would print as plain text without their hint. An empty TextView prints
        // nothing, and because it is not a ViewGroup the walk stops there.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
