/*
 * An activity that adds nothing to BaseActivity and declares no members.
 */
package com.gy.jaltenia.ui.activity;

public class MainActivityOld extends BaseActivity {
}
