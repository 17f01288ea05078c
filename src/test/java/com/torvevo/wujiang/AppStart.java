/*
 * Walks the app's launch under Robolectric as a visual check. It builds the manifest's launcher
 * activity, then runs the main looper and sleeps in rounds until that activity starts another or
 * thirty rounds pass, and then builds the started one. show and collectTexts turn each screen into
 * one printed line of texts and a numbered picture.
 */
package com.torvevo.wujiang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test (the test run leaves it out): serves stubs/data.json with the stand-in server, runs the
 * app from its launcher intent through the splash into the screen it opens, prints each screen's visible texts
 * and saves a PNG of it under target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Must come first: start sets the wujiang.server property, so the first screen's requests
        // reach the local server.
        System.out.println("server: " + StandInServer.start());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(splashClass, launch).setup().get();
        show(screen);
        Intent next = null;
        for (int second = 0; next == null && second < 30; second++) {
            for (int i = 0; i < 10; i++) { // the server and the image loader answer on their own threads
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Moves the paused looper's clock forward one second, so posts delayed by up to a
            // second run without waiting that long in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Non-null once the screen has started another activity, which ends the loop.
            next = shadowOf(screen).getNextStartedActivity();
            // After the fourth round, about four seconds of looper time, the same screen is
            // captured again.
            if (second == 3) {
                show(screen); // the first start-up ad
            }
        }
        if (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(nextClass, next).setup().get();
            // About 2.5 s of real time with idles, so the new screen's background loads can come
            // back.
            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            show(screen);
        }
    }

    /**
     * Counts pictures across calls, numbering the files 1, 2, 3 in the order they are taken.
     */
    private static int shown;

    private static void show(Activity activity) throws Exception {
        // Runs pending posts first so the drawn layout and texts are current.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + ":" + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, ++shown + "-" + name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   saved " + file.getPath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown also checks ancestors, so a hidden subtree is skipped whole; buttons and edit
        // fields are TextViews and are listed too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
