/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.dalvonix.emapp.message.event;

public class VpnLoginFailEvent {

}
