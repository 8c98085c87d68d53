// Stand-in for the Hikvision device net SDK (not served by any registry): one found record file.
package com.hikvision.netsdk;

public class NET_DVR_FINDDATA_V30 {
    public String sFileName;
    public byte byFileType;
    public byte byLocked;
    public int dwFileSize;
    public NET_DVR_TIME struStartTime = new NET_DVR_TIME();
    public NET_DVR_TIME struStopTime = new NET_DVR_TIME();
    public byte[] byRes = new byte[3];
    public byte[] sCardNum = new byte[32];
}
