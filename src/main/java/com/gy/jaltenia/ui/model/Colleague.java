package com.gy.jaltenia.ui.model;

import java.io.Serializable;

/**
 * A colleague as the colleague list receives it; the list hands the items on whole.
 */
public class Colleague implements Serializable {
}
