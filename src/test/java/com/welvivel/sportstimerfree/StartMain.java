/*
 * Starts Main through Robolectric's setup and prints, without asserting anything, the action bar's
 * navigation entries with the selected one marked, every visible non-empty text in the window and
 * in any showing dialog, and where the drawn window was saved as a PNG.
 */
package com.welvivel.sportstimerfree;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start here (the README's start command, not one of the tests): Main through onCreate,
 * onStart and onResume, what its screen shows, and target/main-window.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @Test
    public void start() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Runs work already posted to the main looper so that callbacks queued during setup have
        // filled the screen before it is read.
        ShadowLooper.idleMainLooper();
        ActionBar bar = main.getSupportActionBar();
        String[] entries = main.getResources().getStringArray(R.array.listitems);
        StringBuilder out = new StringBuilder("Navigation list:");
        for (int i = 0; i < entries.length; i++) {
            // An entry gets "[x]" only when its index equals the action bar's selected navigation
            // index; all others get "[ ]".
            out.append(i == bar.getSelectedNavigationIndex() ? "\n  [x] " : "\n  [ ] ").append(entries[i]);
        }
        out.append("\nTexts in view:");
        View window = main.getWindow().getDecorView();
        texts(window, out);
        // Only the most recent dialog is checked, and its texts are listed only while it is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\nDialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        // The bitmap takes the decor view's laid-out size, so the PNG matches the window as
        // measured after setup.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist there.
        try (FileOutputStream png = new FileOutputStream("target/main-window.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.append("\nWindow drawn to target/main-window.png");
        System.out.println(out);
    }

    /**
     * Walks the view tree depth first in child order, so texts appear top to bottom as laid out in
     * the hierarchy; an invisible or gone view hides its whole subtree, and empty texts are left
     * out.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
