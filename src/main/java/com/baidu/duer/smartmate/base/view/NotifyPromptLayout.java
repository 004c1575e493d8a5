/*
 * Notify prompt holding a logo and a text from one inflated layout. It starts hidden, and
 * ContentViewBuilder sets its text, image and visibility together. Only the outer frame's
 * visibility is toggled; the inner text's visibility is only read by isVisible.
 */
package com.baidu.duer.smartmate.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;

public class NotifyPromptLayout extends CompatAssistView {
    private ImageView logoView;
    private TextView textView;
    public NotifyPromptLayout(Context context) {
        super(context);
        initView(context);
    }

    public NotifyPromptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.du_layout_notify, null);
        addView(view);
        logoView = (ImageView) view.findViewById(R.id.duer_notify_logo);
        textView = (TextView) view.findViewById(R.id.duer_notify_text);
        // Hidden at construction, so the prompt appears only after setViewVisible(true).
        setViewVisible(false);
    }
    @Override
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public void setImage(int imageId) {
        logoView.setImageResource(imageId);
    }

    @Override
    public void setViewVisible(boolean visible) {
        if (visible){
            if (!isVisible()){
                setVisibility(VISIBLE);
            }
        } else {
            if (isVisible()){
                setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean isVisible() {
        // If the layout's text view is not VISIBLE, this is false even while the frame is shown,
        // so setViewVisible(true) sets VISIBLE again and setViewVisible(false) skips hiding.
        return getVisibility() == VISIBLE && textView.getVisibility() == VISIBLE;
    }
}
