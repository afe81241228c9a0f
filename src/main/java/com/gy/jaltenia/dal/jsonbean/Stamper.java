package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

/**
 * A stamp already put on a document page; only its presence on the page is read.
 */
public class Stamper implements Serializable {
}
