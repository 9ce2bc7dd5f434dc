/*
 * Checks that ResponseParser.parseFrameData turns a JSON text with a "frames" array into Frame
 * objects and their Block lists. It also checks that input with no such array, input cut off
 * mid-object, or null gives an empty list instead of an exception.
 */
package com.km.christmasframes.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.km.christmasframes.frames.Block;
import com.km.christmasframes.frames.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void readsAFrameAndItsBlocksFieldByField() {
        // The second frame has only an id, and the circle block has a radius but no type, so keys
        // left out should come back as null.
        ArrayList<Frame> frames = ResponseParser.parseFrameData("{\"frames\":[{\"frameid\":\"f1\","
                + "\"frame_type\":\"modern\",\"frame_bg\":\"bg1\",\"frame_thumb\":\"th1\",\"blocks\":["
                + "{\"id\":\"1\",\"type\":\"photo\",\"shape\":\"polygon\",\"path\":\"{1 2},{3 4}\",\"center\":\"2 3\"},"
                + "{\"id\":\"2\",\"shape\":\"circle\",\"radius\":\"9\",\"center\":\"5 6\"}]},{\"frameid\":\"f2\"}]}");
        assertEquals(2, frames.size());
        Frame frame = frames.get(0);
        assertEquals("f1", frame.frameId);
        assertEquals("modern", frame.frameType);
        assertEquals("bg1", frame.bgPath);
        assertEquals("th1", frame.thumbPath);
        Block polygon = frame.blockList.get(0), circle = frame.blockList.get(1);
        assertEquals("1", polygon.id);
        assertEquals("photo", polygon.type);
        assertEquals("polygon", polygon.shape);
        assertEquals("{1 2},{3 4}", polygon.path);
        assertEquals("2 3", polygon.center);
        assertEquals("circle", circle.shape);
        assertEquals("9", circle.radius);
        assertNull(circle.type);
        // A frame with no "blocks" key leaves blockList null rather than an empty list.
        assertNull(frames.get(1).blockList);
    }

    @Test
    public void textWithoutFramesOrBrokenJsonGivesAnEmptyList() {
        assertTrue(ResponseParser.parseFrameData("{\"other\":[]}").isEmpty());
        // The text stops inside the first object, so parsing fails, and the parser is expected to
        // absorb that and return empty.
        assertTrue(ResponseParser.parseFrameData("{\"frames\":[{\"frameid\":").isEmpty());
        assertTrue(ResponseParser.parseFrameData(null).isEmpty());
    }
}
