package com.gy.jaltenia.ui.model.type;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The seal manager's status tag: each status the server sends shows its own text, an unknown one
 * none.
 */
@RunWith(RobolectricTestRunner.class)
public class SealStatusTypeTest {

    @Test
    public void eachSealStatusShowsItsText() {
        assertEquals("正常", SealStatusType.getStatusDes(SealStatusType.NORMAL));
        assertEquals("未通过", SealStatusType.getStatusDes(SealStatusType.REJECT));
        assertEquals("审核中", SealStatusType.getStatusDes(SealStatusType.UNCHECK));
        assertEquals("被冻结", SealStatusType.getStatusDes(SealStatusType.FREEZE));
        assertEquals("", SealStatusType.getStatusDes("UNKNOWN"));
    }
}
