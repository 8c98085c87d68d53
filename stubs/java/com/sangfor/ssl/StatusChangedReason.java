// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): the reason of a status change.
package com.sangfor.ssl;

public class StatusChangedReason {
}
