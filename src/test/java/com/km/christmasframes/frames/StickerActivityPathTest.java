/*
 * Robolectric tests with native graphics drive the frame editor activity from start to finish.
 * They open a frame read from frames.txt, put solid-colour photos into its blocks, send touches
 * and clicks, and check rendered pixels, view state, toasts and started intents. Constant.frame
 * and Constant.pathList are static, so what one step sets is seen by the next step in the same
 * test. The save tests count the files in Constants.OUTPUT. That folder is shared with other
 * tests, so they empty it first.
 */
package com.km.christmasframes.frames;

import static com.km.christmasframes.frames.Editor.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.km.christmasframes.ImageDisplayScreen;
import com.km.christmasframes.R;
import com.km.christmasframes.bean.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityPathTest {

    /**
     * Opaque ARGB colours for the solid test photos; having two of them lets a test tell which
     * block's photo fills a given point.
     */
    private static final int BLUE = 0xFF2196F3, YELLOW = 0xFFFFEB3B;

    @Test
    public void openingAFrameShowsItsBackgroundWithAnAddButtonPerBlock() {
        // The assertions rely on frame 0 having two blocks whose add buttons cover (150,117) and
        // (150,332), while (10,10) shows only the background.
        StickerViewPath view = view(open(frame("frames.txt", 0)));
        assertEquals(2, view.getNumberOfRectInFrame());
        assertColour(FRAME_GREEN, pixel(view, 10, 10));
        assertColour(ADD_RED, pixel(view, 150, 117));
        assertColour(ADD_RED, pixel(view, 150, 332));
    }

    @Test
    public void aBackgroundThatFailsToDownloadToastsAndClosesTheEditor() {
        Frame frame = frame("frames.txt", 0);
        // An unreachable background path makes the download fail. Constant.frame is set as well as
        // the intent extra, so both hold the broken frame.
        frame.bgPath = "missing";
        Constant.frame = frame;
        ActivityController<StickerActivityPath> controller = Robolectric.buildActivity(StickerActivityPath.class,
                new Intent().putExtra("frame", frame)).setup();
        StickerActivityPath editor = controller.get();
        // The background loads asynchronously, so the test waits for the activity to finish itself
        // instead of asserting at once.
        await(editor::isFinishing);
        // Pausing and stopping after the finish checks that the error toast is not cancelled when
        // the editor leaves the screen.
        controller.pause().stop();
        assertEquals(editor.getString(R.string.check_ntwrk), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void photosFillTheirBlocksClippedAndHideTheirButtons() throws Exception {
        StickerActivityPath editor = open(frame("frames.txt", 0));
        StickerViewPath view = view(editor);
        // Filling block 0 hides only that block's button; block 1 keeps its button until it gets
        // its own photo.
        addPhoto(editor, 0, photo(BLUE));
        assertTrue(view.isAddImageButtonRemoved(0));
        assertFalse(view.isAddImageButtonRemoved(1));
        addPhoto(editor, 1, photo(YELLOW));
        assertColour(BLUE, pixel(view, 150, 117));
        // (25,25) is far from the block centre yet still blue, so the photo covers its whole
        // block. (150,225) between the blocks and (10,10) keep the frame colour, so each photo is
        // clipped to its block.
        assertColour(BLUE, pixel(view, 25, 25));
        assertColour(YELLOW, pixel(view, 150, 332));
        assertColour(FRAME_GREEN, pixel(view, 150, 225));
        assertColour(FRAME_GREEN, pixel(view, 10, 10));
    }

    @Test
    public void aCircleFramesPhotoShowsOnlyInItsCircle() throws Exception {
        StickerActivityPath editor = open(frame("frames.txt", 1));
        StickerViewPath view = view(editor);
        addPhoto(editor, 0, photo(BLUE));
        assertTrue(view.isAddImageButtonRemoved(0));
        // (150,30) near the circle's edge is blue, but (65,35) outside the circle keeps the
        // frame's own colour, and the second block still shows its add button.
        assertColour(BLUE, pixel(view, 150, 120));
        assertColour(BLUE, pixel(view, 150, 30));
        assertColour(0xFFB71C1C, pixel(view, 65, 35));
        assertColour(ADD_RED, pixel(view, 150, 330));
    }

    /**
     * One string is stored as both path and radius, so the same helper builds polygon blocks (a
     * list of {x y} corners) and circle blocks (a radius); only the shape string tells them apart.
     */
    private static Block block(String shape, String center, String pathOrRadius) {
        Block block = new Block();
        block.shape = shape;
        block.center = center;
        block.path = pathOrRadius;
        block.radius = pathOrRadius;
        return block;
    }

    @Test
    public void aFrameMixingCirclesAndPolygonsFillsEachBlockByItsShape() throws Exception {
        Frame frame = frame("frames.txt", 0);
        // Replaces frame 0's blocks with five mixed blocks: circles centred at (80,117) with
        // radius 50 and at (230,332) with radius 40, and three rectangles given as four-corner
        // polygons.
        frame.blockList = new ArrayList<>(Arrays.asList(block("circle", "80 117", "50"),
                block("polygon", "215 117", "{150 20},{280 20},{280 215},{150 215}"),
                block("polygon", "60 332", "{20 235},{100 235},{100 430},{20 430}"),
                block("polygon", "140 332", "{100 235},{180 235},{180 430},{100 430}"),
                block("circle", "230 332", "40")));
        StickerActivityPath editor = open(frame);
        StickerViewPath view = view(editor);
        // Photos go into blocks 0, 1 and 4 only, so block 2 at (60,332) must still show its add
        // button.
        addPhoto(editor, 0, photo(BLUE));
        addPhoto(editor, 1, photo(YELLOW));
        addPhoto(editor, 4, photo(BLUE));
        assertColour(BLUE, pixel(view, 80, 117));
        assertColour(YELLOW, pixel(view, 215, 117));
        assertColour(BLUE, pixel(view, 230, 332));
        assertColour(ADD_RED, pixel(view, 60, 332));
    }

    @Test
    public void touchMovesZoomsAndRotatesAPhotoThatStaysClipped() throws Exception {
        StickerActivityPath editor = open(frame("frames.txt", 0));
        StickerViewPath view = view(editor);
        addPhoto(editor, 0, photo(BLUE));
        // The photo's extent from getMinX and getMaxX is the baseline for measuring the drag and
        // the zoom below.
        ImageObjectPath photo = (ImageObjectPath) view.getImages().get(0);
        float[] c = at(view, 150, 117);
        float minX = photo.getMinX(), width = photo.getMaxX() - photo.getMinX();

        // A one-finger drag of 20 pixels to the right must shift the photo's minimum x by exactly
        // 20.
        touch(view, MotionEvent.ACTION_DOWN, 1000, c);
        touch(view, MotionEvent.ACTION_MOVE, 1050, c[0] + 20, c[1]);
        assertEquals(minX + 20, photo.getMinX(), 0.01);

        // The second finger goes down 20 pixels right of the first. The move then puts it 40
        // pixels below the first, so the gap between the fingers doubles from 20 to 40 and the
        // line between them turns from horizontal to vertical. That gives twice the width and an
        // angle of pi/2.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1100,
                c[0] + 20, c[1], c[0] + 40, c[1]);
        touch(view, MotionEvent.ACTION_MOVE, 1150, c[0] + 20, c[1], c[0] + 20, c[1] + 40);
        touch(view, MotionEvent.ACTION_UP, 1200, c[0] + 20, c[1]);
        assertEquals(2 * width, photo.getMaxX() - photo.getMinX(), 0.5);
        assertEquals(Math.PI / 2, photo.getAngle(), 0.01);
        // After the zoom and the rotation, the frame still shows outside and between the blocks,
        // so the transformed photo stays clipped.
        assertColour(FRAME_GREEN, pixel(view, 10, 10));
        assertColour(FRAME_GREEN, pixel(view, 150, 225));
    }

    @Test
    public void doubleTapThenDeleteRemovesThePhotoAndBringsItsButtonBack() throws Exception {
        StickerActivityPath editor = open(frame("frames.txt", 0));
        StickerViewPath view = view(editor);
        // The photo goes into block 1, and the taps target frame point (100,300) inside it.
        addPhoto(editor, 1, photo(BLUE));
        float[] c = at(view, 100, 300);

        // Two taps 150 ms apart make a double tap, which opens an options dialog; choosing item 1
        // leaves the photo in place.
        tap(view, 1000, c);
        tap(view, 1150, c);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(1, view.getImages().size());

        // The second double tap starts at 3000 ms, well after the first pair, so it is not joined
        // to those taps. Item 0 deletes the photo, and block 1's add button returns.
        tap(view, 3000, c);
        tap(view, 3150, c);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(0, view.getImages().size());
        assertFalse(view.isAddImageButtonRemoved(1));
        assertColour(ADD_RED, pixel(view, 150, 332));
    }

    @Test
    public void changingTheFrameKeepsThePhotos() throws Exception {
        StickerActivityPath editor = open(frame("frames.txt", 0));
        String path = photo(BLUE);
        addPhoto(editor, 0, path);
        // Opening the frame chooser stores the current photo paths in Constant.pathList, and the
        // next editor restores its photos from there.
        editor.findViewById(R.id.layoutViewFrames).performClick();
        Intent toChooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Arrays.asList(path), Constant.pathList);

        StyleChooserActivity chooser = Robolectric.buildActivity(StyleChooserActivity.class, toChooser).setup().get();
        GridView grid = chooser.findViewById(R.id.gridView_frames);
        // Picking grid item 1 selects the frame whose id is xmas_trad_2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        StickerActivityPath reopened = open(shadowOf(chooser).getNextStartedActivity());
        StickerViewPath view = view(reopened);
        // Photos are restored asynchronously, so the test waits until the one image is back and
        // block 0's button is hidden.
        await(() -> view.getImages().size() == 1 && view.isAddImageButtonRemoved(0));
        assertEquals("xmas_trad_2", Constant.frame.frameId);
        assertColour(BLUE, pixel(view, 150, 120));

        // A second chooser, built from the same intent, checks that Back returns to the editor
        // with launched_from_chooser_activity set.
        StyleChooserActivity again = Robolectric.buildActivity(StyleChooserActivity.class, toChooser).setup().get();
        again.onBackPressed();
        Intent back = shadowOf(again).getNextStartedActivity();
        assertEquals(StickerActivityPath.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("launched_from_chooser_activity", false));
    }

    /**
     * Lists the saved output files. listFiles returns null when the folder is absent, and that
     * case becomes an empty array.
     */
    static File[] saved() {
        File[] files = new File(Constants.OUTPUT).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesACroppedPngOnlyWhenEveryBlockIsFilled() throws Exception {
        // Earlier saves share the output folder, so it is emptied before the file counts below.
        for (File f : saved()) {
            f.delete();
        }
        StickerActivityPath editor = open(frame("frames.txt", 0));
        StickerViewPath view = view(editor);
        addPhoto(editor, 0, photo(BLUE));
        // With block 1 still empty, Save only shows a prompt toast and writes no file.
        editor.findViewById(R.id.imageViewSave).performClick();
        assertEquals(editor.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().length);

        addPhoto(editor, 1, photo(YELLOW));
        editor.findViewById(R.id.imageViewSave).performClick();
        // Saving finishes asynchronously, so the test waits for the saved toast before it looks
        // for the file.
        await(() -> editor.getString(R.string.saved_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, saved().length);
        Intent viewer = shadowOf(editor).getNextStartedActivity();
        assertEquals(ImageDisplayScreen.class.getName(), viewer.getComponent().getClassName());
        assertEquals(saved()[0].getPath(), viewer.getStringExtra("imgPath"));
        Bitmap png = BitmapFactory.decodeFile(saved()[0].getPath());
        // The PNG is the view cropped by gapRect on each side. For example, a view 300 wide with
        // gapRect.left 10 gives an image 280 wide; the check allows one pixel for rounding.
        assertEquals(Math.round(view.getWidth() - 2 * view.gapRect.left), png.getWidth(), 1);
        assertEquals(Math.round(view.getHeight() - 2 * view.gapRect.top), png.getHeight(), 1);
        assertColour(FRAME_GREEN, png.getPixel(png.getWidth() - 1, png.getHeight() - 1));
        // Image height times 332/450 scales frame y 332 onto the image, so the point falls inside
        // block 1's yellow photo.
        assertColour(YELLOW, png.getPixel(png.getWidth() / 2, png.getHeight() * 332 / 450));
    }

    @Test
    public void theNotchTogglesTheEditOptionsAndBackClosesPanelsFirst() {
        StickerActivityPath editor = open(frame("frames.txt", 0));
        View options = editor.findViewById(R.id.linearLayout_edit_option);
        // The notch toggles the edit options: the first click hides them and the second shows them
        // again.
        editor.findViewById(R.id.imageView_notch).performClick();
        assertEquals(View.GONE, options.getVisibility());
        editor.findViewById(R.id.imageView_notch).performClick();
        assertEquals(View.VISIBLE, options.getVisibility());

        // With the text panel open, the first Back only closes the panel and the temp folder is
        // kept. The second Back finishes the editor and deletes Constant.TEMP.
        editor.findViewById(R.id.layoutViewAddText).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.view_add_text).getVisibility());
        assertFalse(editor.isFinishing());
        assertTrue(new File(Constant.TEMP).exists());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertFalse(new File(Constant.TEMP).exists());
    }
}
