// Stand-in for the Hikvision mobile stream SDK (native; not served by any registry): makes an engine for a URI.
package com.mobile.netSDK;

import android.net.Uri;

public class NetSDKEngineFactory {
    public static NetSDKEngine createNetSDKEngine(Uri uri) {
        return new NetSDKEngine();
    }
}
