/*
 * Robolectric tests for ImageDisplayScreen opened with an "imgPath" extra. One checks that it
 * shows the file's pixels and shares the file as a PNG through a chooser. The other checks that
 * delete asks first: No keeps the file and the screen, and Yes deletes the file, shows a toast and
 * finishes. Native graphics mode makes the decoded pixels real, so a colour can be read back.
 */
package com.km.christmasframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDisplayScreenTest {

    /**
     * Writes a 30 by 20 PNG of one solid colour into the cache directory, so any pixel, such as
     * (15, 10) in the centre, reads back as that colour.
     */
    private File image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00AA00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ImageDisplayScreen open(File file) {
        return Robolectric.buildActivity(ImageDisplayScreen.class,
                new Intent().putExtra("imgPath", file.getPath())).setup().get();
    }

    @Test
    public void showsTheImageAndSharesItAsPng() throws Exception {
        File file = image();
        ImageDisplayScreen viewer = open(file);
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imageview_showimage)).getDrawable()).getBitmap();
        assertEquals(0xFF00AA00, shown.getPixel(15, 10));

        // The handlers are called directly with a null view.
        viewer.onShare(null);
        // The chooser carries the ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The shared stream must be the file URI of the very file that was opened.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksAndOnlyYesDeletes() throws Exception {
        File file = image();
        ImageDisplayScreen viewer = open(file);
        viewer.onDelete(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click's work run before the file and the activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());
        assertFalse(viewer.isFinishing());

        viewer.onDelete(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals("Image deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }
}
