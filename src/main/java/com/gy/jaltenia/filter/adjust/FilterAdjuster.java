/*
 * Wraps one GPUImage filter so that a 0–100 progress value sets that filter's single parameter.
 * The constructor checks the filter's runtime type against five filter classes and binds a
 * matching inner adjuster whose range fits that parameter. adjust then forwards each progress
 * value to that adjuster. Any other filter type leaves no adjuster, so adjust does nothing.
 */
package com.gy.jaltenia.filter.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * Picks a value mapping for a filter based on its runtime type, then turns 0–100 progress values
 * into calls to that filter's setter.
 */
public class FilterAdjuster {

    /**
     * Stays null when the constructor meets an unsupported filter type, and adjust checks for
     * this.
     */
    private FilterValueAdjuster<? extends GPUImageFilter> adjuster;

    /**
     * Each branch pairs a filter class with the adjuster typed for it, which is what keeps the
     * unchecked cast in bindFilter valid; instanceof also matches subclasses of these filters.
     */
    public FilterAdjuster(GPUImageFilter filter) {
        if (filter instanceof GPUImageSharpenFilter) {
            adjuster = new MinusFourToFourAdjuster().bindFilter(filter);
        }
        else if (filter instanceof GPUImageContrastFilter) {
            adjuster = new ZeroToFourAdjuster().bindFilter(filter);
        }
        else if (filter instanceof GPUImageBrightnessFilter) {
            adjuster = new MinusOneToOneAdjuster().bindFilter(filter);
        }
        else if (filter instanceof GPUImageExposureFilter) {
            adjuster = new MinusTenToTenAdjuster().bindFilter(filter);
        }
        else if (filter instanceof GPUImageSaturationFilter) {
            adjuster = new ZeroToTwoAdjuster().bindFilter(filter);
        }
    }

    public void adjust(int progress) {
        if (adjuster != null) adjuster.adjust(progress);
    }

    private abstract class FilterValueAdjuster<T extends GPUImageFilter>
    {
        private T filter;

        public FilterValueAdjuster<T> bindFilter(GPUImageFilter filter) {
            // Unchecked cast: a filter of the wrong type would only fail later, when the subclass
            // calls its setter.
            this.filter = (T) filter;
            return this;
        }

        public T getFilter() {
            return filter;
        }

        public abstract void adjust(int progress);

        /**
         * 将 0~100 的进度线性映射到 [min, max]
         */
        protected float scale(int range, float min, float max) {
            // No clamping is done. 25 on [-4, 4] gives 8*25/100 - 4 = -2, 50 gives the midpoint of
            // any range, and 150 on [-1, 1] gives 2.
            return (max - min) * range / 100.0f + min;
        }
    }

    private class MinusFourToFourAdjuster extends FilterValueAdjuster<GPUImageSharpenFilter> {
        @Override
        public void adjust(int progress) {
            getFilter().setSharpness(scale(progress, -4.0f, 4.0f));
        }
    }

    private class MinusTenToTenAdjuster extends FilterValueAdjuster<GPUImageExposureFilter> {
        @Override
        public void adjust(int progress) {
            getFilter().setExposure(scale(progress, -10.0f, 10.0f));
        }
    }

    private class ZeroToFourAdjuster extends FilterValueAdjuster<GPUImageContrastFilter> {
        @Override
        public void adjust(int progress) {
            // At progress 50 contrast is 2.0, while the factory's starting contrast of 1.0 matches
            // progress 25.
            getFilter().setContrast(scale(progress, 0.0f, 4.0f));
        }
    }

    private class MinusOneToOneAdjuster extends FilterValueAdjuster<GPUImageBrightnessFilter> {
        @Override
        public void adjust(int progress) {
            getFilter().setBrightness(scale(progress, -1.0f, 1.0f));
        }
    }

    private class ZeroToTwoAdjuster extends FilterValueAdjuster<GPUImageSaturationFilter> {
        @Override
        public void adjust(int progress) {
            getFilter().setSaturation(scale(progress, 0.0f, 2.0f));
        }
    }
}
