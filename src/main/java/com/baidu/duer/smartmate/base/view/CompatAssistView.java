/*
 * Abstract frame for the assist views that ContentViewBuilder lays over page content. Subclasses
 * define showing, hiding and what counts as visible, while setText and setImage do nothing unless
 * a subclass overrides them, as NotifyPromptLayout does.
 */
package com.baidu.duer.smartmate.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class CompatAssistView extends FrameLayout{
    public CompatAssistView(Context context) {
        super(context);
    }

    public CompatAssistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatAssistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(CharSequence text){

    }

    public abstract void setViewVisible(boolean visible);

    public abstract boolean isVisible();

    public void setImage(int imageId){

    }
}
