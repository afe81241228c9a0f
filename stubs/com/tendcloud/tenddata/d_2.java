// Stand-in for the TalkingData SDK's internal holder of the application context
// (com.tendcloud.tenddata, shortened name d), which the app reads as d_2.c; TCAgent.init sets it.
package com.tendcloud.tenddata;

import android.content.Context;

public class d_2 {

    public static Context c;
}
