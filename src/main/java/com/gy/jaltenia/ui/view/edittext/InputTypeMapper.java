/*
 * Maps an integer from the cetInputType attribute to the value set on the EditText. Inputs 0 to 4
 * come back unchanged. Every other listed input returns itself with its lowest four bits cleared;
 * for example, 17, 18 and 20 give 16, 129 gives 128, and 4098 gives 4096. Any value not listed,
 * such as 5 or 19, maps to 0.
 */
package com.gy.jaltenia.ui.view.edittext;

/**
 * 描述: 将自定义属性值映射为基础输入类型
 */
public class InputTypeMapper {
    /**
     * Only exact matches count: a combined value such as 4099 falls to the default and yields 0.
     */
    public static int toBaseInputType(int customTypes) {
        switch (customTypes) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 17:
            case 18:
            case 20:
                return 16;
            case 33:
            case 36:
                return 32;
            case 49:
                return 48;
            case 65:
                return 64;
            case 81:
                return 80;
            case 97:
                return 96;
            case 113:
                return 112;
            case 129:
                return 128;
            case 145:
                return 144;
            case 161:
                return 160;
            case 177:
                return 176;
            case 193:
                return 192;
            case 209:
                return 208;
            case 225:
                return 224;
            case 4097:
            case 4098:
                return 4096;
            case 8193:
            case 8194:
                return 8192;
            case 16385:
                return 16384;
            case 32769:
                return 32768;
            case 65537:
                return 65536;
            case 131073:
                return 131072;
            case 262145:
                return 262144;
            case 524289:
                return 524288;
            default:
                return 0;
        }
    }
}
