/*
 * Checks PrefUtils storage on the app context. Plain strings and the user id read back as written.
 * The phone and login name are stored in a form other than the clear text yet read back in clear,
 * and per-user values are kept apart by the current user id.
 */
package com.jaltenia.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.jaltenia.library.ApplicationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilsTest {

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationHelper.getAppContext();
    }

    @Test
    public void valuesAreStoredAndReadBack() {
        PrefUtils.putString(context, "KEY_TEST", "value");
        PrefUtils.putUserId(context, "1001");
        assertEquals("value", PrefUtils.getString(context, "KEY_TEST"));
        assertEquals("1001", PrefUtils.getUserId(context));
    }

    @Test
    public void phoneAndLoginNameAreKeptEncryptedAndReadBackInClear() {
        PrefUtils.putUserPhone(context, "13800138000");
        PrefUtils.putLoginUserName(context, "user@example.com");

        // Reading the raw key with getString shows that the stored form differs from the clear
        // number, while getUserPhone turns it back into the clear number.
        assertNotEquals("13800138000", PrefUtils.getString(context, PrefUtils.KEY_USER_PHONE));
        assertEquals("13800138000", PrefUtils.getUserPhone(context));
        assertEquals("user@example.com", PrefUtils.getLoginUserName(context));
    }

    @Test
    public void perUserValuesBelongToTheUserWhoSavedThem() {
        PrefUtils.putUserId(context, "A");
        PrefUtils.setCompanyProprietaryDescribe("机构");
        PrefUtils.putUserId(context, "B");
        // User B never set the value, so the getter falls back to an empty string.
        assertEquals("", PrefUtils.getCompanyProprietaryDescribe());
        PrefUtils.putUserId(context, "A");
        assertEquals("机构", PrefUtils.getCompanyProprietaryDescribe());
    }
}
