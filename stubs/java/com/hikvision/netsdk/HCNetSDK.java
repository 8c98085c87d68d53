// Stand-in for the Hikvision device net SDK (native; not served by any registry): init succeeds; login and record search need a device platform and fail with -1 and a last error.
package com.hikvision.netsdk;

public class HCNetSDK {
    public static final int NET_DVR_FILE_SUCCESS = 1000;
    public static final int NET_DVR_FILE_NOFIND = 1001;
    public static final int NET_DVR_ISFINDING = 1002;
    public static final int NET_DVR_NOMOREFILE = 1003;
    private static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    private static final HCNetSDK instance = new HCNetSDK();

    public static HCNetSDK getInstance() {
        return instance;
    }

    public boolean NET_DVR_Init() {
        return true;
    }

    public int NET_DVR_GetSDKVersion() {
        return 0;
    }

    public int NET_DVR_GetLastError() {
        return NET_DVR_NETWORK_FAIL_CONNECT;
    }

    public int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 info) {
        return -1;
    }

    public int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        return -1;
    }

    public int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 data) {
        return -1;
    }

    public boolean NET_DVR_FindClose_V30(int findHandle) {
        return true;
    }
}
