package com.dalvonix.emapp.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs; subclasses set their own content view.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }
}
