// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): the VPN status callback.
package com.sangfor.ssl;

public interface OnStatusChangedListener {
    void onStatusCallback(IConstants.VPNStatus status, StatusChangedReason reason);
}
