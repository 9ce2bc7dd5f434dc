/*
 * Helpers that open StickerActivityPath with a frame from the asset templates and work it as a
 * user would. They wait on the main looper, map frame-bitmap points to view pixels, build touch
 * events, make solid-colour photos, and add a photo by tapping a block's button and answering the
 * picker. Results are checked by rendering the view to a bitmap and comparing colours with a
 * tolerance.
 */
package com.km.christmasframes.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.km.christmasframes.R;
import com.km.christmasframes.customgallery.ImagePickerActivity;
import com.km.christmasframes.util.ResponseParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Opens the editor as the chooser does and works it as a user would. */
class Editor {

    static final int FRAME_GREEN = 0xFF1B5E20, ADD_RED = 0xFFC62828;

    /** Idles the main looper until the condition holds, while other threads do their work. */
    static void await(BooleanSupplier condition) {
        // Up to 300 rounds of idling and a 20 ms sleep, about six seconds, then the assertion
        // fails with "timed out".
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Frame frame(String file, int index) {
        return ResponseParser.getAssetTemplateList(RuntimeEnvironment.getApplication(), file).get(index);
    }

    static StickerActivityPath open(Frame frame) {
        // Constant.frame is set too, because addPhoto reads the block centres from it.
        Constant.frame = frame;
        return open(new Intent(RuntimeEnvironment.getApplication(), StickerActivityPath.class)
                .putExtra("frame", frame).putExtra("frame_number", 11)
                .putExtra("launched_from_chooser_activity", false));
    }

    static StickerActivityPath open(Intent intent) {
        StickerActivityPath editor = Robolectric.buildActivity(StickerActivityPath.class, intent).setup().get();
        // Returns only once the view's background is set, which happens after setup returns.
        await(() -> view(editor).getBitmap() != null);
        return editor;
    }

    static StickerViewPath view(Activity editor) {
        return editor.findViewById(R.id.sticker);
    }

    /** A point of the frame bitmap, in view pixels. */
    static float[] at(StickerViewPath view, float x, float y) {
        // One scale serves both axes because setBitmap keeps the aspect. Example: a 1000-wide
        // bitmap in a 1080-wide view with no side gap gives 1.08, so (500, 500) maps to (540, 540
        // + the top gap).
        float scale = (view.getWidth() - 2 * view.gapRect.left) / view.getBitmap().getWidth();
        return new float[] { x * scale + view.gapRect.left, y * scale + view.gapRect.top };
    }

    /**
     * xy holds one x, y pair per finger, with pointer ids 0 to n - 1; action is passed unchanged,
     * so a multi-finger action must already carry its pointer index.
     */
    static MotionEvent event(int action, long time, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    static void touch(View view, int action, long time, float... xy) {
        view.dispatchTouchEvent(event(action, time, xy));
    }

    static void tap(View view, long time, float[] xy) {
        // Down and up are 50 ms apart, so two taps at the same point close in time count as a
        // double tap.
        touch(view, MotionEvent.ACTION_DOWN, time, xy);
        touch(view, MotionEvent.ACTION_UP, time + 50, xy);
    }

    /** A photo of one colour, as a file that the gallery could hold. */
    static String photo(int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Taps the block's add button and answers the gallery picker with the photo. */
    static void addPhoto(StickerActivityPath editor, int block, String path) {
        StickerViewPath view = view(editor);
        Frame frame = Constant.frame;
        // A block centre is stored as "x y" in frame-bitmap pixels.
        String[] centre = frame.blockList.get(block).center.split(" ");
        tap(view, 0, at(view, Integer.parseInt(centre[0]), Integer.parseInt(centre[1])));
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        int before = view.getImages().size();
        // Answers the started picker as if the user chose this file.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", path));
        // The main looper is not idled here, so the image count must stay the same until the main
        // thread runs.
        assertUntouchedUntilTheMainThreadRuns(view, before);
        await(() -> view.getImages().size() == before + 1);
        // A last idle lets the main-thread work that follows the add finish before the caller
        // checks the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** While the photo loads, nothing but the main thread may change the view's images. */
    static void assertUntouchedUntilTheMainThreadRuns(StickerViewPath view, int images) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertEquals(images, view.getImages().size());
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int pixel(StickerViewPath view, float x, float y) {
        float[] p = at(view, x, y);
        // The frame point is mapped to view pixels and truncated to whole pixels before sampling.
        return draw(view).getPixel((int) p[0], (int) p[1]);
    }

    static void assertColour(int expected, int actual) {
        // Each channel may differ by up to 8 to allow for scaling and filtering, but the pixel
        // must be fully opaque.
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 8
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 8
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8
                        && Color.alpha(actual) == 255);
    }

    /**
     * Collects SeekBars depth first, in child order, without looking inside a SeekBar.
     */
    static void findSeekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findSeekBars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
