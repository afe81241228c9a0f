package com.gy.jaltenia.imageproc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Finding the document in a contract photo: four corner candidates become a quad in the order
 * top-left, top-right, bottom-left, bottom-right, or nothing when they do not make one.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {

    @Test
    public void shuffledCornersComeBackInQuadOrder() {
        int[] candidates = {900, 700, 100, 100, 900, 100, 100, 700};
        int[] quad = ImageProcessor.detectQuadCorners(candidates, 1000, 800);
        assertArrayEquals(new int[]{100, 100, 900, 100, 100, 700, 900, 700}, quad);
    }

    @Test
    public void quadWithASideShorterThanAQuarterOfTheImageIsRejected() {
        // The 150 px top side is below 800 / 4.
        int[] candidates = {100, 100, 250, 100, 100, 700, 250, 700};
        assertNull(ImageProcessor.detectQuadCorners(candidates, 1000, 800));
    }

    @Test
    public void pointInsideTheOtherThreeMakesNoQuad() {
        int[] candidates = {100, 100, 900, 100, 100, 700, 300, 300};
        assertNull(ImageProcessor.detectQuadCorners(candidates, 1000, 800));
    }

    @Test
    public void emojiDropsTheWholeInsertionButPlainTextPasses() {
        EmojiInputFilter filter = new EmojiInputFilter();
        assertEquals("", filter.filter("ok\ud83d\ude00", 0, 4, null, 0, 0).toString());
        assertEquals("合同", filter.filter("合同", 0, 2, null, 0, 0).toString());
    }
}
