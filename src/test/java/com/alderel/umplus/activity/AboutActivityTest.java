package com.alderel.umplus.activity;

import static org.junit.Assert.assertTrue;

import com.gy.jaltenia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's About screen opens on its title bar, and its back icon closes it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void backIconClosesTheScreen() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        screen.findViewById(R.id.btn_goback).performClick();
        assertTrue(screen.isFinishing());
    }
}
