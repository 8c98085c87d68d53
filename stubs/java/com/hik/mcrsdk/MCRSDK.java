// Stand-in for the Hikvision MCR SDK (native; not served by any registry): init succeeds, nothing else is there.
package com.hik.mcrsdk;

public class MCRSDK {
    public static void init() {
    }

    public static void setPrint(int print, String path) {
    }
}
