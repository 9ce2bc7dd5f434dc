/*
 * Inserts two images into the media store, then checks that the picker lists both and that a tap
 * returns RESULT_OK with that image's path and closes. With an empty store, the grid has no items
 * and Back gives RESULT_CANCELED.
 */
package com.km.christmasframes.customgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.GridView;

import com.km.christmasframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    @Test
    public void listsTheDevicesImagesAndReturnsTheTappedOnesPath() {
        // RELATIVE_PATH "DCIM/" makes each stored path contain /DCIM/ followed by the file name,
        // which the assertion below looks for.
        for (String name : new String[] { "a.jpg", "b.jpg" }) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridView_images);
        assertEquals(2, grid.getAdapter().getCount());

        // Taps position 1, the second item in the adapter's order.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Both names are looked for in the two items together, so the test does not depend on
        // which image is listed first.
        String listed = grid.getAdapter().getItem(0) + " " + grid.getAdapter().getItem(1);
        assertTrue(listed, listed.contains("/DCIM/a") && listed.contains("/DCIM/b"));
        // The returned path must be the adapter's item at the tapped position.
        assertEquals(grid.getAdapter().getItem(1), shadowOf(picker).getResultIntent().getStringExtra("path"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withNoImagesTheGridIsEmptyAndBackCancels() {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        assertEquals(0, ((GridView) picker.findViewById(R.id.gridView_images)).getAdapter().getCount());
        // With no tap, Back leaves the default result of RESULT_CANCELED.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
