/*
 * A manual run rather than a check. It starts MainActivity under Robolectric with native graphics
 * and prints the play button label, the tempo, each grid row as its label and pattern numbers, and
 * the visible notice texts. It then draws the window into a bitmap and writes it to
 * target/main-screen.png.
 */
package com.minevan.rhythmengineerlite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Launches MainActivity, prints what its main screen shows and writes a PNG of the window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenRun {

    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits half a second, then runs the main looper's pending tasks so posted work shows in
        // the views read below.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Play button: " + ((TextView) activity.findViewById(R.id.playbutton)).getText());
        System.out.println("Tempo: " + ((CustomNumberPicker) activity.findViewById(R.id.numberTempo)).getValue());
        LinearLayout grid = activity.findViewById(R.id.melodylayout);
        for (int r = 0; r < grid.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) grid.getChildAt(r);
            // The first child of each row is its label text; the rest are beat views.
            StringBuilder line = new StringBuilder("Row " + ((TextView) row.getChildAt(0)).getText() + ":");
            for (int b = 1; b < row.getChildCount(); b++)
                line.append(" ").append(((RhythmPatternView) row.getChildAt(b)).patternIndex);
            System.out.println(line);
        }
        for (int id : new int[] {R.id.notice, R.id.hint, R.id.measuretimingcorrection, R.id.versionName}) {
            TextView text = activity.findViewById(id);
            if (text.getVisibility() == View.VISIBLE)
                System.out.println(activity.getResources().getResourceEntryName(id) + ": " + text.getText());
        }

        // Any Throwable while drawing or writing is printed rather than thrown, so the run passes
        // without the screenshot.
        try {
            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } catch (Throwable e) {
            System.out.println("No screenshot: the native graphics runtime is not shipped for this machine (" + e + ")");
        }
    }
}
