/*
 * Checks rules that beans compute from their own fields: a seal-image filter, where a paper view
 * clamps an item, and a contract's read-all-pages flag.
 */
package com.gy.jaltenia.dal.jsonbean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeanRulesTest {

    /**
     * Builds the image from JSON, so only userId, type and sigSourceType are set.
     */
    private SealUsageImage image(String userId, String type, String source) {
        return new Gson().fromJson("{\"userId\":\"" + userId + "\",\"type\":\"" + type + "\",\"sigSourceType\":\""
                + source + "\"}", SealUsageImage.class);
    }

    @Test
    public void sealImageFilterMatchesUserTypeAndSource() {
        SealUsageImage face = image("u-1", "FACE", "DEVICE_IMAGE");
        SealUsageImage upload = image("u-2", "SIGNATORY", "LOCAL");
        // An empty user id passes the user check; for this image (0, 0) and (1, 1) pass, while a 2
        // in either slot fails.
        assertTrue(face.isTarget("", 0, 0));
        assertTrue(face.isTarget("u-1", 1, 1));
        assertFalse(face.isTarget("u-2", 0, 0));
        assertFalse(face.isTarget("", 2, 0));
        assertFalse(face.isTarget("", 0, 2));
        assertTrue(upload.isTarget("", 2, 3));
        assertFalse(upload.isTarget("", 1, 0));
        assertFalse(upload.isTarget("", 0, 1));
    }

    @Test
    public void itemsStayOnThePageAndAcrossPageSealsOnItsRightEdge() {
        PaperViewModel paper = new PaperViewModel();
        paper.setViewWidth(600);
        paper.setViewHeight(800);
        int[] size = {100, 60};
        // In a 600x800 view a 100x60 item's point is kept within [50, 550] by [30, 770]: 10 rises
        // to 50 and 900 falls to 770 = 800 - 60/2.
        assertArrayEquals(new int[]{300, 400}, paper.constrainItemLayout(new Point(300, 400), size));
        assertArrayEquals(new int[]{50, 770}, paper.constrainItemLayout(new Point(10, 900), size));
        // An across-page seal goes to x = 600 - 100/2 = 550 whatever x it had, and y -5 rises to
        // 60/2 = 30.
        assertArrayEquals(new int[]{550, 30}, paper.constrainAcrossSignLayout(new Point(100, -5), size));
    }

    @Test
    public void contractWithoutTheUsersSignatoryStillAsksToReadAllPages() {
        Contract contract = new Gson().fromJson("{\"needReadAllPages\":true}", Contract.class);
        assertTrue(contract.isShowReadAllView());
    }
}
