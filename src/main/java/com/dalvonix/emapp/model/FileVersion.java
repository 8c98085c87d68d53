package com.dalvonix.emapp.model;

/**
 * Newest app package on the server: its version code and download URL.
 */
public class FileVersion {
    private int version;
    private String url;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
