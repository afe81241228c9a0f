/*
 * Static lookup data for seals: a map from displayed size strings to codes or numbers, two fixed
 * size lists, and a switch from a style number to a localized style name. Nothing needs setup
 * except getStyleName, which reads strings through MyApp's application context when it runs.
 */
package com.gy.jaltenia.frame.mine.bean;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;

import java.util.HashMap;

public class SealSizeConfig {

    /**
     * Keys are display strings. Values are either named codes for circular and oval sizes, or the
     * numeric part as a string: "1.2mm" maps to "1.2" and "1.0mm" to "1.0". The map is public and
     * mutable and is filled once, when the class loads.
     */
    public static final HashMap<String, String> sizeCodeMap = new HashMap<>();

    static {
        // 圆形印章的直径尺寸
        sizeCodeMap.put("38mm", "CIRCULAR_38");
        sizeCodeMap.put("40mm", "CIRCULAR_40");
        sizeCodeMap.put("42mm", "CIRCULAR_42");
        sizeCodeMap.put("44mm", "CIRCULAR_44");
        sizeCodeMap.put("45mm", "CIRCULAR_45");
        sizeCodeMap.put("50mm", "CIRCULAR_50");
        sizeCodeMap.put("58mm", "CIRCULAR_58");
        sizeCodeMap.put("60mm", "CIRCULAR_60");
        // 椭圆印章的尺寸
        sizeCodeMap.put("40mm*30mm", "OVAL_40_30");
        sizeCodeMap.put("45mm*30mm", "OVAL_45_30");

        // Edge width
        sizeCodeMap.put("1.2mm", String.valueOf(1.2));
        sizeCodeMap.put("1.1mm", String.valueOf(1.1));
        sizeCodeMap.put("1.0mm", String.valueOf(1.0));
        sizeCodeMap.put("1.5mm", String.valueOf(1.5));
        sizeCodeMap.put("0.5mm", String.valueOf(0.5));

        // Square sizes store only the side length, so "14mm*14mm" yields "14" and "6mm*6mm" yields
        // "6".
        sizeCodeMap.put("14mm*14mm", String.valueOf(14));
        sizeCodeMap.put("13mm*13mm", String.valueOf(13));
        sizeCodeMap.put("10mm*10mm", String.valueOf(10));
        sizeCodeMap.put("6mm*6mm", String.valueOf(6));
    }


    /**
     * Both arrays are final references, but their elements can still be reassigned by any caller.
     */
    public static final String[] sizeOptions = new String[]{"40mm","44mm","45mm"};

    public static final String[] defaultSizes = new String[]{"40mm", "42mm"};


    /**
     * Returns the string for parts 1 to 5. Any other value, including 0 or a negative, matches no
     * case. It returns the same string as part 1 because name is preloaded with it before the
     * switch.
     */
    public static String getStyleName(int part) {
        String name = MyApp.getAppContext().getString(R.string.seal_style_seal);
        switch (part) {
            case 1:
                name = MyApp.getAppContext().getString(R.string.seal_style_seal);
                break;
            case 2:
                name = MyApp.getAppContext().getString(R.string.seal_style_special);
                break;
            case 3:
                name = MyApp.getAppContext().getString(R.string.seal_style_youth);
                break;
            case 4:
                name = MyApp.getAppContext().getString(R.string.seal_style_funded);
                break;
            case 5:
                name = MyApp.getAppContext().getString(R.string.seal_style_foreign);
                break;
        }
        return name;
    }


}
