// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): a login step message.
package com.sangfor.ssl;

public class BaseMessage {
}
