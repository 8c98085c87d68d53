/*
 * An EditText that blocks pasting from its text context menu: the paste action returns false
 * without calling the default handler, and every other action is passed to it.
 */
package com.dalvonix.emapp.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoPasteEditText extends EditText {

    public NoPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            return false;
        }
        return super.onTextContextMenuItem(id);
    }
}
