/*
 * Full-screen viewer for one saved image whose file path arrives as the "imgPath" intent extra.
 * The path is kept in imagePath and reused by the share and delete handlers. onCreate loads the
 * bitmap, records a screen view with the application's tracker and shows an interstitial ad if one
 * is ready. onShare and onDelete take a View argument, which is the shape Android needs for click
 * handlers named in a layout.
 */
package com.km.christmasframes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.christmasframes.util.BitmapUtil;

import java.io.File;

public class ImageDisplayScreen extends Activity {

    private static final String TAG = "KM";
    private ImageView imageView;
    String imagePath;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_display_screen);

        imageView = (ImageView) findViewById(R.id.imageview_showimage);
        // imagePath must be set here before onShare or onDelete run, because both build a File
        // from it.
        imagePath = getIntent().getStringExtra("imgPath");

        imageView.setImageBitmap(BitmapUtil.getImageFromSDCard(imagePath));
        imageView.invalidate();

        // Obtain the shared Tracker instance.
        ApplicationController application = (ApplicationController) getApplication();
        Tracker mTracker = application.getTracker();

        // Set screen name.
        mTracker.setScreenName("ImageDisplayScreen");

        // Send a screen view.
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        if (AdMobManager.isReady(getApplication())) {
            AdMobManager.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed only when an ad is ready: the ad is shown and the activity finishes
            // itself. Otherwise the key falls through to the default handling, which also closes
            // the screen.
            if (AdMobManager.isReady(getApplication())) {
                AdMobManager.show();
                finish();
                return true;
            }
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onShare(View view) {
        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

            shareIntent.setType("image/png");
            File file = new File(imagePath);
            Uri uri = Uri.fromFile(file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "My Photo"));

        } catch (Exception e) {
            Log.v(TAG, "Error sharing photo");
        }

    }

    /**
     * Asks for confirmation first; "No" passes a null listener, which just dismisses the dialog.
     */
    public void onDelete(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Delete File ?");
        builder.setMessage("Are you sure you want to delete Image?. You will lose it permanently.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delete File
                boolean isDeleted;
                File file = new File(imagePath);
                // File.delete returns false instead of throwing when the file can't be removed.
                // The toast is shown only on success, while the ad and finish happen either way.
                isDeleted = file.delete();

                if (AdMobManager.isReady(getApplication())) {
                    AdMobManager.show();

                }
                if (isDeleted) {
                    Toast.makeText(ImageDisplayScreen.this, "Image deleted.", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

        });

        builder.setNegativeButton("No", null).show();
    }
}
