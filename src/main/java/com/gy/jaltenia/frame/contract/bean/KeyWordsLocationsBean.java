/*
 * Serializable holder that lists document ids alongside keyword rectangle parameters, plus a
 * template marker. Each rectangle carries its keyword, name, type, width, height and a from-config
 * marker.
 */
package com.gy.jaltenia.frame.contract.bean;

import java.io.Serializable;
import java.util.List;

public class KeyWordsLocationsBean implements Serializable {
    public List<String> documentIds;
    public List<KeyWordLocationParams> keywordRects;
    public boolean isTemplate;

    public static class KeyWordLocationParams implements Serializable {
        public String rectType;
        public String keyword;
        public String name;
        public float width;
        public float height;
        public boolean fromConfig;
    }
}
