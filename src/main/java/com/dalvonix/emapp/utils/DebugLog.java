/*
 * Wraps android.util.Log behind a single process-wide switch: each method forwards its tag and
 * text to the matching Log level only while DEBUG is true.
 */
package com.dalvonix.emapp.utils;

import android.util.Log;

public class DebugLog {
    /**
     * Starts true, so logging stays on until setLogOption(false) is called; one flag covers every
     * caller.
     */
    private static boolean DEBUG = true;  
    public static void setLogOption(boolean isPrintLog){
    	DEBUG= isPrintLog;  
    }
    
    /**
     * Private so the class is used only through its static methods.
     */
    private DebugLog(){       
    }
    public static void debug(final String tag, final String desc)
    {
        if(DEBUG)
        {
            Log.d(tag, desc);
        }
    }
  
    public static void verbose(final String tag, final String desc)
    {
        if(DEBUG)
        {
            Log.v(tag, desc);
        }
    }
  
    public static void warn(final String tag, final String desc)
    {
        if(DEBUG)
        {
            Log.w(tag, desc);
        }
    }
  
    public static void info(final String tag, final String desc)
    {
        if(DEBUG)
        {
            Log.i(tag, desc);
        }
    }
  
    public static void error(final String tag, final String desc)
    {
        if(DEBUG)
        {
            Log.e(tag, desc);
        }
    }    
}
