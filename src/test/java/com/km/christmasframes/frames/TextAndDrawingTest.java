/*
 * Robolectric tests for the editor's text and freehand drawing tools. They cover adding text,
 * changing its font and colour, drawing strokes with brush size, colour, undo and redo, and
 * finding both text and strokes in the saved PNG. addText, pick and stroke wrap the UI steps.
 * Picked colours are kept in default shared preferences, color_1 for drawing and color_2 for text,
 * and new text takes its colour from there.
 */
package com.km.christmasframes.frames;

import static com.km.christmasframes.frames.Editor.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.km.christmasframes.R;
import com.km.christmasframes.bean.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndDrawingTest {

    /**
     * Font paths in the order of the five style items; new text gets index 0.
     */
    private static final String[] FONTS = { "fonts/AlexBrush-Regular.ttf", "fonts/Chunkfive.otf",
            "fonts/KaushanScript-Regular.otf", "fonts/Nobile-Regular.ttf", "fonts/Quicksand-Regular.otf" };

    /**
     * Types the text and presses next, then returns the newest image. It returns null only when
     * the view holds no images, so the empty-text check works only on a fresh editor.
     */
    static TextObject addText(StickerActivityPath editor, String text) {
        editor.findViewById(R.id.layoutViewAddText).performClick();
        ((EditText) editor.findViewById(R.id.editText_add_text)).setText(text);
        editor.findViewById(R.id.imageView_next).performClick();
        List<Object> images = view(editor).getImages();
        return images.isEmpty() ? null : (TextObject) images.get(images.size() - 1);
    }

    /** Moves the picker's bars to the colour and presses OK. */
    static void pick(int colour) {
        // Collects the picker's seek bars in layout order and sets the first three as red, green
        // and blue.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<SeekBar> bars = new ArrayList<>();
        findSeekBars(dialog.getWindow().getDecorView(), bars);
        bars.get(0).setProgress(Color.red(colour));
        bars.get(1).setProgress(Color.green(colour));
        bars.get(2).setProgress(Color.blue(colour));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by OK before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void stroke(StickerViewPath view, float x0, float y0, float x1, float y1) {
        // Times 0, 20 and 40 ms give a down, one midpoint move and an up, which make a single
        // stroke.
        touch(view, MotionEvent.ACTION_DOWN, 0, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, 20, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_UP, 40, x1, y1);
    }

    @Test
    public void typedTextIsPlacedInTheFirstFontAndTheKeptColour() {
        StickerActivityPath editor = open(frame("frames.txt", 0));
        // The stored text colour is set before adding text, so the new text must come out yellow.
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putInt("color_2", Color.YELLOW).commit();
        // Empty text adds nothing and shows a toast instead.
        assertTrue(addText(editor, "") == null);
        assertEquals(editor.getString(R.string.msg_empty_text), ShadowToast.getTextOfLatestToast());

        TextObject text = addText(editor, "Noel");
        assertEquals("Noel", text.getCurrentText());
        assertEquals(FONTS[0], text.getFont());
        assertEquals(Color.YELLOW, text.getColor());
        assertEquals(editor.getString(R.string.msg_text_added), ShadowToast.getTextOfLatestToast());
        // After a successful add, the input field is cleared.
        assertEquals("", ((EditText) editor.findViewById(R.id.editText_add_text)).getText().toString());
        assertEquals(1, view(editor).getImages().size());
    }

    @Test
    public void eachFontItemRecreatesTheLastTextWhereItStoodAndTheColourIsKept() {
        StickerActivityPath editor = open(frame("frames.txt", 0));
        TextObject text = addText(editor, "Joy");
        StickerViewPath view = view(editor);
        ViewGroup styles = editor.findViewById(R.id.linearLayout_text_styles);
        assertEquals(5, styles.getChildCount());
        // Each style item replaces the text rather than adding one: image 0 takes the new font but
        // keeps its words and centre, and the count stays 1.
        for (int i = 0; i < 5; i++) {
            styles.getChildAt(i).performClick();
            TextObject again = (TextObject) view.getImages().get(0);
            assertEquals(FONTS[i], again.getFont());
            assertEquals("Joy", again.getCurrentText());
            assertEquals(text.getCenterX(), again.getCenterX(), 0.01);
            assertEquals(text.getCenterY(), again.getCenterY(), 0.01);
        }
        assertEquals(1, view.getImages().size());

        editor.findViewById(R.id.imageView_color).performClick();
        pick(0xFF3366CC);
        assertEquals(0xFF3366CC, PreferenceManager.getDefaultSharedPreferences(editor).getInt("color_2", 0));
        // The picked colour is saved under color_2 and used for the next text.
        assertEquals(0xFF3366CC, addText(editor, "Peace").getColor());
    }

    @Test
    public void drawingStrokesFollowsBrushAndColourWithUndoAndRedo() {
        StickerActivityPath editor = open(frame("frames.txt", 0));
        StickerViewPath view = view(editor);
        editor.findViewById(R.id.layoutViewDrawFreehand).performClick();
        // The picked stroke colour is saved under color_1.
        editor.findViewById(R.id.imageViewColorbtn).performClick();
        pick(Color.MAGENTA);
        assertEquals(Color.MAGENTA, PreferenceManager.getDefaultSharedPreferences(editor).getInt("color_1", 0));
        stroke(view, 10, 10, 10, 200);
        assertEquals(1, view.mDrawingList.size());
        // The default brush width is 10.
        assertEquals(10f, view.mDrawingList.get(0).getPaint().getStrokeWidth(), 0);
        assertEquals(Color.MAGENTA, draw(view).getPixel(10, 100));

        ((SeekBar) editor.findViewById(R.id.seekbar_brushsize)).setProgress(3);
        stroke(view, 30, 10, 30, 200);
        ((SeekBar) editor.findViewById(R.id.seekbar_brushsize)).setProgress(50);
        stroke(view, 60, 10, 60, 200);
        assertEquals(10f, view.mDrawingList.get(1).getPaint().getStrokeWidth(), 0);
        assertEquals(50f, view.mDrawingList.get(2).getPaint().getStrokeWidth(), 0);

        // Undo removes the last stroke from the list and from the drawing; redo puts it back.
        editor.findViewById(R.id.imageViewUndoClick).performClick();
        assertEquals(2, view.mDrawingList.size());
        assertTrue(draw(view).getPixel(60, 100) != Color.MAGENTA);
        editor.findViewById(R.id.imageViewRedoClick).performClick();
        assertEquals(3, view.mDrawingList.size());

        // After Done, new strokes no longer add to the list.
        editor.findViewById(R.id.imageViewDoneClick).performClick();
        stroke(view, 90, 10, 90, 200);
        assertEquals(3, view.mDrawingList.size());
    }

    @Test
    public void theSavedPngHoldsTextAndStrokes() throws Exception {
        for (File f : StickerActivityPathTest.saved()) {
            f.delete();
        }
        StickerActivityPath editor = open(frame("frames.txt", 0));
        StickerViewPath view = view(editor);
        // Black photos fill both blocks, so cyan and yellow pixels can only come from the stroke
        // and the text.
        addPhoto(editor, 0, photo(Color.BLACK));
        addPhoto(editor, 1, photo(Color.BLACK));
        PreferenceManager.getDefaultSharedPreferences(editor).edit().putInt("color_2", Color.YELLOW).commit();
        addText(editor, "WWWW");
        editor.findViewById(R.id.imageView_done_text).performClick();
        editor.findViewById(R.id.layoutViewDrawFreehand).performClick();
        editor.findViewById(R.id.imageViewColorbtn).performClick();
        pick(Color.CYAN);
        float[] a = at(view, 40, 20), b = at(view, 40, 200);
        stroke(view, a[0], a[1], b[0], b[1]);
        editor.findViewById(R.id.imageViewDoneClick).performClick();
        editor.findViewById(R.id.imageViewSave).performClick();
        await(() -> editor.getString(R.string.saved_msg).equals(ShadowToast.getTextOfLatestToast()));

        Bitmap png = BitmapFactory.decodeFile(StickerActivityPathTest.saved()[0].getPath());
        // Only exact colour matches count, so the thresholds of 500 and 50 must be met by solid
        // pixels, not blended edges.
        int cyan = 0, yellow = 0;
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                cyan += png.getPixel(x, y) == Color.CYAN ? 1 : 0;
                yellow += png.getPixel(x, y) == Color.YELLOW ? 1 : 0;
            }
        }
        assertTrue("stroke pixels " + cyan, cyan > 500);
        assertTrue("text pixels " + yellow, yellow > 50);
    }
}
