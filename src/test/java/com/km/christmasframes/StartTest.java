/*
 * Checks that the package's launch intent opens Start, that Start logs a screen view under the
 * "Tracker" tag, and that clicking the first child of its layout root starts StyleChooserActivity
 * and finishes Start.
 */
package com.km.christmasframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.km.christmasframes.frames.StyleChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensStartAndItsButtonOpensTheChooser() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.km.christmasframes");
        assertEquals(Start.class.getName(), launch.getComponent().getClassName());
        Start start = Robolectric.buildActivity(Start.class, launch).setup().get();
        // Passes only if some log line for that tag contains "screen Start ".
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("screen Start ")));

        // The content frame's first child is the inflated layout root, and its first child is the
        // view clicked below.
        ViewGroup root = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(StyleChooserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
