/*
 * Builds one of the five filters that FilterAdjuster can drive from a numeric type code, giving
 * some of them a starting value.
 */
package com.gy.jaltenia.filter.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

public class FilterFactory {

    public static GPUImageFilter createFilter(int type) {
        GPUImageFilter filter = null;
        // Codes 1–5 give sharpen, exposure, contrast, brightness and saturation. Any other code
        // returns null, which FilterAdjuster accepts and then ignores.
        switch (type) {
            case 1: {
                GPUImageSharpenFilter adjusted = new GPUImageSharpenFilter();
                filter = adjusted;
                // Sharpness 2.0 matches progress 75 in FilterAdjuster's -4 to 4 range; the
                // exposure filter keeps the library default.
                adjusted.setSharpness(2.0f);
                break;
            }
            case 2:
                filter = new GPUImageExposureFilter();
                break;
            case 3: {
                GPUImageContrastFilter adjusted = new GPUImageContrastFilter();
                filter = adjusted;
                adjusted.setContrast(1.0f);
                break;
            }
            case 4:
                filter = new GPUImageBrightnessFilter(0f);
                break;
            case 5:
                filter = new GPUImageSaturationFilter(1.0f);
                break;
            default:
                break;
        }
        return filter;
    }
}
