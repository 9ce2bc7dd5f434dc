/*
 * Robolectric tests check that LogConfig's helpers write to the Android log at the right level,
 * reading the entries back through ShadowLog by tag.
 */
package com.km.christmasframes.util;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogConfigTest {

    @Test
    public void eachLevelReachesAndroidLog() {
        LogConfig.logD("T", "d");
        LogConfig.logE("T", "e", new RuntimeException());
        LogConfig.logI("T", "i");
        LogConfig.logV("T", "v");
        LogConfig.logW("T", "w");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        // Levels and messages are listed in the same order as the calls above.
        int[] levels = { Log.DEBUG, Log.ERROR, Log.INFO, Log.VERBOSE, Log.WARN };
        String[] messages = { "d", "e", "i", "v", "w" };
        assertEquals(5, logs.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(levels[i], logs.get(i).type);
            assertEquals(messages[i], logs.get(i).msg);
        }
    }

    @Test
    public void longInfoSplitsIntoPiecesOfAtMost4000() {
        StringBuilder msg = new StringBuilder();
        // 9000 letters cycling from a to z; split into pieces of at most 4000, they give pieces of
        // 4000, 4000 and 1000, in order.
        for (int i = 0; i < 9000; i++) {
            msg.append((char) ('a' + i % 26));
        }
        LogConfig.longInfo("L", msg.toString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("L");
        assertEquals(3, logs.size());
        assertEquals(msg.substring(0, 4000), logs.get(0).msg);
        assertEquals(msg.substring(4000, 8000), logs.get(1).msg);
        assertEquals(msg.substring(8000), logs.get(2).msg);
    }
}
