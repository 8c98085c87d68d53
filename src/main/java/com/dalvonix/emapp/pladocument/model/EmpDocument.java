package com.dalvonix.emapp.pladocument.model;

/**
 * A plan, flow or manual document in a list. level1 is the top-level type code ("" when none);
 * docType is set locally by the search screen (1 plan, 2 flow, 3 manual).
 */
public class EmpDocument {
    private int id;
    private String title;
    private String makedate;
    private String level1 = "";
    private int docType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMakedate() {
        return makedate;
    }

    public void setMakedate(String makedate) {
        this.makedate = makedate;
    }

    public String getLevel1() {
        return level1;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }
}
