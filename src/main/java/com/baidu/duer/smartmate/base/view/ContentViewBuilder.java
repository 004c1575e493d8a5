/*
 * Builds a page body for a host: a titlebar on request, then a white root that holds an empty-data
 * view, the factory's content and a notify prompt, added in that order so later children draw
 * above earlier ones. The assist views come from the ViewFactory and are kept only when they are
 * CompatAssistView instances; the NotifyViewHost methods then drive them. createTitlebar must run
 * before createContentView for the other views to be laid out below the titlebar. The notify
 * methods act only after createContentView has stored a notify view.
 */
package com.baidu.duer.smartmate.base.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

/**
 * desc   :  配置UI头标题栏
 */
public class ContentViewBuilder implements NotifyViewHost {
    private Context context;
    private ViewFactory factory;
    private TitlebarLayout titlebarLayout;
    private CompatAssistView nodataView;
    private CompatAssistView notifyView;
    /**
     * Gate for setNotifyPrompView; while false, the prompt is forced GONE and text and image
     * updates are dropped.
     */
    private boolean notifyPromptOpen = true;

    public ContentViewBuilder(Context context, ViewFactory viewFactory)
    {
        this.context = context;
        this.factory = viewFactory;
    }

    /**
     * Creates a new titlebar on each call and keeps only the latest one; it is not added to any
     * parent here, so the caller places it.
     */
    public View createTitlebar(){
        titlebarLayout = new TitlebarLayout(context);
        return  titlebarLayout;
    }

    public View createContentView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        ViewGroup contentView;
        // Without a container, a new RelativeLayout becomes the root; otherwise the container
        // itself is filled and returned.
        if (container == null){
            contentView = new RelativeLayout(context);
        }else {
            contentView = container;
        }
        contentView.setBackgroundColor(Color.WHITE);

        View nodataView = factory.onCreateNodataView(context);
        // A view of another type is ignored, and any view stored by an earlier call stays in
        // place.
        if (nodataView != null && nodataView instanceof CompatAssistView){
            this.nodataView = (CompatAssistView)nodataView;
        }
        if (this.nodataView != null) {
            // Only an unparented view is added, since adding a view that already has a parent
            // throws an exception.
            if (this.nodataView.getParent() == null) {
                LayoutParams nodataViewP = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                if (titlebarLayout != null) {
                    nodataViewP.addRule(RelativeLayout.BELOW, titlebarLayout.getId());
                }
                contentView.addView(this.nodataView, nodataViewP);
            }
        }

        View compatContentView = factory.onCreateContentViewCompat(inflater, contentView, savedInstanceState);
        if (compatContentView != null){
            // The factory may inflate into the root and return the root itself; that case is
            // skipped so the root is never added to itself.
            if (compatContentView.getParent() == null && compatContentView != contentView) {
                LayoutParams cap = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                if (titlebarLayout != null) {
                    cap.addRule(RelativeLayout.BELOW, titlebarLayout.getId());
                }
                contentView.addView(compatContentView, cap);
            }
        }

        View notifyView = factory.onCreateNotifyView(context);
        if (notifyView != null && notifyView instanceof  CompatAssistView){
            this.notifyView = (CompatAssistView)notifyView;
        }
        if (this.notifyView!= null) {
            if (this.notifyView.getParent() == null) {
                LayoutParams nnp = new LayoutParams(
                        LayoutParams.MATCH_PARENT
                        , LayoutParams.WRAP_CONTENT);
                if (titlebarLayout != null) {
                    nnp.addRule(RelativeLayout.BELOW, titlebarLayout.getId());
                }
                this.notifyView.setId(ViewIdGenerator.generateId());
                this.notifyView.setLayoutParams(nnp);
                contentView.addView(this.notifyView);
            }
        }
        return contentView;
    }

    public View createNotifyView(Context context) {
        View view = new NotifyPromptLayout(context);
        return view;
    }

    public View createNodataView(Context context) {
        View view = new NodataLayout(context);

        return view;
    }

    @Override
    public TitlebarLayout getTitlebarLayout() {
        return titlebarLayout;
    }

    @Override
    public CompatAssistView getNotifyLayout() {
        return notifyView;
    }


    @Override
    public void setNotifyPrompView(boolean visiable, String text,int imgId) {
        if (notifyView != null) {
            // Example: after openNotifyPrompView(false), setNotifyPrompView(true, "x", id) only
            // hides the prompt, and its text and image keep their old values.
            if (notifyPromptOpen) {
                notifyView.setViewVisible(visiable);
                notifyView.setText(text);
                notifyView.setImage(imgId);
            }else {
                notifyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setNodataViewEnable(boolean visiable) {
        if (nodataView != null)
            nodataView.setViewVisible(visiable);
    }

    @Override
    public void openNotifyPrompView(boolean openOrClose) {
        this.notifyPromptOpen = openOrClose;
    }
}
