/*
 * Controller for the add-text tool over a StickerViewPath. It fills a row of font samples, adds
 * typed text as a new TextObject, restyles the most recent text object, and offers deletion on a
 * double tap. The chosen text color lives in the default SharedPreferences under "color_2": the
 * color dialog writes it and addTextObject reads it, so a new color applies only to text added
 * afterwards. Font picks go through upDateTextObjectProperty, which replaces the last object in
 * the sticker view with a restyled copy.
 */
package com.km.christmasframes.frames;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.km.christmasframes.R;

import java.util.Random;

/**
 * Handles the color and next buttons as an OnClickListener, and double taps from the sticker view
 * as a TapListener.
 */
public class CustomAddText implements View.OnClickListener,
		StickerViewPath.TapListener {

	private Context mContext;
	private EditText mEditTextAddText;
	private View mTextStyleOption;
	private StickerViewPath mStickerView;
	private LinearLayout mContainerLayoutTextStyle;
	private View mParentView;
	
	private float scale;
	private Point mPoint;

	/**
	 * text_style and text_style_path are parallel arrays: entry i's label is drawn in entry i's
	 * font, and the row built from them uses i as each view's id.
	 */
	private String[] text_style = { "Abc", "Abc", "Abc", "Abc", "Abc" };
	private String[] text_style_path = { "fonts/AlexBrush-Regular.ttf",
			"fonts/Chunkfive.otf", "fonts/KaushanScript-Regular.otf",
			"fonts/Nobile-Regular.ttf", "fonts/Quicksand-Regular.otf" };
	private String font;

	/**
	 * Views are looked up before the font row is built, because addTextStyleCategory adds into
	 * mContainerLayoutTextStyle. mPoint bounds the random placement in upDateTextObjectProperty.
	 */
	public CustomAddText(Context context, StickerViewPath stickerView,
			View parentView, Point point) {
		this.mContext = context;
		this.mStickerView = stickerView;
		this.mParentView = parentView;
		this.mPoint = point;
		initViews();
		addTextStyleCategory();
	}

	private void initViews() {
		mContainerLayoutTextStyle = (LinearLayout) mParentView
				.findViewById(R.id.linearLayout_text_styles);
		mTextStyleOption = mParentView
				.findViewById(R.id.layout_add_text_font);
		mEditTextAddText = (EditText) mParentView
				.findViewById(R.id.editText_add_text);

		scale =mContext.getResources().getDisplayMetrics().density;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageView_color:
			mStickerView.setFreHandDrawMode(false);
			showColorPickerDialog();
			break;

		case R.id.imageView_next:
			addTextObject();
			break;

		}

	}

	private void addTextStyleCategory() {

		LayoutInflater inflater;
		// inflate layout
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// add icons in linear layout
		for (int i = 0; i < text_style.length; i++) {

			RelativeLayout icon = (RelativeLayout) inflater.inflate(
					R.layout.layout_text_style_item, null);
			// The view id doubles as the index into text_style_path in the click handler, so the
			// ids here run from 0 to 4.
			icon.setId(i);
			icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					font = text_style_path[v.getId()];
					// Passing 0 as the color tells the update to keep the existing text color.
					upDateTextObjectProperty(font, 0);
				}
			});
			TextView imgIcon = (TextView) icon
					.findViewById(R.id.textView_text_style);
			imgIcon.setText(text_style[i]);

			imgIcon.setTextColor(mContext.getResources().getColor(
					android.R.color.white));

			String font = text_style_path[i];
			Typeface tf = Typeface.createFromAsset(
					mContext.getAssets(), font);
			imgIcon.setTypeface(tf);

			mContainerLayoutTextStyle.addView(icon);
		}

	}
	/**
	 * Picks x from 25% of mPoint.x up to 100 short of mPoint.x, and y the same way. For mPoint
	 * (1080, 1920), x is 270 plus nextInt(710), so 270 to 979. If mPoint.x or mPoint.y is 133 or
	 * less, the bound is zero or negative and nextInt throws IllegalArgumentException.
	 */
	private void upDateTextObjectProperty(String newFontStyle, int newColor) {

		Random gen = new Random();
		int minX = (int)(mPoint.x *0.25);
		int minY = (int)(mPoint.y * 0.25);
		int maxX = mPoint.x;
		int maxY = mPoint.y;

		int x = minX + gen.nextInt(maxX - minX - 100);

		int y = minY + gen.nextInt(maxY - minY - 100);

		Resources res = mContext.getResources();
		// Acts only when the most recently added object is a TextObject; otherwise the font pick
		// is ignored.
		if (mStickerView.getImages().size() > 0) {
			Object tempTextObject = mStickerView.getImages().get(
					mStickerView.getImages().size() - 1);
			if (tempTextObject instanceof TextObject) {
				// Zero and null mean "keep the current value", so a color value of 0 can never be
				// applied through this method.
				if (newColor == 0)
					newColor = ((TextObject) tempTextObject).getColor();
				if (newFontStyle == null)
					newFontStyle = ((TextObject) tempTextObject).getFont();
				String text = ((TextObject) tempTextObject).getCurrentText();
				String hex = colorToHexString(newColor);
				int size = (int) ((TextObject) tempTextObject).getFontSize();

				ImageObjectPath.PositionAndScale pos = ((TextObject) tempTextObject).getPos();
				// Uses the object's saved position first and falls back to the sticker view's
				// record, so the replacement can keep the old placement.
				if (pos == null) {
					pos = mStickerView
							.getPositionAndScaleObj(tempTextObject);

				}

				// The old object is removed before the new one is loaded, leaving one text object
				// with the same text and size.
				mStickerView.getImages().remove(tempTextObject);

				TextObject img = new TextObject(text, newFontStyle, size,
						newColor, hex, res, mContext);

				RectF rect = new RectF(x, y - 50, x + 100, y);
				mStickerView.init(img);
				mStickerView.loadImages(mContext, rect, null);

				// The position is applied after loadImages, so it is the last placement set on the
				// new object.
				if (pos != null)
					img.setPos(pos);

				mStickerView.invalidate();
			}
		}

	}

	/**
	 * %06X pads to at least six hex digits but keeps the alpha byte: opaque white (0xFFFFFFFF)
	 * gives "#FFFFFFFF", while 0x00FF00 gives "#00FF00".
	 */
	private String colorToHexString(int color) {
		return String.format("#%06X", color);
	}

	public void showColorPickerDialog() {

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		int initialValue = prefs.getInt("color_2", Color.WHITE);

		final ColorPickerDialog colorDialog = new ColorPickerDialog(
				mContext, initialValue);
		
		colorDialog.setTitle("Pick a Color!");
		// OK only saves the color to preferences; nothing on screen changes until text is next
		// added. Cancel leaves the stored value alone.
		colorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				mContext.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// write selected color
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("color_2", colorDialog.getColor());
						editor.commit();
					}
				});
		colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				mContext.getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				});
		colorDialog.show();

	}

	@SuppressWarnings("unused")
	private void manageFontStyleVisiblity() {
		if (mTextStyleOption.isShown()) {
			mTextStyleOption.startAnimation(AnimationUtils.loadAnimation(
					mContext, R.anim.left_to_right_sticker));
		} else {
			mTextStyleOption.startAnimation(AnimationUtils.loadAnimation(
					mContext, R.anim.left_right_anim));

		}

	}

	private void addTextObject() {
		// Empty input only shows a message. Otherwise the text is placed around the sticker view's
		// center in the stored color.
		if (mEditTextAddText.getText().toString().length() > 0) {
			hideVirtualKeyBoard();
			int x = mStickerView.getWidth() / 2;
			int y = mStickerView.getHeight() / 2;

			String text = mEditTextAddText.getText().toString();
			Resources res = mContext.getResources();
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			int color = prefs.getInt("color_2", Color.WHITE);
			String hex = colorToHexString(color);
			int fontSize = 40;
			// The base size of 40 is scaled by screen density, so a density of 2.0 gives 80.
			fontSize = (int) (fontSize * scale);

			// New text always starts in the first font; picking another font afterwards restyles
			// it through upDateTextObjectProperty.
			String font = "";
			if (text_style_path != null)
				font = text_style_path[0];

			TextObject img = new TextObject(text, font, fontSize, color,
					hex, res, mContext);

			img.setText(true);
			mStickerView.init(img);
			RectF rect = new RectF(x, y - 50, x + 100, y);
			mStickerView.loadImages(mContext, rect, null);

			mStickerView.invalidate();
			// Clearing the field means that pressing next again without typing shows the
			// empty-text message.
			mEditTextAddText.setText("");
			Toast.makeText(mContext,
					mContext.getString(R.string.msg_text_added),
					Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.msg_empty_text),
					Toast.LENGTH_SHORT).show();

		}

	}

	private void hideVirtualKeyBoard() {
		if (mEditTextAddText != null) {
			InputMethodManager inputManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					mEditTextAddText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onDoubleTapListener(final Object img,
			CustomTouchPath.PointInfo touchPoint, int position) {
		if (img != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					mContext);
			// set title for alert dialog
			alertDialogBuilder
					.setTitle("Choose your option");
			// set dialog options

			alertDialogBuilder.setItems(R.array.Options1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Option 0 deletes the tapped object; any other choice just closes the
							// dialog.
							if (which == 0) {

								mStickerView.delete(img);
								mStickerView.invalidate();
								return;
							} else {

								return;

							}
						}
					});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}

	}

}
