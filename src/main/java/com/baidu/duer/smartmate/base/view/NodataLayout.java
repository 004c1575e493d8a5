/*
 * Empty-data placeholder that inflates one layout into itself. It counts as shown only when both
 * the frame and the inflated view are VISIBLE, and setViewVisible changes both together.
 */
package com.baidu.duer.smartmate.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.duer.smartmate.R;

public class NodataLayout extends CompatAssistView {
    protected View mView;

    public NodataLayout(Context context) {
        super(context);
        initView(context);
    }

    public NodataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Called from the constructor, so an override of getResLayoutId runs before the subclass's
        // own fields are set. The null root means the layout's root params are not applied.
        View view = inflater.inflate(getResLayoutId(), null);
        mView = view;
        addView(view);
    }

    protected int getResLayoutId(){
        return  R.layout.du_empty_text;
    };


    @Override
    public void setViewVisible(boolean visible) {
        if (visible){
            if (!isVisible()){
                setVisibility(VISIBLE);
                mView.setVisibility(VISIBLE);
            }
        }else{
            if (isVisible()){
                mView.setVisibility(GONE);
                setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE && mView.getVisibility() == VISIBLE;
    }
}
