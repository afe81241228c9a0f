package com.gy.jaltenia.filter.adjust;

import jp.co.cyberagent.android.gpuimage.b.a_2;
import jp.co.cyberagent.android.gpuimage.b.b_2;
import jp.co.cyberagent.android.gpuimage.b.c_2;
import jp.co.cyberagent.android.gpuimage.b.d_2;
import jp.co.cyberagent.android.gpuimage.b.e_2;
import jp.co.cyberagent.android.gpuimage.b.f_2;

/**
 * Picks a value mapping for a filter based on its runtime type, then turns 0–100 progress values
 * into calls to that filter's n.
 */
public class FilterAdjuster {

    private FilterValueAdjuster<? extends d_2> adjuster;

    /**
     * The first matching instanceof check wins. A null filter, or one of any other type, leaves
     * adjuster null.
     */
    public FilterAdjuster(d_2 filter) {
        if (filter instanceof f_2) {
            adjuster = new MinusFourToFourAdjuster().bindFilter(filter);
        }
        else if (filter instanceof b_2) {
            adjuster = new ZeroToFourAdjuster().bindFilter(filter);
        }
        else if (filter instanceof a_2) {
            adjuster = new MinusOneToOneAdjuster().bindFilter(filter);
        }
        else if (filter instanceof c_2) {
            adjuster = new MinusTenToTenAdjuster().bindFilter(filter);
        }
        else if (filter instanceof e_2) {
            adjuster = new ZeroToTwoAdjuster().bindFilter(filter);
        }
    }

    /**
     * Does nothing when the constructor found no matching filter type.
     */
    public void adjust(int progress) {
        if (adjuster != null) adjuster.adjust(progress);
    }

    private abstract class FilterValueAdjuster<T extends d_2>
    {
        private T filter;

        /**
         * The cast is unchecked. It only holds because the constructor pairs each adjuster with
         * the filter type it just tested.
         */
        public FilterValueAdjuster<T> bindFilter(d_2 filter) {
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
            // Progress is not clamped. For example, 50 on [-4, 4] gives 0, 25 on [-10, 10] gives
            // -5, and 150 on [0, 2] gives 3.
            return (max - min) * range / 100.0f + min;
        }
    }

    private class MinusFourToFourAdjuster extends FilterValueAdjuster<f_2> {
        @Override
        public void adjust(int progress) {
            // Progress 0 gives -4, 50 gives 0, and 100 gives 4.
            getFilter().n(scale(progress, -4.0f, 4.0f));
        }
    }

    private class MinusTenToTenAdjuster extends FilterValueAdjuster<c_2> {
        @Override
        public void adjust(int progress) {
            getFilter().n(scale(progress, -10.0f, 10.0f));
        }
    }

    private class ZeroToFourAdjuster extends FilterValueAdjuster<b_2> {
        @Override
        public void adjust(int progress) {
            getFilter().n(scale(progress, 0.0f, 4.0f));
        }
    }

    private class MinusOneToOneAdjuster extends FilterValueAdjuster<a_2> {
        @Override
        public void adjust(int progress) {
            getFilter().n(scale(progress, -1.0f, 1.0f));
        }
    }

    private class ZeroToTwoAdjuster extends FilterValueAdjuster<e_2> {
        @Override
        public void adjust(int progress) {
            getFilter().n(scale(progress, 0.0f, 2.0f));
        }
    }
}
