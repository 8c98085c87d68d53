/*
 * Base IM event with message type 97; SearchMessageActivity.doSearch posts it with the current
 * user id and the search text.
 */
package com.dalvonix.emapp.message.event;

public class IMSearchMessageEvent extends IMBaseEvent {

    public IMSearchMessageEvent() {
        super();
        setMsgType(97);
    }
}
