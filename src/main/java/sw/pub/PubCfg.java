package sw.pub;

import android.content.Context;

/**
 * Settings shared by the SDK layers. Address strings start as "0.0.0.0" (not known / not used).
 */
public class PubCfg {
    public static Context context = null;
    public static String userName = "";
    public static String localIP = "0.0.0.0";
    public static String dataSvrIP = "";
    public static String natServerAddr = "0.0.0.0";
    public static String sTalkCodecName = "";
    public static boolean bRelease = false;
    public static boolean bUseNewUAMode = false;
    public static boolean bUseMultP2P = false;
    public static boolean bDirectShareReplaceVideo = false;
    public static boolean bStartDirectShare = false;
    public static boolean bAudioMute = false;
    public static boolean bCameraCheckPreviewSize = false;
    public static int nUseMultP2PMode = 0;
    public static int cameraID = 0;
    /** AudioManager stream type (0..5) used by the audio render. */
    public static int audioStreamType = 0;
    public static int sreenAndVideoBandwithRate = 0;
    public static int videoSendBandMax = 0;
    public static int audioSendBandMax = 0;
    public static int videoRecvBandMax = 0;
    public static int audioRecvBandMax = 0;
    public static int nUVCXMLFilterID = 0;
    /** Last accelerometer values x, y, z. */
    public static float[] accSensorValue = new float[3];
}
