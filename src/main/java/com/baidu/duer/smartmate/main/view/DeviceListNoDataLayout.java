/*
 * Empty-state layout for the device list. It gives NodataLayout the guide layout resource, then,
 * once the superclass constructor has set mView, finds the add button and image there and shows a
 * fixed guide image. Taps on the add button go to whatever listener was set most recently through
 * setButtonListener.
 */
package com.baidu.duer.smartmate.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.view.NodataLayout;
import com.baidu.duer.smartmate.main.support.AnimatorController;

/**
 * 设备列表为空时的引导布局
 */
public class DeviceListNoDataLayout extends NodataLayout {
    ImageView animationIv;
    private TextView addButton;
    View.OnClickListener addButtonListener;
    AnimatorController guideListener;


    /**
     * Can be called at any time, because the click handler reads this field when the tap happens.
     * A null listener makes taps do nothing.
     */
    public void setButtonListener(View.OnClickListener listener) {
        this.addButtonListener = listener;
    }

    public ImageView getAnimationIv() {
        return animationIv;
    }

    public TextView getAddBtn() {
        return addButton;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.layout_device_list_guide;
    }

    public DeviceListNoDataLayout(Context context) {
        // Delegates with null attributes, so this works when the layout is created in code.
        this(context, null);
    }

    public DeviceListNoDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addButton = (TextView) mView.findViewById(R.id.add_btn);
        animationIv = (ImageView) mView.findViewById(R.id.animationIV);
        animationIv.setImageResource(R.drawable.logo_empty_guide);
        // Goes through this wrapper rather than setting the caller's listener directly, so a
        // listener set after construction still takes effect.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addButtonListener != null) {
                    addButtonListener.onClick(v);
                }
            }
        });
    }

    public void animationStart() {
    }

    public void updateStatusBeforeAnimationStart() {
    }

    /**
     * Changes only the add button's visibility. The guide image stays as it is.
     */
    public void setButtonVisibility(int visibility) {
        addButton.setVisibility(visibility);
    }
}
