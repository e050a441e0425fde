/*
 * Drives MainActivity from a JUnit entry point and prints its visible labels to standard output.
 * start builds the activity, waits briefly and drains the main looper so posted updates land, then
 * print walks the content view depth-first.
 */
package com.cyvitix.helloworld;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Robolectric stands in for the phone and starts MainActivity as the launcher
 * does, lets the clock tick, then prints each view's id and its text or hint in screen order.
 * Run it with: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The pause gives any background thread time to post its first update before the looper is
        // drained. Without the idle call those posted messages would stay queued and the printed
        // text would be stale.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // Only text views with an id are printed, since the id's entry name is the label. Views
        // without an id are skipped, but their children are still visited.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an empty input field shows its hint. If both
            // are empty, string concatenation prints "null".
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + shown);
        }
        // Children are visited in index order, which follows the layout tree's order on screen.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
