package com.gy.jaltenia.ui.model.type;

/**
 * 文档的类型
 */
public enum  DocumentType {
    UPLOAD, //上传合同文档
    HTML, //网页版合同文档
    FORM, //表单模板
    /**
     * UPLOAD, WORD and PDF share one comment but stay separate constants.
     */
    WORD, //上传合同文档
    WORD_FORM, //Word合同模板
    PDF, //上传合同文档
    HTML_FORM //HTML合同模板
}
