/*
 * Declares a helper class with one instance method that takes an Android Context.
 */
package com.dalvonix.emapp.message;

import android.content.Context;

public class MessageUtils {

    public void  sendSmsMessage(Context context) {
    }

}
