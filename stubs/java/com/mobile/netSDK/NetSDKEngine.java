// Stand-in for the Hikvision mobile stream SDK (native; not served by any registry): without a camera platform no stream opens, so the listener is never called.
package com.mobile.netSDK;

public class NetSDKEngine {
    public void setDataAndMessageListener(DataAndMessageCallback listener) {
    }
}
