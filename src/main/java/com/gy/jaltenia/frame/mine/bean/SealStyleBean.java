/*
 * Serializable set of seal drawing inputs carried as text: category, spec, head, foot, content,
 * edge widths, logo size and company identifiers. The only non-string field is sealLogo, which
 * starts as true.
 */
package com.gy.jaltenia.frame.mine.bean;

import java.io.Serializable;

public class SealStyleBean implements Serializable {

    public String sealCategoty;
    public String name;
    public String spec;
    public boolean sealLogo = true;
    public String foot;
    public String content;
    public String owner;
    public String sealUsers;
    public String childContent;
    public String innerEdgeWidth;
    public String innerContent;
    public String head;
    public String edgeWidth;
    public String logoSize;
    public String companyId;
    public String enterpriseCode;
}
