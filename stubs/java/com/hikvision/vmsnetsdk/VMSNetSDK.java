// Stand-in for the Hikvision VMS net SDK (native; not served by any registry): only the log switch is called.
package com.hikvision.vmsnetsdk;

public class VMSNetSDK {
    private static final VMSNetSDK instance = new VMSNetSDK();

    public static VMSNetSDK getInstance() {
        return instance;
    }

    public void openLog(boolean open) {
    }
}
