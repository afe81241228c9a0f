/*
 * Checks the index letter LocalFile derives from a file name: a leading letter gives its capital,
 * a leading digit gives "#", and any other leading character or a null name gives "@".
 */
package com.gy.jaltenia.ui.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalFileTest {

    private String letterOf(String name) {
        LocalFile file = new LocalFile();
        file.setName(name);
        return file.getLetter();
    }

    @Test
    public void filesSortUnderTheirFirstLetterDigitsFirstOthersLast() {
        assertEquals("C", letterOf("contract.pdf"));
        assertEquals("#", letterOf("2024 lease.docx"));
        assertEquals("@", letterOf("_draft.pdf"));
        assertEquals("@", letterOf(null));
    }
}
