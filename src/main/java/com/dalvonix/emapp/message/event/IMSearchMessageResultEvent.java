package com.dalvonix.emapp.message.event;

import com.dalvonix.emapp.message.model.SmsContent;

import java.util.List;

/**
 * Result payload that SearchMessageActivity.processSearchResult receives on the main thread; null
 * or empty contents clear the list and show a no-data toast.
 */
public class IMSearchMessageResultEvent {

    List<SmsContent> contents;

    public List<SmsContent> getContents() {
        return contents;
    }

    public void setContents(List<SmsContent> contents) {
        this.contents = contents;
    }
}
