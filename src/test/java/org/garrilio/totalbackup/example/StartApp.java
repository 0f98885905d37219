/*
 * Boots the launcher activity under Robolectric with native graphics. It prints the title, the
 * action bar tabs, the visible options menu items and every visible non-empty text in the content
 * view, then draws the whole window into a PNG file. It runs as an ordinary JUnit test, or from
 * main, which runs this class through JUnitCore.
 */
package org.garrilio.totalbackup.example;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.garrilio.totalbackup.TestSupport;
import org.garrilio.totalbackup.activity.HomeActivity_;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way Android would, with Robolectric as the host: the manifest's Application_
 * and the launcher HomeActivity_. Prints what the home screen shows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The exit status is 0 only when every test passed; each failure's stack trace goes to
     * standard error first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        TestSupport.registerProviders();
        Activity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // Runs the work posted to the main looper during setup, so the printed screen shows its
        // results.
        ShadowLooper.idleMainLooper();

        System.out.println("Title: " + home.getTitle());
        ActionBar actionBar = home.getActionBar();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            System.out.println("Tab: " + actionBar.getTabAt(i).getText()
                    + (actionBar.getSelectedTab() == actionBar.getTabAt(i) ? " (selected)" : ""));
        }
        // The options menu is filled by calling onCreateOptionsMenu on a RoboMenu directly, and
        // only visible items are printed.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                System.out.println("Menu: " + menu.getItem(i).getTitle());
            }
        }
        View content = home.findViewById(android.R.id.content);
        printTexts(content);

        View decor = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The output path comes from the start.screenshot system property, defaulting to home.png
        // in the working directory.
        String screenshot = System.getProperty("start.screenshot", "home.png");
        try (OutputStream out = new FileOutputStream(screenshot)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot);
    }

    /**
     * Walks the view tree depth first; a view that is not VISIBLE is skipped together with all its
     * children, so hidden text never prints.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
