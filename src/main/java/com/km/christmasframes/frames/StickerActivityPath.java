/*
 * Runs the screen where the user fills a photo frame, adds text and freehand drawing, and saves
 * the result. After the first layout gives the view size, getFrameData parses each block's center
 * and its outline or circle radius. It then downloads the frame background and places add-photo
 * buttons at the centers. Tapping a button stores the slot in choice and opens the picker.
 * onActivityResult decodes the picked photo off the UI thread, lenghtyTask builds a clip Path
 * mapped from background-bitmap pixels to view pixels through mapPoints, and loadIntoView hands it
 * to the view on the UI thread. Saving renders the view, crops its transparent edges and writes a
 * PNG in SaveOutputAsynchTask.
 */
package com.km.christmasframes.frames;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.christmasframes.ApplicationController;
import com.km.christmasframes.ImageDisplayScreen;
import com.km.christmasframes.R;
import com.km.christmasframes.bean.Constants;
import com.km.christmasframes.customgallery.ImagePickerActivity;
import com.km.christmasframes.pinchtozoom.Drawing;
import com.km.christmasframes.util.BitmapUtil;
import com.km.christmasframes.util.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * The view calls onClickListener when a slot's add-photo button is tapped and onDoubleTapListener
 * when a placed object is double-tapped.
 */
public class StickerActivityPath extends Activity implements View.OnClickListener, StickerViewPath.TapListener,
        StickerViewPath.ClickListener {
    private StickerViewPath mStickerView;
    /**
     * Request code for a frame-chooser result. onActivityResult handles it by clearing all placed
     * images and re-reading the frame's blocks.
     */
    private static final int ACTION_FRAME_CHOOSER = 3987;
    private ImageView imageViewtext, imageViewFreehand;
    private LinearLayout seekbar_layout, mLinearLayoutEditOption;
    private RelativeLayout mRelativeLayoutRootEdit, mLayoutAddTextRoot;
    private ImageView mImageViewNotch;
    private View layouttopBarFreeHand, mViewAddText, mViewAddTextMain, mViewAddTextFont;
    private CustomTouchPath.PointInfo tempPointInfo;
    private Toast nwToast;

    private EditText mEditTextAddText;
    private SeekBar seekbarBrushSize;
    private int mBrushSize;
    private CustomAddText mCustomText;
    private ProgressDialog mProgressLoading;
    /**
     * Slot number of the last tapped add-photo button, counted from 1. lenghtyTask subtracts 1 to
     * index mCenterPoint, pointListBlock and mRadius.
     */
    private int choice;
    /**
     * Width and height of the sticker view, filled once in onGlobalLayout. They are zero until
     * then, and mapPoints and the photo decoding both read them.
     */
    private Point point = new Point();
    private Frame mFrame;
    private Bitmap bg_btn;
    private Intent intent;
    /**
     * Frame number passed in by the launching intent, or -1 when absent. It is handed back to the
     * chooser when the user switches frames.
     */
    private int mExtraFrameNumber;
    /**
     * True when launched from the chooser. The frame then comes from Constant.frame, and the slots
     * are refilled from Constant.pathList once the background has loaded.
     */
    private boolean flag;
    private static final int REQUEST_IMAGE_GALLERY = 100;
    ArrayList<String> imageList;
    /**
     * Ratio of view pixels to background-bitmap pixels, set as a side effect of mapPoints. Path
     * building in lenghtyTask and lenghtyAddTask multiplies block coordinates by these, so they
     * stay zero until mapPoints has run once.
     */
    private float mScaleX, mScaleY;
    boolean isBottom = true;
    private ProgressDialog pd = null;
    /**
     * Outline points per block, in background-bitmap pixels. The list is indexed like mCenterPoint
     * and mRadius, and a circle block holds an empty list.
     */
    private ArrayList<ArrayList<Point>> pointListBlock = new ArrayList<ArrayList<Point>>();
    private ArrayList<Point> mCenterPoint = new ArrayList<Point>();
    /**
     * getFrameData replaces this with an array sized to the block count, so the initial length
     * does not limit the number of blocks.
     */
    private int[] mRadius = new int[4];
    private ImageLoader mImageLoader;
    private ArrayList<Block> block = new ArrayList<Block>();
    private ProgressDialog mProgressDialog;
    boolean isFrameClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_path);

        nwToast = getNwToast();

        // Shown while the frame background downloads and dismissed by every end state of that
        // load.
        mProgressLoading = new ProgressDialog(StickerActivityPath.this);
        mProgressLoading.setMessage("Loading Image...");
        mProgressLoading.setCancelable(false);

        // Used by SaveOutputAsynchTask to block input while the PNG is written.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Saving Image...");
        mProgressDialog.setCancelable(false);

        mViewAddTextMain = StickerActivityPath.this.findViewById(R.id.layout_add_text_main);
        mViewAddTextFont = StickerActivityPath.this.findViewById(R.id.layout_add_text_font);


        mImageLoader = ImageLoader.getInstance();

        imageViewtext = (ImageView) findViewById(R.id.imageViewAddText);
        imageViewFreehand = (ImageView) findViewById(R.id.imageViewDrawFreehand);
        mLinearLayoutEditOption = (LinearLayout) findViewById(R.id.linearLayout_edit_option);
        mRelativeLayoutRootEdit = (RelativeLayout) findViewById(R.id.linearLayout_root_edit_options);

        layouttopBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
        mImageViewNotch = (ImageView) findViewById(R.id.imageView_notch);
        seekbar_layout = (LinearLayout) findViewById(R.id.seekbar_layout);
        seekbarBrushSize = (SeekBar) findViewById(R.id.seekbar_brushsize);
        // The bar runs from 0 to 50 and starts at 10. The listener below keeps brush sizes between
        // 10 and 50.
        seekbarBrushSize.setMax(50);
        seekbarBrushSize.setProgress(10);

        seekbarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values under 10 are raised to 10, so dragging to 3 still gives a brush size of
                // 10.
                progress = progress < 10 ? 10 : progress;
                mBrushSize = progress;
                mStickerView.setBrushSize(mBrushSize);
            }
        });

        ArrayList<String> mSizeList = new ArrayList<String>();
        String[] arrays = getResources().getStringArray(R.array.fontSize);
        for (int i = 0; i < arrays.length; i++) {
            mSizeList.add(arrays[i]);
        }

        pd = new ProgressDialog(StickerActivityPath.this);
        pd.setTitle("Please Wait!");
        pd.setCancelable(false);
        pd.setMessage("Creating Collage");

        imageViewtext = (ImageView) findViewById(R.id.imageViewAddText);
        imageViewFreehand = (ImageView) findViewById(R.id.imageViewDrawFreehand);
        mLinearLayoutEditOption = (LinearLayout) findViewById(R.id.linearLayout_edit_option);
        mRelativeLayoutRootEdit = (RelativeLayout) findViewById(R.id.linearLayout_root_edit_options);

        layouttopBarFreeHand = findViewById(R.id.layouttopBarFreeHand);
        mImageViewNotch = (ImageView) findViewById(R.id.imageView_notch);

        mViewAddText = findViewById(R.id.view_add_text);
        mViewAddTextMain = findViewById(R.id.layout_add_text_main);
        mViewAddTextFont = findViewById(R.id.layout_add_text_font);

        // The temporary folder is created here and deleted recursively by backPressedCall when the
        // screen is left.
        File mOutputFolder = new File(Constant.TEMP);
        if (!mOutputFolder.exists()) {
            mOutputFolder.mkdirs();
        }
        // Unscaled add-photo icon decoded once. addButtons places it at every block center.
        bg_btn = getBitmap(R.drawable.ic_addphoto_normal, false);

        mEditTextAddText = (EditText) findViewById(R.id.editText_add_text);
        mStickerView = (StickerViewPath) findViewById(R.id.sticker);
        mStickerView.setOnTapListener(this);
        mStickerView.setOnButtonClickListener(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The drawing colour is restored from the "color_1" preference, white by default. The
        // colour picker writes the same key.
        int initialValue = prefs.getInt("color_1", Color.WHITE);
        mStickerView.setDrawColor(initialValue);

        // The view has no width or height before its first layout, and mapPoints and the photo
        // decoding need both. Frame loading is therefore deferred until that layout.
        mStickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once. Later layout passes would
                // otherwise reload the frame and its background again.
                mStickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                point.x = mStickerView.getWidth();
                point.y = mStickerView.getHeight();

                intent = getIntent();
                flag = intent.getBooleanExtra(Constant.EXTRA_IS_LAUNCHED_FROM_CHOOSER_ACTIVITY, false);

                mExtraFrameNumber = intent.getIntExtra(Constant.EXTRA_LAST_FRAME_NUMBER, -1);

                // Both branches call getFrameData. They differ only in where the frame comes from:
                // the shared Constant.frame when returning from the chooser, or the serialized
                // "frame" extra otherwise.
                if (flag) {
                    mFrame =   Constant.frame;
                    getFrameData();

                } else {
                    mFrame = (Frame) intent.getSerializableExtra("frame");
                    getFrameData();
                }

                mStickerView.invalidate();
            }
        });

        // CustomAddText needs the sticker view, the add-text panel and the display size, so it is
        // built after those views are found.
        loadCustomTextToView();
        // Reports a screen view for this screen to the analytics tracker.
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.setScreenName("StickerActivityPath");
        t.send(new HitBuilders.AppViewBuilder().build());

        if (AdMobManager.isReady(getApplication())) {
            AdMobManager.show();
        }
    }

    /**
     * Builds the centered network-error toast once. getFrameData reuses it, and onStop cancels it.
     */
    @SuppressLint("ShowToast")
    private Toast getNwToast() {
        Toast nw = Toast.makeText(this, getString(R.string.check_ntwrk), Toast.LENGTH_LONG);
        nw.setGravity(Gravity.CENTER, 0, 0);
        return nw;
    }

    /**
     * Refills the slots with the photos stored in Constant.pathList, photo i into block i. The
     * count is the smaller of the two sizes, so 5 stored paths and 3 blocks fill 3 slots. Decoding
     * runs in doInBackground, and each photo reaches the view through loadIntoView. The add-photo
     * buttons of the filled slots are removed together in onPostExecute.
     */
    private void loadImage() {
        new AsyncTask<String, Integer, Bitmap>() {
            ProgressDialog pdDialog;
            int size = 0;

            @Override
            protected void onPreExecute() {
                pdDialog = new ProgressDialog(StickerActivityPath.this);
                pdDialog.setMessage("Loading picture in frame");
                pdDialog.setCancelable(false);
                size = 0;
                pdDialog.show();
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                // Caps the loop at the block count, so photos beyond the last block are dropped
                // and fewer photos leave the remaining slots empty.
                if (Constant.pathList.size() > mFrame.blockList.size()) {
                    size = mFrame.blockList.size();
                } else {
                    size = Constant.pathList.size();
                }
                for (int i = 0; i < size; i++) {
                    lenghtyTaskReloadImages(Constant.pathList.get(i), i);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {

                pdDialog.dismiss();

                // lenghtyTaskReloadImages passes -1 to loadIntoView, so the buttons for indices 0
                // to size - 1 are removed here instead.
                for (int i = 0; i < size; i++) {
                    mStickerView.removeButton(i);
                }
                mStickerView.invalidate();
            }
        }.execute();
    }

    /**
     * Parses the current frame's blocks into mCenterPoint, pointListBlock and mRadius, then
     * downloads the background. When the download completes, the buttons are placed, and slots are
     * refilled when flag is set. A malformed number in a center, path or radius string makes
     * Integer.valueOf throw NumberFormatException. When mFrame is null, only the panel and dialog
     * reset at the end runs.
     */
    private void getFrameData() {
        if (mFrame != null) {
            mCenterPoint.clear();
            pointListBlock.clear();
            block.clear();
            block = mFrame.blockList;
            // One entry per block, so the radius lookup by block index is in range. Entries for
            // non-circle blocks stay 0.
            mRadius = new int[block.size()];
            for (int i = 0; i < block.size(); i++) {
                // A center is two integers separated by a space, for example "120 340" becomes the
                // point (120, 340).
                String[] cenArray = block.get(i).center.split(" ");
                Point centerPoint = new Point();
                centerPoint.x = Integer.valueOf(cenArray[0]);
                centerPoint.y = Integer.valueOf(cenArray[1]);
                mCenterPoint.add(centerPoint);
                // A circle block adds a radius and an empty point list. Every other shape adds its
                // points, so the point lists stay in block order.
                if (!block.get(i).shape.equalsIgnoreCase(Constant.CIRLCE_SHAPE)) {
                    // An outline is a comma-separated list of points. Each point may be wrapped in
                    // braces, for example "{10 20},{30 40}" gives (10, 20) and (30, 40).
                    String[] results = block.get(i).path.split(",");
                    ArrayList<Point> pointListPath = new ArrayList<Point>();
                    for (int j = 0; j < results.length; j++) {
                        String blockPath = results[j];
                        String[] point = blockPath.trim().replace("{", "")
                                .replace("}", "").split(" ");
                        Point pointPath = new Point();
                        pointPath.x = Integer.valueOf(point[0]);
                        pointPath.y = Integer.valueOf(point[1]);
                        pointListPath.add(pointPath);
                    }
                    pointListBlock.add(pointListPath);
                } else {
                    // The radius is stored at the block's own index.
                    mRadius[i] = Integer.valueOf(block.get(i).radius);
                    pointListBlock.add(new ArrayList<Point>());
                }
            }
            // The background is fetched by the image loader as a PNG named by mFrame.bgPath. The
            // listener below runs on its callbacks.
            mImageLoader.loadImage("http://backgrounds.example/christmasframes/" + mFrame.bgPath + ".png",
                    new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    mProgressLoading.show();
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    mProgressLoading.dismiss();
                    nwToast.show();
                    // The screen cannot work without a background, so a failed download shows the
                    // network toast and closes the activity.
                    finish();
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    mProgressLoading.dismiss();
                    mStickerView.setBitmap(arg2);
                    // Buttons are placed from the block centers and the view size only after the
                    // background bitmap is set on the view.
                    mStickerView.addButtons(bg_btn, point, mCenterPoint);
                    mStickerView.invalidate();
                    // The slots are refilled only after setBitmap, because mapPoints reads the
                    // background bitmap's width and height.
                    if (flag) {
                        loadImage();
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    mProgressLoading.dismiss();
                }
            });
        }
        mStickerView.invalidate();
        // The add-text panel is hidden whenever frame data is loaded or reloaded.
        mLayoutAddTextRoot = (RelativeLayout) findViewById(R.id.view_add_text);
        mLayoutAddTextRoot.setVisibility(View.GONE);

        pd = new ProgressDialog(StickerActivityPath.this);
        pd.setTitle("Please Wait!");
        pd.setCancelable(false);
        pd.setMessage("Creating Collage");
    }


    /**
     * Toggles the edit-options panel. Each direction plays its slide animation and swaps the notch
     * icon so it points the other way.
     */
    public void onClickEditNotch(View v) {
        if (mLinearLayoutEditOption.isShown()) {
            mLinearLayoutEditOption.startAnimation(AnimationUtils
                    .loadAnimation(StickerActivityPath.this, R.anim.right_to_left_seekbar));
            mLinearLayoutEditOption.setVisibility(View.GONE);
            mImageViewNotch.setImageResource(R.drawable.selector_notch_drag_out);
        } else {
            mLinearLayoutEditOption.startAnimation(AnimationUtils
                    .loadAnimation(StickerActivityPath.this, R.anim.right_to_left));
            mLinearLayoutEditOption.setVisibility(View.VISIBLE);
            mImageViewNotch.setImageResource(R.drawable.selector_notch_drag_in);


        }
    }


    /**
     * Returns a uniformly chosen element. An empty array makes Random.nextInt(0) throw
     * IllegalArgumentException.
     */
    public static int getRandom(int[] array) {
        int rnd = new Random().nextInt(array.length);
        return array[rnd];
    }

    /**
     * Shows a non-cancelable network-error dialog. Pressing OK opens the style chooser with the
     * collage flag false and closes this screen.
     */
    private void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        // set dialog message
        alertDialogBuilder.setMessage(getString(R.string.check_ntwrk))
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int id) {
                                // if this button is clicked, close
                                // current activity
                                dialog.cancel();
                                Intent intent = new Intent(
                                        StickerActivityPath.this,
                                        StyleChooserActivity.class);
                                intent.putExtra(Constant.EXTRA_IS_CALLED_FROM_COLLAGE_ACTIVITY, false);
                                startActivity(intent);
                                finish();
                            }
                        }

                );

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Writing happens on the background task, which reports a failed save with its own toast.
     */
    private void saveOutput(Bitmap display) throws FileNotFoundException {
        new SaveOutputAsynchTask(display).execute();
    }

    /**
     * Builds the file name from the current time to the second: fourteen digits followed by
     * ".png".
     */
    public static String getCurrentImageName() {
        DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        String imageName = fmt.format(new Date()) + ".png";
        return imageName;
    }

    /**
     * Runs when a slot's add-photo button is tapped. The 1-based slot number is stored before the
     * picker opens, so the result can be placed into that slot. Freehand mode is turned off and
     * both tool icons are reset to their normal state.
     */
    @Override
    public void onClickListener(int choice) {
        this.choice = choice;

        mStickerView.setFreHandDrawMode(false);
        imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
        imageViewFreehand.setImageResource(R.drawable.btn_draw_normal);

        showPhotoSelectDialog();

    }

    /**
     * The picker's result returns to onActivityResult under REQUEST_IMAGE_GALLERY.
     */
    private void showPhotoSelectDialog() {
        Intent intent = new Intent(this, ImagePickerActivity.class);
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }

    /**
     * A picked image path is read from the "path" extra, or failing that from the first entry of
     * "image_list". Any exception here, such as an empty image list, is caught and only printed. A
     * non-OK result sets RESULT_CANCELED on this activity for its own caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The intent field is replaced by the result data, which may be null.
            intent = data;
            if (resultCode == RESULT_OK) {

                switch (requestCode) {
                    case REQUEST_IMAGE_GALLERY:
                        if (resultCode == RESULT_OK && data != null) {
                            String resulPath;
                            resulPath = data.getStringExtra("path");
                            if (resulPath == null) {

                                imageList = data.getStringArrayListExtra("image_list");
                                if (imageList != null) {
                                    resulPath = imageList.get(0);

                                }
                            }
                            if (resulPath != null) {
                                // Decoding and path building run off the UI thread. The task
                                // returns null, because the photo reaches the view through
                                // loadIntoView.
                                new AsyncTask<String, Integer, Bitmap>() {
                                    ProgressDialog pdDialog;

                                    @Override
                                    protected void onPreExecute() {
                                        pdDialog = new ProgressDialog(StickerActivityPath.this);
                                        pdDialog.setMessage("Loading picture in frame");
                                        pdDialog.setCancelable(false);
                                        pdDialog.show();
                                    }

                                    @Override
                                    protected Bitmap doInBackground(String... params) {
                                        lenghtyTask(params[0]);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Bitmap result) {

                                        pdDialog.dismiss();
                                        mStickerView.invalidate();

                                    }
                                }.execute(resulPath);
                            }
                        }
                        break;
                    // Reached for the frame-chooser request code. It clears all placed images
                    // before re-parsing, so old photos do not stay on the new frame.
                    case ACTION_FRAME_CHOOSER:
                        mStickerView.removeAllImages();
                        getFrameData();
                        break;


                }
            } else {
                setResult(RESULT_CANCELED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Places a photo into slot choice - 1. The photo is decoded with half the view size as the
     * bounds passed to BitmapUtil. A block with outline points becomes a polygon clip path. A
     * block with an empty list is treated as a circle, using its center and radius. w and h are
     * zero, so frameRect is a zero-size rect at the block center.
     */
    private void lenghtyTask(String url) {
        Path path = new Path();
        boolean flag = true;

        float centerX = mCenterPoint.get(choice - 1).x;
        float centerY = mCenterPoint.get(choice - 1).y;
        float w = 0, h = 0;

        Bitmap mbitmap = BitmapUtil.getBitmapFromUri(this, point.x / 2, point.y / 2, true, null, url);
        // getFrameData leaves an empty point list only for circle blocks, so a non-empty list
        // selects the polygon branch.
        if (pointListBlock.get(choice - 1).size() > 0) {
            RectF frameRect = new RectF(centerX - (w / 2), centerY - (h / 2), centerX + (w / 2), centerY + (h / 2));
            // mapPoints must run before the loop, because it sets the mScaleX and mScaleY the loop
            // reads. Each point maps as scale times coordinate plus the gap, for example (200,
            // 100) at scale 0.5 with gaps of 40 and 30 becomes (140, 80).
            RectF points = mapPoints(point, frameRect);
            ArrayList<Point> blockPoints = pointListBlock.get(choice - 1);
            for (int i = 0; i < blockPoints.size(); i++) {
                // This local flag shadows the field and is true only for the first point, which
                // starts the path with moveTo. Each later point adds a line with lineTo.
                if (flag) {
                    flag = false;
                    path.moveTo(mScaleX * blockPoints.get(i).x + mStickerView.gapRect.left, mScaleY * blockPoints.get(i).y + mStickerView.gapRect.top);
                } else {
                    path.lineTo(mScaleX * blockPoints.get(i).x + mStickerView.gapRect.left, mScaleY * blockPoints.get(i).y + mStickerView.gapRect.top);
                }
            }
            Resources res = getResources();
            ImageObjectPath img = new ImageObjectPath(mbitmap, res);
            img.setOriginalRect(frameRect);
            img.setUrl(url);
            img.setBorder(false);
            // Passing choice - 1 hides the add-photo button of the slot just filled.
            loadIntoView(img, points, path, choice - 1);

        } else {

            // This RectF packs the circle into its fields: left and top hold the center, and right
            // and bottom both hold the radius. After mapPoints, left and top are the center in
            // view pixels. bottom becomes radius * mScaleY + gapRect.bottom, and addCircle takes
            // the gap off again for the radius. Example: center (500, 400), radius 200, scale 0.5
            // and gaps of 40 give center (290, 240) and radius 100.
            RectF rectCircle = new RectF(mCenterPoint.get(choice - 1).x, mCenterPoint.get(choice - 1).y, mRadius[choice - 1], mRadius[choice - 1]);
            rectCircle = mapPoints(point, rectCircle);

            path.addCircle(rectCircle.left, rectCircle.top, rectCircle.bottom - mStickerView.gapRect.bottom, Path.Direction.CW);
            Resources res = getResources();
            ImageObjectPath img = new ImageObjectPath(mbitmap, res);
            img.setOriginalRect(rectCircle);
            img.setUrl(url);
            img.setBorder(false);
            loadIntoView(img, rectCircle, path, choice - 1);
        }
    }


    /**
     * Works like lenghtyTask but for an explicit block index. It passes -1 to loadIntoView, so no
     * button is removed here, and loadImage removes the filled slots' buttons after all photos
     * load.
     */
    private void lenghtyTaskReloadImages(String url, int index) {
        Path path = new Path();
        boolean flag = true;

        float centerX = mCenterPoint.get(index).x;
        float centerY = mCenterPoint.get(index).y;
        float w = 0, h = 0;

        Bitmap mbitmap = BitmapUtil.getBitmapFromUri(this, point.x / 2, point.y / 2, true, null, url);
        if (pointListBlock.get(index).size() > 0) {
            RectF frameRect = new RectF(centerX - (w / 2), centerY - (h / 2), centerX + (w / 2), centerY + (h / 2));
            RectF points = mapPoints(point, frameRect);
            ArrayList<Point> blockPoints = pointListBlock.get(index);
            for (int i = 0; i < blockPoints.size(); i++) {
                if (flag) {
                    flag = false;
                    path.moveTo(mScaleX * blockPoints.get(i).x + mStickerView.gapRect.left, mScaleY * blockPoints.get(i).y + mStickerView.gapRect.top);
                } else {
                    path.lineTo(mScaleX * blockPoints.get(i).x + mStickerView.gapRect.left, mScaleY * blockPoints.get(i).y + mStickerView.gapRect.top);
                }
            }
            Resources res = getResources();
            ImageObjectPath img = new ImageObjectPath(mbitmap, res);
            img.setOriginalRect(frameRect);
            img.setUrl(url);
            img.setBorder(false);
            loadIntoView(img, points, path, -1);

        } else {

            // The circle is packed the same way as in lenghtyTask: center in left and top, radius
            // in right and bottom.
            RectF rectCircle = new RectF(mCenterPoint.get(index).x, mCenterPoint.get(index).y, mRadius[index], mRadius[index]);
            rectCircle = mapPoints(point, rectCircle);

            path.addCircle(rectCircle.left, rectCircle.top, rectCircle.bottom - mStickerView.gapRect.bottom, Path.Direction.CW);
            Resources res = getResources();
            ImageObjectPath img = new ImageObjectPath(mbitmap, res);
            img.setOriginalRect(rectCircle);
            img.setUrl(url);
            img.setBorder(false);
            loadIntoView(img, rectCircle, path, -1);
        }
    }

    /**
     * The loading threads hand their photo over here, so that the view is changed only on the UI
     * thread, which draws it. filledBlock is the block whose add button to hide, or -1 for none.
     */
    private void loadIntoView(final ImageObjectPath img, final RectF rect, final Path path, final int filledBlock) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStickerView.init(img);
                mStickerView.loadImages(getBaseContext(), rect, path);
                if (filledBlock != -1) {
                    mStickerView.removeButton(filledBlock);
                }
            }
        });
    }

    /**
     * Dispatches taps by view id. Any id not listed falls through to mCustomText, which handles
     * the text panel's own controls.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Opens the text panel on its main page and turns freehand drawing off, so touches go
            // to text and images.
            case R.id.layoutViewAddText:
                mStickerView.setFreHandDrawMode(false);
                mRelativeLayoutRootEdit.setVisibility(View.GONE);
                mLayoutAddTextRoot.setVisibility(View.VISIBLE);
                mViewAddTextMain.setVisibility(View.VISIBLE);
                mViewAddTextFont.setVisibility(View.GONE);
                mLayoutAddTextRoot.startAnimation(AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));
                imageViewtext.setImageResource(R.drawable.btn_addtext_selected);
                imageViewFreehand.setImageResource(R.drawable.btn_draw_normal);
                break;
            // Hides the edit options and the text panel, shows the freehand bar, and turns drawing
            // mode on.
            case R.id.layoutViewDrawFreehand:

                mRelativeLayoutRootEdit.setVisibility(View.GONE);
                mLayoutAddTextRoot.setVisibility(View.GONE);
                layouttopBarFreeHand.setVisibility(View.VISIBLE);
                layouttopBarFreeHand.startAnimation(AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.bottom_to_up_anim));

                imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
                imageViewFreehand.setImageResource(R.drawable.btn_draw_selected);
                mStickerView.setFreHandDrawMode(true);
                break;

            // Stores the paths of the placed photos in the shared Constant.pathList, in the view's
            // order, and skips text objects. After a frame change, loadImage puts them back into
            // the new frame's blocks in that order. This screen then closes.
            case R.id.layoutViewFrames:

                Constant.pathList.clear();
                for (int i = 0; i < mStickerView.getImages().size(); i++) {
                    Object object = mStickerView.getImages().get(i);
                    if (object instanceof ImageObjectPath) {
                        Constant.pathList.add(((ImageObjectPath) object).getUrl());
                    }

                }
                Intent intent = new Intent(this, StyleChooserActivity.class);
                intent.putExtra(Constant.EXTRA_LAST_FRAME_NUMBER, mExtraFrameNumber);
                intent.putExtra(Constant.EXTRA_IS_CALLED_FROM_COLLAGE_ACTIVITY, true);
                startActivity(intent);
                finish();

                break;

            case R.id.imageViewSave:
                layouttopBarFreeHand.setVisibility(View.GONE);
                mLayoutAddTextRoot.setVisibility(View.GONE);
                imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
                imageViewFreehand.setImageResource(R.drawable.btn_draw_normal);
                // canSave becomes true only if every slot's add-photo button has been removed. For
                // example, with 3 slots where slot 1 still shows its button, the loop stops at
                // that slot with false. With zero slots the loop never runs and canSave stays
                // false.
                boolean canSave = false;
                for (int i = 0; i < mStickerView.getNumberOfRectInFrame(); i++) {
                    if (!mStickerView.isAddImageButtonRemoved(i)) {
                        canSave = false;
                        break;
                    } else {
                        canSave = true;
                    }
                }
                if (canSave) {
                    mStickerView.setFreHandDrawMode(false);
                    // isSaveClicked is set only while the view draws into the output bitmap and is
                    // reset right after.
                    mStickerView.isSaveClicked = true;
                    // getFinalBitmap draws the view synchronously on the UI thread. Only cropping
                    // and file writing move to the background task.
                    Bitmap finalBitmap = getFinalBitmap();
                    mStickerView.isSaveClicked = false;

                    try {
                        saveOutput(finalBitmap);
                    } catch (FileNotFoundException e) {
                        Toast.makeText(StickerActivityPath.this, "Unable to save Frame. Please Check Disk Space.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.toast_msg_save_clicked), Toast.LENGTH_LONG).show();
                }

                break;
            // Shows or hides the brush-size bar and keeps freehand mode on, so the next touches
            // draw.
            case R.id.imageViewBrushSize:
                if (seekbar_layout.isShown()) {
                    seekbar_layout.setVisibility(View.GONE);
                } else {
                    seekbar_layout.setVisibility(View.VISIBLE);
                }
                mStickerView.invalidate();
                mStickerView.setFreHandDrawMode(true);
                break;
            case R.id.imageViewColorbtn:

                mStickerView.setFreHandDrawMode(true);
                onClickColorPickerDialog();


                break;

            // Undo and redo are kept by the view. Both switch freehand mode on first.
            case R.id.imageViewUndoClick:
                mStickerView.setFreHandDrawMode(true);
                mStickerView.onClickUndo();
                break;

            case R.id.imageViewRedoClick:
                mStickerView.setFreHandDrawMode(true);
                mStickerView.onClickRedo();
                break;

            // Leaves freehand mode. When the freehand bar is showing, it is hidden and the edit
            // options return.
            case R.id.imageViewDoneClick:
                mStickerView.setFreHandDrawMode(false);
                if (layouttopBarFreeHand.isShown()) {
                    mRelativeLayoutRootEdit.setVisibility(View.VISIBLE);
                    layouttopBarFreeHand.setVisibility(View.GONE);
                }
                imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
                imageViewFreehand.setImageResource(R.drawable.btn_draw_normal);

                break;
            // Moves to the font page only when text has been typed, and then forwards the tap to
            // mCustomText. Empty text shows a toast and stays on the main page.
            case R.id.imageView_next:
                if (mEditTextAddText.getText().toString().length() > 0) {
                    mRelativeLayoutRootEdit.setVisibility(View.GONE);
                    mLayoutAddTextRoot.setVisibility(View.VISIBLE);
                    mViewAddTextMain.setVisibility(View.GONE);
                    mViewAddTextFont.setVisibility(View.VISIBLE);
                    mCustomText.onClick(v);
                } else {
                    Toast.makeText(this, getString(R.string.msg_empty_text), Toast.LENGTH_SHORT).show();
                }
                break;

            // Returns from the font page to the main text page.
            case R.id.imageView_back:
                mRelativeLayoutRootEdit.setVisibility(View.GONE);
                mLayoutAddTextRoot.setVisibility(View.VISIBLE);
                mViewAddTextMain.setVisibility(View.VISIBLE);
                mViewAddTextFont.setVisibility(View.GONE);
                break;
            // Closes the text panel with its downward animation and shows the edit options again.
            case R.id.imageView_done_text:
                mStickerView.setFreHandDrawMode(false);
                mLayoutAddTextRoot.setVisibility(View.GONE);
                mViewAddTextFont.setVisibility(View.GONE);
                mViewAddTextMain.setVisibility(View.GONE);
                mLayoutAddTextRoot.startAnimation(AnimationUtils
                        .loadAnimation(getApplicationContext(), R.anim.top_to_bottom_anim));
                imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
                imageViewFreehand.setImageResource(R.drawable.btn_draw_normal);
                mRelativeLayoutRootEdit.setVisibility(View.VISIBLE);

                break;

            default:
                mCustomText.onClick(v);
                break;
        }
    }


    /**
     * Opens a colour picker that starts from the saved "color_1" value. OK saves the chosen colour
     * and applies it to the drawing, and Cancel changes nothing.
     */
    public void onClickColorPickerDialog() {

        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        int initialValue = prefs.getInt("color_1", Color.WHITE);
        final ColorPickerDialog colorDialog = new ColorPickerDialog(
                this, initialValue);
        colorDialog.setTitle("Pick a Color!");
        colorDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences.Editor e = prefs.edit();
                e.putInt("color_1",
                        colorDialog.getColor());
                // commit writes the preference synchronously, so the value is stored before the
                // view's colour changes.
                e.commit();
                mStickerView.setDrawColor(colorDialog.getColor());

            }
        });
        colorDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        colorDialog.show();

    }


    /**
     * Builds a composite at the background bitmap's own resolution. It starts from a mutable copy
     * and draws the frame stretched over it, then each non-text object mapped and rotated. The
     * background goes on top, then the text objects, then the freehand drawings. Text objects are
     * set aside first, so they land above the background.
     */
    public Bitmap getStickers() {
        Bitmap bitmap = mStickerView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);

        ArrayList<Object> images = mStickerView.getImages();
        ArrayList<Object> texts = new ArrayList<>();

        for (int i = 0; i < images.size(); i++) {
            Object obj = images.get(i);
            if (!(obj instanceof ImageObjectPath)) {
                if (obj instanceof TextObject) {
                    texts.add(obj);
                }
            }
        }
        Canvas canvas = new Canvas(bitmap);

        float scaledFrameWidth = point.x, scaledFrameHeight = point.y;

        int hDstOriginalDimension = bitmap.getHeight();
        int wDstOriginalDimension = bitmap.getWidth();
        // The view size minus the gap on both sides gives the area the background fills on screen.
        // gapRect.top and gapRect.left are each counted twice.
        int hDstScaledDimension = (int) (scaledFrameHeight - mStickerView.gapRect.top * 2.0f);
        int wDstScaledDimension = (int) (scaledFrameWidth - mStickerView.gapRect.left * 2.0f);

        // Factors run from view pixels back to bitmap pixels, the inverse of mapPoints. A bitmap
        // 1000 wide in a view 580 wide with left gaps of 40 gives 1000 / 500 = 2.0.
        float hScaleFactor = 1.0f * hDstOriginalDimension / hDstScaledDimension;
        float wScaleFactor = 1.0f * wDstOriginalDimension / wDstScaledDimension;

        Bitmap frame = mStickerView.getFrame();
        Rect dstr = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        if (frame != null) {
            canvas.drawBitmap(frame, null, dstr, null);
        }

        for (Object obj : images) {
            Paint paint = null;
            Bitmap stickerBitmap = null;
            Float angle = 0f;
            float minX = 0, minY = 0, maxX = 0, maxY = 0;
            String text = "";
            boolean isBorder = false;
            boolean isClipping = false;
            RectF originalRect = null;
            int borderSize=0;

            if (obj instanceof ImageObjectPath) {
                ImageObjectPath image = ((ImageObjectPath) obj);
                paint = image.getPaint();
                stickerBitmap = image.getBitmap();
                isClipping = image.isClipping();
                originalRect = image.getOriginalRect();
                angle = image.getAngle();
                minX = image.getMinX();
                maxX = image.getMaxX();
                maxY = image.getMaxY();
                minY = image.getMinY();
                isBorder = image.isBorder();
                borderSize=image.borderSize;
            }

            // Text objects are drawn later, on top of the background
            if (obj instanceof TextObject) {


            } else {
                if (obj instanceof ImageObjectPath) {
                    ImageObjectPath image = ((ImageObjectPath) obj);
                    paint = image.getPaint();
                    stickerBitmap = image.getBitmap();
                    angle = image.getAngle();
                    minX = image.getMinX();
                    maxX = image.getMaxX();
                    maxY = image.getMaxY();
                    minY = image.getMinY();
                    isBorder = image.isBorder();
                }

                // Each edge subtracts its own side's gap before scaling, so the object's view rect
                // becomes a rect in bitmap pixels.
                float scaledImageOffsetXMin = minX - mStickerView.gapRect.left;
                float scaledImageOffsetXMax = maxX - mStickerView.gapRect.right;

                float scaledImageOffsetYMin = minY - mStickerView.gapRect.top;
                float scaledImageOffsetYMax = maxY - mStickerView.gapRect.bottom;

                float originalImageOffsetXMin = scaledImageOffsetXMin * wScaleFactor;
                float originalImageOffsetXMax = scaledImageOffsetXMax * wScaleFactor;

                float originalImageOffsetYMin = scaledImageOffsetYMin * hScaleFactor;
                float originalImageOffsetYMax = scaledImageOffsetYMax * hScaleFactor;

                RectF dst = new RectF(originalImageOffsetXMin, originalImageOffsetYMin, originalImageOffsetXMax, originalImageOffsetYMax);

                canvas.save();

                float dx = (originalImageOffsetXMax + originalImageOffsetXMin) / 2.0f;
                float dy = (originalImageOffsetYMax + originalImageOffsetYMin) / 2.0f;


                // The clip is set before the rotation, so the clip rect stays axis-aligned while
                // the photo inside it turns.
                if (isClipping) {
                    canvas.clipRect(originalRect);
                }
                canvas.translate(dx, dy);
                // Object angles are in radians and Canvas.rotate takes degrees, so π/2 becomes 90.
                // The rotation turns about the object's center (dx, dy).
                canvas.rotate(angle * 180f / (float) Math.PI);
                canvas.translate(-dx, -dy);
                // The border is a white rect larger than the photo by borderSize on each side. It
                // is drawn first, so the photo covers its middle.
                if (isBorder) {
                    paint.setColor(Color.WHITE);

                    Rect border = new Rect((int) dst.left - borderSize,
                            (int) dst.top - borderSize,
                            (int) dst.right + borderSize,
                            (int) dst.bottom + borderSize);

                    canvas.drawRect(border, paint);
                }
                if (stickerBitmap != null) {
                    canvas.drawBitmap(stickerBitmap, null, dst, paint);
                } else {
                    canvas.drawText(text, originalImageOffsetXMin, originalImageOffsetYMin, paint);
                }
                canvas.restore();
            }
        }
        // The background is drawn at its own size over the photos, so its opaque parts cover the
        // photos outside the frame's openings.
        canvas.drawBitmap(mStickerView.getBitmap(), 0, 0, null);
        for (Object obj : texts) {
            Float angle = 0f;
            float minX = 0, minY = 0, maxX = 0, maxY = 0;
            String text = "";
            TextObject image = null;
            if (obj instanceof TextObject) {
                image = ((TextObject) obj);
                angle = image.getAngle();
                minX = image.getMinX();
                maxX = image.getMaxX();
                maxY = image.getMaxY();
                minY = image.getMinY();
                text = image.text;
            }
            float scaledImageOffsetXMin = minX - mStickerView.gapRect.left;
            float scaledImageOffsetXMax = maxX - mStickerView.gapRect.right;

            float scaledImageOffsetYMin = minY - mStickerView.gapRect.top;
            float scaledImageOffsetYMax = maxY - mStickerView.gapRect.bottom;

            float originalImageOffsetXMin = scaledImageOffsetXMin * wScaleFactor;
            float originalImageOffsetXMax = scaledImageOffsetXMax * wScaleFactor;

            float originalImageOffsetYMin = scaledImageOffsetYMin * hScaleFactor;
            float originalImageOffsetYMax = scaledImageOffsetYMax * hScaleFactor;

            canvas.save();
            float dx = (originalImageOffsetXMax + originalImageOffsetXMin) / 2.0f;
            float dy = (originalImageOffsetYMax + originalImageOffsetYMin) / 2.0f;
            canvas.translate(dx, dy);
            canvas.rotate(angle * 180f / (float) Math.PI);
            canvas.translate(-dx, -dy);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(image.color);

            mPaint.setTypeface(FontManager.getTypeFace(getBaseContext(), image.getFont()));
            // Each text is drawn with its own colour and font, a third of its view text size, and
            // a black shadow. The baseline sits at the object's bottom edge.
            mPaint.setTextSize(image.getPaint().getTextSize() / 3);
            mPaint.setShadowLayer(2, 0, 1, Color.BLACK);
            canvas.drawText(text, originalImageOffsetXMin, originalImageOffsetYMax, mPaint);
            canvas.restore();

        }
        // Freehand paths are drawn with their stored coordinates, without the scale applied to
        // images and text.
        for (Drawing d : mStickerView.mDrawingList) {
            Path p = d.getPath();
            Paint paint = d.getPaint();
            canvas.drawPath(p, paint);
        }


        return bitmap;
    }

    /**
     * The saved image is the view as drawn on screen, at the view's size. ARGB_8888 keeps the
     * untouched areas transparent, so cropTransparentArea can trim them.
     */
    private Bitmap getFinalBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mStickerView.getWidth(), mStickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        mStickerView.draw(c);
        return bitmap;

    }

    /**
     * Finds the bounding box of all pixels that are not exactly Color.TRANSPARENT, that is zero. A
     * pixel with alpha 0 but non-zero colour counts as content. Content spanning x = 40 to 539
     * gives a width of 500. For a fully transparent bitmap, minX stays at the width and maxX at 0,
     * so the width is not positive and the input is returned unchanged. getPixel is called once
     * for each pixel.
     */
    private Bitmap cropTransparentArea(Bitmap bitmap) {
        int minX = bitmap.getWidth();
        int maxX = 0;
        int minY = bitmap.getHeight();
        int maxY = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int color = bitmap.getPixel(x, y);
                if (color != Color.TRANSPARENT) {
                    if (minY > y) {
                        minY = y;
                    }

                    if (maxY < y) {
                        maxY = y;
                    }

                    if (minX > x) {
                        minX = x;
                    }

                    if (maxX < x) {
                        maxX = x;
                    }
                }
            }
        }
        int width = maxX - minX + 1;
        int height = maxY - minY + 1;
        if (width > 0 && height > 0) {
            // createBitmap returns a new bitmap. The caller's original bitmap is left as it was.
            bitmap = Bitmap.createBitmap(bitmap, minX, minY, width, height);
        }
        return bitmap;
    }


    /**
     * Fills a bitmap the size of the background with the given resource tiled in both directions.
     * It then clears the pixels where the background is fully transparent, so the tile shows only
     * inside the background's shape.
     */
    protected Bitmap doSomeTricks(int resource) {
        Bitmap frame = mStickerView.getBitmap();
        int width = frame.getWidth();
        int height = frame.getHeight();

        Rect mImageBounds = new Rect(0, 0, width, height);


        // The resource must decode to a BitmapDrawable, since the cast throws ClassCastException
        // for any other drawable type.
        BitmapDrawable tile = (BitmapDrawable) getResources().getDrawable(resource);
        tile.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);

        Bitmap tiledBitmap = Bitmap.createBitmap(mImageBounds.width(),
                mImageBounds.height(), Bitmap.Config.ARGB_8888);
        Canvas tiledCanvas = new Canvas(tiledBitmap);

        tile.setBounds(mImageBounds);
        tile.draw(tiledCanvas);


        // Both pixel arrays hold width × height ints, so a 1000 × 800 background needs two arrays
        // of 800000 entries each.
        int length = mImageBounds.width() * mImageBounds.height();
        int[] pixels = new int[length];
        int[] pixelsO = new int[length];
        frame.getPixels(pixels, 0, mImageBounds.width(), 0, 0, mImageBounds.width(), mImageBounds.height());
        tiledBitmap.getPixels(pixelsO, 0, mImageBounds.width(), 0, 0, mImageBounds.width(), mImageBounds.height());
        // Keep the tile only where the frame is not transparent
        for (int i = 0; i < length; i++) {
            if (pixels[i] == Color.TRANSPARENT) {
                pixelsO[i] = 0;
            }
        }

        tiledBitmap.setPixels(pixelsO, 0, mImageBounds.width(), 0, 0, mImageBounds.width(), mImageBounds.height());

        return tiledBitmap;
    }


    /**
     * Decodes a drawable resource in RGB_565 with dithering, which drops any alpha channel. scaled
     * chooses whether the density scaling is applied. Exceptions are swallowed, so on failure the
     * result is null.
     */
    private Bitmap getBitmap(int resourceID, boolean scaled) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            if (scaled) {
                opts.inScaled = true;
            } else {
                opts.inScaled = false;
            }

            bmp = BitmapFactory.decodeResource(this.getResources(),
                    resourceID, opts);
        } catch (Exception e) {
        }

        return bmp;

    }


    // ////// Listener ////////////////
    @Override
    public void onDoubleTapListener(final Object img, final CustomTouchPath.PointInfo touchPoint, int position) {


        // A null object shows nothing. A placed photo that is not a sticker is deleted, and its
        // slot gets its add-photo button back through lenghtyAddTask. Any other object is only
        // deleted. Both menus come from the Options1 array, and only its first item acts.
        if (img != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setTitle("Choose your option");

            if (img instanceof ImageObjectPath
                    && !((ImageObjectPath) img).isSticker()) {
                // The clip path is read before the dialog opens, so it is still available after
                // the image is deleted.
                final Path path = ((ImageObjectPath) img).getPath();
                String str[] = getResources().getStringArray(R.array.Options1);
                alertDialogBuilder.setItems(str,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == 0) {
                                    // Delete
                                    mStickerView.delete(img);
                                    if (img instanceof ImageObjectPath) {
                                        lenghtyAddTask(touchPoint, path);
                                    }
                                    mStickerView.invalidate();
                                }
                            }
                        });
            } else {
                alertDialogBuilder.setItems(R.array.Options1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == 0) {
                                    // Delete
                                    mStickerView.delete(img);
                                    mStickerView.invalidate();
                                }

                            }
                        });
            }

            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

    }

    private void lenghtyAddTask(CustomTouchPath.PointInfo touchPoint, Path path) {

        // Region.setPath needs a clip region, so the path's bounds are used, truncated to whole
        // pixels. Points outside them cannot count as inside.
        Region r = new Region();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        r.setPath(path, new Region((int) rectF.left, (int) rectF.top,
                (int) rectF.right, (int) rectF.bottom));

        // Restore the add-photo button of the block whose center lies in the deleted image's path
        for (int i = 0; i < mCenterPoint.size(); i++) {
            float centerX = mCenterPoint.get(i).x;
            float centerY = mCenterPoint.get(i).y;
            // Block centers are mapped to view pixels the same way as the clip paths, for example
            // center (200, 100) at scale 0.5 with gaps of 40 and 30 tests the pixel (140, 80). The
            // loop stops at the first matching block.
            boolean flag = r.contains((int) ((mScaleX * centerX + this.mStickerView.gapRect.left)),
                    (int) ((mScaleY * centerY + this.mStickerView.gapRect.top)));
            if (flag) {
                mStickerView.addButton(i);
                break;
            }
        }
    }

    /**
     * Maps a rect from background-bitmap pixels to view pixels. The scale is the view size minus
     * twice the top or left gap, over the bitmap size. A 580 × 880 view with gaps of 40 over a
     * 1000 × 1600 bitmap gives 500 / 1000 = 0.5 and 800 / 1600 = 0.5. The ratios are stored in
     * mScaleX and mScaleY. The view must already hold a bitmap and point must be filled.
     */
    public RectF mapPoints(Point point, RectF temp) {

        RectF originalDimensionRect = new RectF();
        Bitmap bitmap = mStickerView.getBitmap();

        float scaledFrameWidth = point.x;
        float scaledFrameHeight = point.y;

        int hDstOriginalDimension = bitmap.getHeight();
        int wDstOriginalDimension = bitmap.getWidth();

        int hDstScaledDimension = (int) (scaledFrameHeight - mStickerView.gapRect.top * 2.0f);
        int wDstScaledDimension = (int) (scaledFrameWidth - mStickerView.gapRect.left * 2.0f);

        float hScaleFactor = 1.0f * hDstScaledDimension / hDstOriginalDimension;
        float wScaleFactor = 1.0f * wDstScaledDimension / wDstOriginalDimension;

        mScaleX = wScaleFactor;
        mScaleY = hScaleFactor;

        float scaledImageOffsetXMin = temp.left;
        float scaledImageOffsetXMax = temp.right;

        float scaledImageOffsetYMin = temp.top;
        float scaledImageOffsetYMax = temp.bottom;

        //Add the gapRect offsets to the original rectangle.
        float originalImageOffsetXMin = scaledImageOffsetXMin * wScaleFactor + mStickerView.gapRect.left;
        // Right and bottom add gapRect.right and gapRect.bottom. The circle branch of lenghtyTask
        // uses bottom as its radius, so it takes gapRect.bottom off again.
        float originalImageOffsetXMax = scaledImageOffsetXMax * wScaleFactor + mStickerView.gapRect.right;

        // Top adds gapRect.top. A circle's center in left and top comes out in view pixels
        // directly.
        float originalImageOffsetYMin = scaledImageOffsetYMin * hScaleFactor + mStickerView.gapRect.top;
        float originalImageOffsetYMax = scaledImageOffsetYMax * hScaleFactor + mStickerView.gapRect.bottom;

        originalDimensionRect.set(originalImageOffsetXMin, originalImageOffsetYMin, originalImageOffsetXMax, originalImageOffsetYMax);

        return originalDimensionRect;

    }

    /**
     * The system back key and the on-screen back button share one routine.
     */
    @Override
    public void onBackPressed() {
        backPressedCall();
    }

    public void onClickBack(View v) {
        backPressedCall();
    }

    /**
     * Deletes depth first. A directory's children go before the directory itself, because
     * File.delete fails on a non-empty directory.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Steps back one level at a time: the text main page or the freehand bar returns to the edit
     * options, and the font page returns to the text main page. With no panel open, it deletes the
     * temporary folder, shows an ad when one is ready and closes the screen.
     */
    private void backPressedCall() {
        mStickerView.setFreHandDrawMode(false);
        imageViewtext.setImageResource(R.drawable.btn_addtext_normal);
        imageViewFreehand.setImageResource(R.drawable.btn_draw_normal);
        if (mViewAddTextMain.isShown()) {
            mViewAddTextMain.setVisibility(View.GONE);
            mLayoutAddTextRoot.setVisibility(View.GONE);
            mRelativeLayoutRootEdit.setVisibility(View.VISIBLE);
            mViewAddTextFont.setVisibility(View.GONE);

        } else if (mViewAddTextFont.isShown()) {
            mViewAddTextFont.setVisibility(View.GONE);
            mViewAddTextMain.setVisibility(View.VISIBLE);
            mLayoutAddTextRoot.setVisibility(View.VISIBLE);
            mRelativeLayoutRootEdit.setVisibility(View.GONE);
        } else if (layouttopBarFreeHand.isShown()) {
            layouttopBarFreeHand.setVisibility(View.GONE);
            mRelativeLayoutRootEdit.setVisibility(View.VISIBLE);
        } else {
            deleteRecursive(new File(Constant.TEMP));
            if (AdMobManager.isReady(getApplication())) {
                AdMobManager.show();
            }
            finish();
        }
    }

    /**
     * The text helper gets the sticker view, the add-text panel and the display size.
     */
    private void loadCustomTextToView() {
        mCustomText = new CustomAddText(this, mStickerView, mViewAddText, getDisplaySize());

    }

    /**
     * Display.getSize is missing on older platforms, where the call throws NoSuchMethodError. The
     * older getWidth and getHeight give the size there.
     */
    @SuppressLint("NewApi")
    private Point getDisplaySize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * The shared toast is cancelled so it does not stay on screen after the activity stops, unless
     * the activity is finishing, as it does right after showing that toast.
     */
    @Override
    protected void onStop() {
        if (!isFinishing()) {
            nwToast.cancel();
        }
        super.onStop();
    }

    /**
     * Saves a bitmap as a PNG off the UI thread. The file path is fixed when the task is
     * constructed, and isSaved records the outcome for onPostExecute.
     */
    public class SaveOutputAsynchTask extends AsyncTask<Void, Void, Void> {
        /**
         * The name is built from the current time to the second, inside the OUTPUT folder.
         */
        String filePath = Constants.OUTPUT + getCurrentImageName();
        File file = new File(filePath);
        Bitmap display;
        boolean isSaved = false;

        public SaveOutputAsynchTask(Bitmap bitmpap) {
            display = bitmpap;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A recycled bitmap is skipped. isSaved then stays false, and the warning toast is
            // shown.
            if (!display.isRecycled()) {
                display = cropTransparentArea(display);
                // Creates any missing parent folders so FileOutputStream can create the file.
                file.getParentFile().mkdirs();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 90 has no effect.
                    display.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    isSaved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isSaved = false;
                    // The stream is closed again here, because the close in the try block is
                    // skipped when writing fails.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mProgressDialog.dismiss();
            // After a successful save, either an ad is shown or a toast confirms the save. The
            // saved path is then passed to the display screen as "imgPath".
            if (isSaved) {
                if (AdMobManager.isReady(getApplication())) {
                    AdMobManager.show();
                } else {
                    Toast.makeText(StickerActivityPath.this, getString(R.string.saved_msg), Toast.LENGTH_LONG).show();
                }
                startActivity(new Intent(StickerActivityPath.this, ImageDisplayScreen.class).putExtra("imgPath", filePath));

            } else {
                Toast.makeText(StickerActivityPath.this, getString(R.string.saved_warning_msg), Toast.LENGTH_LONG).show();
            }
            // The cropped bitmap is recycled after writing. The view keeps its own state, so the
            // screen stays usable.
            if (display != null) {
                display.recycle();
                display = null;
            }
            super.onPostExecute(result);
        }
    }

}
