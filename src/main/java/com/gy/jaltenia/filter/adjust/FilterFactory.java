package com.gy.jaltenia.filter.adjust;

import jp.co.cyberagent.android.gpuimage.b.a_2;
import jp.co.cyberagent.android.gpuimage.b.b_2;
import jp.co.cyberagent.android.gpuimage.b.c_2;
import jp.co.cyberagent.android.gpuimage.b.d_2;
import jp.co.cyberagent.android.gpuimage.b.e_2;
import jp.co.cyberagent.android.gpuimage.b.f_2;

public class FilterFactory {

    /**
     * Returns null for any type outside 1–5. FilterAdjuster then ignores that filter.
     */
    public static d_2 createFilter(int type) {
        d_2 filter = null;
        switch (type) {
            case 1: {
                f_2 adjusted = new f_2();
                filter = adjusted;
                // On the -4 to 4 scale of FilterAdjuster, 2.0 matches progress 75.
                adjusted.n(2.0f);
                break;
            }
            case 2:
                filter = new c_2();
                break;
            case 3: {
                b_2 adjusted = new b_2();
                filter = adjusted;
                // On the 0 to 4 scale of FilterAdjuster, 1.0 matches progress 25.
                adjusted.n(1.0f);
                break;
            }
            case 4:
                filter = new a_2(0f);
                break;
            case 5:
                filter = new e_2(0f);
                break;
            default:
                break;
        }
        return filter;
    }
}
