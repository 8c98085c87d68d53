// Stand-in for the Hikvision device net SDK (not served by any registry): the device info a login fills.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
}
