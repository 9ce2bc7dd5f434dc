/*
 * Launch screen that logs a "Start" screen view, shows an interstitial ad when one is ready, and
 * leads on to StyleChooserActivity. onChristmas takes a View so it can serve as a layout click
 * handler.
 */
package com.km.christmasframes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.christmasframes.frames.StyleChooserActivity;

public class Start extends Activity {

    public static int height=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
     // Get tracker.
        ApplicationController application = (ApplicationController) getApplication();
        Tracker mTracker = application.getTracker();

        // Set screen name.
        mTracker.setScreenName("Start");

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
            // If no ad is ready, the back key gets the default handling instead.
            if (AdMobManager.isReady(getApplication())) {
                AdMobManager.show();
                finish();
                return true;
            }
            break;
        }

        return super.onKeyDown(keyCode, event);
    }


    public void onChristmas(View view){
        Intent intent = new Intent(this,
                StyleChooserActivity.class);
        
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so backing out of the style
        // chooser does not return to it.
        finish();

    }



}
