/*
 * Adds nothing to IMVoiceTalkRequestBaseEvent, so only its class sets it apart.
 */
package com.dalvonix.emapp.message.event;

public class IMVoiceTalkResponseRefuseEvent extends IMVoiceTalkRequestBaseEvent{
}
