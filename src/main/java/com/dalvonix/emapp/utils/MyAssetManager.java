package com.dalvonix.emapp.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

/**
 * App-wide access to the bundled assets (the map pages under supermap/).
 */
public class MyAssetManager {
    private static MyAssetManager instance;
    private final AssetManager assets;

    private MyAssetManager(Context context) {
        assets = context.getAssets();
    }

    public static void init(Context context) {
        instance = new MyAssetManager(context.getApplicationContext());
    }

    public static MyAssetManager getInstance() {
        return instance;
    }

    /**
     * Opens an asset folder and logs what it holds, so a missing folder shows in the log before a
     * page from it is loaded.
     */
    public void openDir(String dir) {
        try {
            String[] files = assets.list(dir);
            Log.d("MyAssetManager", dir + ": " + (files == null ? 0 : files.length) + " files");
        } catch (IOException e) {
            Log.e("MyAssetManager", "cannot open assets/" + dir + ": " + e.getMessage());
        }
    }
}
