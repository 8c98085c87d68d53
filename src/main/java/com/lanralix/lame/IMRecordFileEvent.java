package com.lanralix.lame;

/**
 * Posted when a voice recording that should be sent has been written to its MP3 file.
 */
public class IMRecordFileEvent {
    private String filename;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
