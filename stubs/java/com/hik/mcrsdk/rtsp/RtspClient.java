// Stand-in for the Hikvision MCR SDK's RTSP client (native; not served by any registry): init succeeds.
package com.hik.mcrsdk.rtsp;

public class RtspClient {
    public static void initLib() {
    }
}
