/*
 * Robolectric tests for the frame chooser activity check several things: its grid of frames for
 * each tab, the thumbnails it loads, its behaviour with no network, and how a picked frame reaches
 * the editor. goOffline clears the shadow connectivity manager's active network. pixel renders an
 * ImageView into a bitmap and reads its centre colour. The offline test depends on the shared
 * ImageLoader disk cache, so it clears that cache both before and after using it.
 */
package com.km.christmasframes.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.christmasframes.R;
import com.km.christmasframes.util.ResponseParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleChooserActivityTest {

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static int pixel(ImageView view) {
        // Draws the view into a bitmap of its own size, so the loaded thumbnail can be sampled at
        // its centre.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * Expected centre colours of the two thumbnails, in grid order.
     */
    private static final int[] THUMBS = { 0xFF1B5E20, 0xFFB71C1C };

    @Test
    public void gridShowsEachTabsFramesWithThumbnailsFromTheServer() {
        StyleChooserActivity chooser = Robolectric.buildActivity(StyleChooserActivity.class).setup().get();
        GridView grid = chooser.findViewById(R.id.gridView_frames);
        assertEquals(2, grid.getAdapter().getCount());
        // Thumbnails load asynchronously. The check passes once both cells exist and each cell's
        // red channel is within 0x08 of the expected value. For example, a red byte of 0x10
        // against 0x18 differs by exactly the limit and still passes.
        Editor.await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView cell = grid.getChildAt(i).findViewById(R.id.imageView_frame);
                if (Math.abs((pixel(cell) & 0xFF0000) - (THUMBS[i] & 0xFF0000)) > 0x080000) {
                    return false;
                }
            }
            return grid.getChildCount() == 2;
        });

        // The modern tab shows as many frames as frames1.txt lists. Clicking Traditional twice
        // checks that selecting the current tab again still leaves its two frames.
        chooser.findViewById(R.id.txtModern).performClick();
        assertEquals(ResponseParser.getAssetTemplateList(chooser, "frames1.txt").size(), grid.getAdapter().getCount());
        chooser.findViewById(R.id.txtTraditional).performClick();
        chooser.findViewById(R.id.txtTraditional).performClick();
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void withoutNetworkTheChooserToasts() {
        goOffline();
        // Setup alone is enough, since the chooser shows the toast while it is created offline.
        Robolectric.buildActivity(StyleChooserActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_ntwrk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingAFrameOpensTheEditorWithIt() {
        StyleChooserActivity chooser = Robolectric.buildActivity(StyleChooserActivity.class).setup().get();
        GridView grid = chooser.findViewById(R.id.gridView_frames);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(StickerActivityPath.class.getName(), next.getComponent().getClassName());
        Frame frame = (Frame) next.getSerializableExtra("frame");
        assertEquals("xmas_trad_2", frame.frameId);
        assertEquals("xmas_trad_2", Constant.frame.frameId);
        // With true as the default, this passes only if the extra is present and set to false.
        assertFalse(next.getBooleanExtra("launched_from_chooser_activity", true));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void offlineOnlyAFrameInTheDiskCacheOpens() throws Exception {
        ImageLoader.getInstance().clearDiskCache();
        goOffline();
        ActivityController<StyleChooserActivity> controller = Robolectric.buildActivity(StyleChooserActivity.class).setup();
        StyleChooserActivity chooser = controller.get();
        GridView grid = chooser.findViewById(R.id.gridView_frames);
        // Toasts from setup are cleared, so the toast checked below must come from the click.
        ShadowToast.reset();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(shadowOf(chooser).getNextStartedActivity());
        // Stopping the activity checks that the toast survives it.
        controller.pause().stop();
        assertEquals(chooser.getString(R.string.check_ntwrk), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());

        // A 3x3 bitmap saved under frame 0's background address makes the offline chooser treat
        // that frame as cached, so this time the click starts the editor.
        ImageLoader.getInstance().getDiskCache().save("http://backgrounds.example/christmasframes/xmas_trad_1.png",
                Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
        chooser = Robolectric.buildActivity(StyleChooserActivity.class).setup().get();
        grid = chooser.findViewById(R.id.gridView_frames);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        // The cache is cleared before the assertion, so a failing check cannot leave it filled for
        // other tests.
        ImageLoader.getInstance().clearDiskCache();
        assertEquals("xmas_trad_1", ((Frame) next.getSerializableExtra("frame")).frameId);
    }
}
