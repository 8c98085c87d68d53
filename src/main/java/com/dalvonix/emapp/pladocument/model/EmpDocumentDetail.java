package com.dalvonix.emapp.pladocument.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One section of a plan document. levelCode is dotted ("5", "5.1", "5.1.2"); subitemsText
 * summarises the subsections.
 */
public class EmpDocumentDetail implements Serializable {
    private String levelCode;
    private String levelName;
    private String content;
    private String subitemsText;
    private List<EmpDocumentDetail> subitems = new ArrayList<EmpDocumentDetail>();

    public String getLevelCode() {
        return levelCode;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getContent() {
        return content;
    }

    public String getSubitemsText() {
        return subitemsText;
    }

    public List<EmpDocumentDetail> getSubitems() {
        return subitems;
    }
}
