/*
 * Serializable seal type holding an id, names in two languages, a list of size entries and a
 * selection flag.
 */
package com.gy.jaltenia.frame.mine.bean;

import com.gy.jaltenia.MyApp;
import com.jaltenia.library.utils.locale.LanguageUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 电子印章   单位电子印章、法人电子印章、自然人电子印章
 */
public class SignatureSealTypeBean implements Serializable {

    public int id;
    public String sealTypeName;//电子类型：单位电子印章、法人电子印章、自然人电子印章
    public String EsealTypeName;
    public List<SignatureSealSizeBean> sealSize;
    public boolean isSelect;

    /**
     * Returns EsealTypeName only when LanguageUtil reports "en" as the target language, and
     * sealTypeName for every other language. It needs MyApp's context to be available when called.
     */
    public String getSealTypeName() {
        if (LanguageUtil.getTargetLanguage(MyApp.getAppContext()).equals("en")) {
            return EsealTypeName;
        }else {
            return sealTypeName;
        }
    }
}
