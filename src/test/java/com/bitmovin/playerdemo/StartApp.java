/*
 * Runs the app's start path under Robolectric: builds the splash activity, reads the intent it
 * started, builds that activity with the same intent, and advances the main looper before reading
 * the screen. The local `reached` is the only state shared across steps, and the catch block reads
 * it to report where the start stopped.
 */
package com.bitmovin.playerdemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (README: the start command). Starts the launcher activity, follows the
 * activity it starts, prints what that screen shows and writes a PNG of its window to target/start-screen.png.
 * It is left out of the test run and reports how far the start got instead of failing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Updated after each activity is built, so the report names the furthest step that worked;
        // it stays "nothing" if the splash itself fails.
        String reached = "nothing";
        try {
            // Registers Picasso's content provider before any activity is created, so it is in
            // place by the time the activities' code runs.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Activity splash = launch(Class.forName("com.bitmovin.playerdemo.SplashActivity"), null);
            reached = "SplashActivity";
            // Robolectric does not carry out startActivity; it records the intent. That intent is
            // read back here and built by hand in the next step.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                System.out.println("START: SplashActivity started no activity");
                return;
            }
            // Building the next activity with that same intent passes along its extras and any
            // data the splash attached.
            Activity screen = launch(Class.forName(next.getComponent().getClassName()), next);
            reached = next.getComponent().getShortClassName();
            // Twenty rounds of a 20 ms real sleep followed by 250 ms of main-looper time give 5 s
            // of looper time in all. This lets delayed posts and callbacks from background threads
            // run before the screen is read.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            System.out.println("START: reached " + reached + ", title: " + screen.getTitle());
            print(screen.getWindow().getDecorView(), "  ");
            System.out.println("START: screenshot " + screenshot(screen.getWindow().getDecorView()));
        } catch (Throwable e) {
            // Walks to the innermost cause, because errors raised inside reflection or activity
            // lifecycle calls arrive wrapped.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            System.out.println("START: reached " + reached + ", stopped by " + cause);
        }
    }

    /**
     * The class comes from a name, so the cast is unchecked. setup() drives the activity through
     * create, start, postCreate, resume and visible before returning it.
     */
    @SuppressWarnings("unchecked")
    private static Activity launch(Class<?> type, Intent intent) {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) type, intent);
        return controller.setup().get();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Each deeper level
        // adds one space of indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ");
            }
        }
    }

    private static File screenshot(View root) throws Exception {
        // A view that was never laid out has a width or height of 0, which createBitmap rejects,
        // so each side is held to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target does not exist, the stream
        // throws and the error ends up in the catch block in start.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
