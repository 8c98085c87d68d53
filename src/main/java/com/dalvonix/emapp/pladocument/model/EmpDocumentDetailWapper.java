package com.dalvonix.emapp.pladocument.model;

/**
 * Sections of a plan document, sent as Base64 of the JSON array of EmpDocumentDetail.
 */
public class EmpDocumentDetailWapper {
    private String content;

    public String getContent() {
        return content;
    }
}
