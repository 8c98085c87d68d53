// Stand-in for the Hikvision mobile stream SDK (native; not served by any registry): the stream callbacks.
package com.mobile.netSDK;

public interface DataAndMessageCallback {
    void onMessageCallback(int whatMessage, int statusValue, byte[] fileName);

    void onDataCallback(int index, byte[] buffer, int len);
}
