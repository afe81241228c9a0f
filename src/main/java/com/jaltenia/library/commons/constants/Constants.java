package com.jaltenia.library.commons.constants;

/**
 * Sizes of the image clip handles and of the magnifier: RADIUS_CUT is the radius cut out of the
 * picture, RADIUS_SHOW the radius it is shown at (1.5 times larger).
 */
public class Constants {

    public static final int CLIP_POINT_WIDTH = 24 * DeviceConstants.DP;
    public static final float RADIUS_CUT = 40f * DeviceConstants.DP;
    public static final float RADIUS_SHOW = RADIUS_CUT * 1.5f;
}
