/*
 * Renders the launcher LoginActivity under Robolectric against a local BackendServer and reports
 * what it shows: it prints every visible text and hint and saves a PNG of the screen.
 * Backend.start must run before the activity is built, so that the app's server config already
 * points at the local server. The finally block stops the server even when rendering or writing
 * fails.
 */
package com.zenvitra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitra.jiamitem.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.BackendServer;

/**
 * The start example: does the host's part (Android is played by Robolectric) and no more. It
 * starts the backend stand-in, points the app at it, starts the launcher activity, prints the
 * texts on screen and writes a PNG of it to target/screens/login.png.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        BackendServer server = Backend.start();
        try {
            ActivityController<LoginActivity> controller =
                    Robolectric.buildActivity(LoginActivity.class).setup().visible();
            // An always-true condition makes waitFor idle the main looper once, which runs posted
            // work before the view is measured.
            Backend.waitFor(() -> true);
            View root = controller.get().getWindow().getDecorView();
            // An exact 1080x1920 measure and layout sizes the decor view independently of
            // Robolectric's display, so the tree fills the bitmap created below.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            System.out.println("Screen: " + controller.get().getClass().getSimpleName());
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // Drawing real pixels depends on the class's NATIVE graphics mode.
            root.draw(new Canvas(bitmap));
            File out = new File("target/screens/login.png");
            // Creates target/screens if it is absent. The boolean result is ignored, and
            // FileOutputStream throws if the folder still does not exist.
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            String hint = tv.getHint() == null ? "" : tv.getHint().toString();
            if (!text.isEmpty() || !hint.isEmpty()) {
                // An empty text falls back to its hint in brackets, so empty input fields still
                // show what they ask for. Views with neither a text nor a hint print nothing.
                System.out.println("  " + (text.isEmpty() ? "[" + hint + "]" : text));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
