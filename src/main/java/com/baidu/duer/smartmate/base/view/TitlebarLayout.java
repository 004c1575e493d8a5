/*
 * Titlebar widget inflated from one layout. It holds a left image and text, a close text, a title
 * with an optional icon or loading spinner, and two right images plus a right text. The setters
 * share a pattern: a control that is GONE is shown when configured, a null listener keeps the
 * previous one, and the text and image setters other than setTitleIcon skip ids of zero or less.
 * ContentViewBuilder creates it and uses its id to place content below it.
 */
package com.baidu.duer.smartmate.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.util.ScreenUtils;

public class TitlebarLayout extends FrameLayout implements TitleBarView {
    private ImageView leftImage,rightImage,rightImage2, titleIcon;
    private TextView leftText,rightText, titleText, closeText;
    private View rightParent, titleBarLayout;
    private FrameLayout titleIconLayout;
    private ProgressBar titleIconProgress;

    public TitlebarLayout(Context context) {
        super(context);
        initViews(context);
    }

    public TitlebarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);

        // The null root drops the layout's own root params; the lookups below search this frame's
        // subtree after the add.
        View titlebar = inflater.inflate(R.layout.du_title_bar, null);
        addView(titlebar);
        titleBarLayout = (View) findViewById(R.id.title_bar_layout);
        leftImage = (ImageView) findViewById(R.id.TitleBar1_Left);
        leftText = (TextView) findViewById(R.id.TitleBar1_Text_Left);
        closeText = (TextView) findViewById(R.id.TitleBar1_Text_Close);
        titleText = (TextView) findViewById(R.id.TitleBar1_Title);
        // Selected state is what lets a TextView with marquee ellipsizing scroll, if the layout
        // uses it.
        titleText.setSelected(true);
        rightParent = (View) findViewById(R.id.TitleBar1_Right_Parent);
        // The title's parent in the layout must be a LinearLayout for this cast to succeed.
        LinearLayout.LayoutParams titleTextLayoutParams = (LinearLayout.LayoutParams) titleText
                .getLayoutParams();
        titleTextLayoutParams.setMargins(0, 0, 0, 0);

        rightImage = (ImageView) findViewById(R.id.TitleBar1_Right);
        rightImage2 = (ImageView) findViewById(R.id.TitleBar1_Right2);
        rightText = (TextView) findViewById(R.id.TitleBar1_Text_Right);
        titleIcon = (ImageView) findViewById(R.id.TitleBar1_Icon);
        titleIconLayout = (FrameLayout) findViewById(R.id.TitleBar1_Icon_Layout);
        titleIconProgress = (ProgressBar) findViewById(R.id.TitleBar1_Icon_progress);
    }
    @Override
    public void setTitleBarTextLeftVisible(int visibility) {
        leftText.setVisibility(visibility);
    }

    @Override
    public void setTitleBarTextLeft(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    @Override
    public  void setTitle(int titleId){
        // Ids of zero or less are ignored, and the current title stays.
        if (titleId <= 0)
            return;
        titleText.setText(titleId);
    }
    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    @Override
    public void setTitleIcon(int iconId) {
        // Zero hides the icon; any other id, negative ones too, is loaded and shown.
        if(iconId != 0){
            titleIcon.setImageResource(iconId);
            titleIcon.setVisibility(View.VISIBLE);
        }else{
            titleIcon.setVisibility(View.GONE);
        }
    }

    public void setLeftImageView(int leftId){
        setLeftImageView(leftId, null);
    }
    @Override
    public void setLeftViewVisibile(int visibility){
        leftImage.setVisibility(visibility);
    }

    /**
     * 设置左侧可点击的imageview，如果其已经隐藏，则显示出来
     */
    @Override
    public void setLeftImageView(int leftId, final OnClickListener listener) {
        // Only GONE is undone; an INVISIBLE image stays invisible.
        if(leftImage.getVisibility() == View.GONE){
            leftImage.setVisibility(VISIBLE);
        }
        // A null listener keeps the one set before, so passing null cannot remove a click handler.
        if (listener != null) {
            leftImage.setOnClickListener(listener);
        }
        // Visibility and listener are applied before this check, so an id of zero or less still
        // shows the image with its old drawable.
        if (leftId <= 0)
            return;
        leftImage.setImageResource(leftId);
    }
    @Override
    public void setCloseView(OnClickListener listener){
        closeText.setOnClickListener(listener);
    }

    @Override
    public void setStyle(StypeType styleType) {
        if (styleType == null)
            return;
        // Only black changes anything; common leaves the colors as they are, so it does not undo
        // an earlier black.
        if (StypeType.black.equals(styleType)) {
            titleText.setTextColor(getResources().getColor(R.color.vpi_white));
            closeText.setTextColor(getResources().getColor(R.color.vpi_white));
            rightText.setTextColor(getResources().getColor(R.color.vpi_white));
        }
    }

    /**
     * 是否显示关闭按钮
     *
     * @param visiblity
     */
    @Override
    public void setCloseViewVisible(int visiblity) {
        if(closeText.getVisibility() != visiblity){
            closeText.setVisibility(visiblity);
        }
        // rightParent's parent must be a RelativeLayout. Its left margin comes from
        // ScreenUtils.dp2px with 50 while the close text is VISIBLE, and with 0 for GONE or
        // INVISIBLE.
        RelativeLayout.LayoutParams rightParentParams = (RelativeLayout.LayoutParams) rightParent
                .getLayoutParams();
        rightParentParams.setMargins(ScreenUtils.dp2px(getContext(),
                visiblity == VISIBLE ? 50 : 0),
                0, 0, 0);
    }

    @Override
    public void setRightActionImageView1(int rightId, final OnClickListener listener) {
        if(rightImage.getVisibility() == View.GONE){
            rightImage.setVisibility(VISIBLE);
        }
        if (listener != null) {
            rightImage.setOnClickListener(listener);
        }

        if (rightId <= 0)
            return;
        rightImage.setImageResource(rightId);
    }

    @Override
    public void setRightActionIv1Padding(int left, int top, int right, int bottom) {
        // Does nothing while the image is GONE, so call it after setRightActionImageView1 has
        // shown the image.
        if(rightImage.getVisibility() == View.GONE){
            return;
        }
        rightImage.setPadding(left,top,right,bottom);
    }

    @Override
    public void setRightActionImageView2(int rightId, final OnClickListener listener) {
        if(rightImage2.getVisibility() == View.GONE){
            rightImage2.setVisibility(VISIBLE);
        }
        if (listener != null) {
            rightImage2.setOnClickListener(listener);
        }

        if (rightId <= 0)
            return;
        rightImage2.setImageResource(rightId);
    }

    @Override
    public void setRightActionTextView(int rightId, final OnClickListener listener) {
        if(rightText.getVisibility() == View.GONE){
            rightText.setVisibility(VISIBLE);
        }
        if (listener != null) {
            rightText.setOnClickListener(listener);
        }

        if (rightId <= 0)
            return;
        rightText.setText(rightId);
    }

    /**
     * Unlike the id variant, the text is always set, null included.
     */
    public void setRightActionTextView(CharSequence text, final OnClickListener listener) {
        if(rightText.getVisibility() == View.GONE){
            rightText.setVisibility(VISIBLE);
        }
        if (listener != null) {
            rightText.setOnClickListener(listener);
        }

        rightText.setText(text);
    }

    @Override
    public TextView getRightActionTextVew(){
        return rightText;
    }
    @Override
    public void setTitleClickListener(final OnClickListener listener) {
        if (listener != null) {
            titleText.setOnClickListener(listener);
        }
    }
    @Override
    public void setBackground(int background) {
        // Takes a color value, not a resource id, and colors the inner bar layout rather than this
        // frame.
        titleBarLayout.setBackgroundColor(background);
    }

    @Override
    public TextView getTitleTv() {
        return titleText;
    }

    @Override
    public ImageView getTitleIcon() {
        return titleIcon;
    }

    @Override
    public void setTitleIconVisibility(int visibility){
        // The spinner is hidden every time, and the icon and its container share the given
        // visibility.
        titleIconProgress.setVisibility(View.GONE);
        titleIcon.setVisibility(visibility);
        titleIconLayout.setVisibility(visibility);
    }

    @Override
    public void setTitleIconLoading() {
        // Shows the spinner in place of the icon; setTitleIconVisibility ends loading.
        titleIconProgress.setVisibility(View.VISIBLE);
        titleIcon.setVisibility(View.GONE);
        titleIconLayout.setVisibility(View.VISIBLE);
    }

}
