// Stand-in for the ColorDialog library (not served by any registry): a dialog built in code with title, text or
// image and the positive/negative buttons the caller sets.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorDialog extends Dialog {
    private final TextView title, text;
    private final ImageView image;
    private final Button positive, negative;
    private final LinearLayout root;
    private boolean animate;

    public interface OnPositiveListener {
        void onClick(ColorDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(ColorDialog dialog);
    }

    public ColorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(18);
        text = new TextView(context);
        text.setPadding(0, pad, 0, pad);
        image = new ImageView(context);
        image.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        positive = new Button(context);
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(title);
        root.addView(text);
        root.addView(image);
        root.addView(buttons);
        setContentView(root);
    }

    public void setAnimationEnable(boolean enable) {
        animate = enable;
    }

    @Override
    public void setTitle(CharSequence t) {
        title.setText(t);
    }

    public void setContentText(String t) {
        text.setText(t);
    }

    public void setContentImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
        image.setVisibility(View.VISIBLE);
    }

    public ColorDialog setPositiveListener(CharSequence label, final OnPositiveListener listener) {
        positive.setText(label);
        positive.setVisibility(View.VISIBLE);
        positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) listener.onClick(ColorDialog.this);
            }
        });
        return this;
    }

    public ColorDialog setNegativeListener(CharSequence label, final OnNegativeListener listener) {
        negative.setText(label);
        negative.setVisibility(View.VISIBLE);
        negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) listener.onClick(ColorDialog.this);
            }
        });
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(300);
            root.startAnimation(fade);
        }
    }
}
