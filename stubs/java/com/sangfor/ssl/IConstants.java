// Stand-in for the Sangfor SSL VPN SDK (not served by any registry): the constant types VpnUtils names.
package com.sangfor.ssl;

public interface IConstants {
    enum VPNMode { L3VPN }

    enum VPNStatus {}
}
