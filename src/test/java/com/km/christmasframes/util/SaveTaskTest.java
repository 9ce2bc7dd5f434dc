/*
 * Runs SaveTask on a Robolectric activity and judges the result by the toast it posts. A bitmap
 * should save as a PNG cropped to its non-transparent pixels, and a failed write should report
 * failure. Both tests share the Constants.OUTPUT location, so each one empties or replaces it
 * first.
 */
package com.km.christmasframes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.km.christmasframes.bean.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTaskTest {

    /**
     * Polls up to 300 times, 20 ms apart (about 6 s), draining the main looper each time so that
     * work the task posts to the main thread can show its toast; it returns null if no toast
     * appears.
     */
    private static String run(Bitmap bitmap) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SaveTask(activity, bitmap).execute();
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void writesTheVisiblePixelsAsAPng() throws Exception {
        for (File f : new File(Constants.OUTPUT).listFiles() == null ? new File[0] : new File(Constants.OUTPUT).listFiles()) {
            f.delete();
        }
        Bitmap bitmap = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        for (int x = 10; x <= 20; x++) {
            bitmap.setPixel(x, 5, 0xFFFF0000);
        }
        bitmap.setPixel(15, 30, 0xFF0000FF);
        assertEquals("Saved Successfully", run(bitmap));
        File[] saved = new File(Constants.OUTPUT).listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(png);
        // Opaque pixels span x 10..20 and y 5..30, so the crop is 11 wide and 26 tall, and the
        // blue pixel at (15,30) lands at (5,25).
        assertEquals(11, png.getWidth());
        assertEquals(26, png.getHeight());
        assertEquals(0xFF0000FF, png.getPixel(5, 25));
    }

    @Test
    public void aFailedWriteToastsSavingFailed() throws Exception {
        // A plain file placed where the output directory should be makes the write fail; it is
        // deleted afterwards so later runs can create the directory again.
        File output = new File(Constants.OUTPUT);
        output.getParentFile().mkdirs();
        deleteTree(output);
        output.createNewFile();
        try {
            assertEquals("Saving Failed.", run(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)));
        } finally {
            output.delete();
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
