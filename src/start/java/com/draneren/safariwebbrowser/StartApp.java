/*
 * Walks through the app screen by screen in one Robolectric test. It builds the activity named by
 * the launcher intent, lets the main looper run four seconds of virtual time, and reports the
 * screen. It then follows whatever activity that screen started. The loop ends when a screen
 * starts nothing or after the eighth screen. AppStart.newProcess runs first, so static state left
 * by other runs does not leak in.
 */
package com.draneren.safariwebbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does Android's part and no more. It launches the launcher activity under Robolectric with the
 * application from the manifest, runs the main looper, and starts each activity the app asks for in turn,
 * printing the screen's visible texts and saving a screenshot of it under target/screens.
 * Run it with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppStart.newProcess();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.draneren.safariwebbrowser", OSSplashActivity.class.getName());
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            // The activity class is resolved from the intent's component name and receives that
            // same intent. setup drives it through create, start, postCreate, resume and visible.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Four seconds of looper time lets delayed posts run before the screen is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            show(screen, activity);
            // Takes the next activity intent the app started. When there is none, the result is
            // null and the loop ends.
            intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
    }

    /**
     * Reports one screen: the visible texts of the window, then those of the latest dialog if it
     * is still showing. Each is also saved as a PNG named like "3-MainActivity" and
     * "3-MainActivity-dialog".
     */
    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        String name = screen + "-" + activity.getClass().getSimpleName();
        screenshot(root, name);
        // The latest dialog is tracked across the whole run, so a dialog from an earlier screen
        // that is no longer showing is skipped by the isShowing check.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("\n  dialog:");
            collectTexts(dialog.getWindow().getDecorView(), texts);
            screenshot(dialog.getWindow().getDecorView(), name + "-dialog");
        }
        System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName() + texts);
        System.out.println("  screenshots: target/screens/" + name + "*.png");
    }

    private static void screenshot(View view, String name) throws Exception {
        // Each size is clamped to at least 1, because createBitmap rejects zero sizes such as
        // those of a view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens the first time and does nothing once the folder exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first and skips a hidden view together with its whole subtree. Every
     * non-empty TextView text, including buttons and edit fields since they extend TextView, goes
     * on its own "  | " line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
