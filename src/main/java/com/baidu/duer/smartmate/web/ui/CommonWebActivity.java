/*
 * Hosts one web fragment in the common web layout and wires its title and navigation to the title
 * bar. The fragment type comes from the "intent-fragment-type" extra, and the fragment gets all of
 * the intent's extras as its arguments. Page titles reported through the fragment's callback
 * become the title bar text, and the other callbacks do nothing here. The back button and the back
 * text both go through onBackPressed, which steps back through the web history before it leaves.
 * The close button finishes the activity at once.
 */
package com.baidu.duer.smartmate.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.res.R;
import com.baidu.duer.smartmate.extension.ExtensionListener;
import com.baidu.duer.smartmate.extension.ui.BroadlinkWebFragment;

public final class CommonWebActivity extends FragmentActivity {

    /**
     * Set in onCreate and read by onBackPressed to decide between going back a page in the web
     * history and leaving the activity.
     */
    WebViewFragment fragment = null;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.du_layout_comm_web);

        // This must run after setContentView, because TitleBarViews finds its views by id in the
        // inflated layout. Before that the lookups return null and its visibility calls would
        // throw.
        titleBar = new TitleBarViews(this);

        // create fragment
        fragment = createFragment(getIntent().getStringExtra("intent-fragment-type"));
        // All extras are passed on, including the type key, so the fragment reads its own keys,
        // such as the "extra-url" that WebViewFragment loads.
        fragment.setArguments(getIntent().getExtras());
        // Only onMessage acts: the title the fragment reports goes to this class's
        // setTitle(String), which writes the custom title bar rather than the window title.
        fragment.setCallback(new ExtensionListener() {
            public void onMessage(final String msgName) {
                CommonWebActivity.this.setTitle(msgName);
            }

            public void onImage(final String iconUrl, final Bitmap bitmap) {
            }

            public void onEvent(final String url, final String desc, final int code) {
            }

            public void onError(final String url) {
            }

            public void onCancel(final String url) {
            }

        });

        // show fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the common_layout container for this one.
        transaction.replace(R.id.common_layout, fragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
        transaction.show(fragment);

        // The back arrow and the back text behave the same: go back one page if the web view can,
        // otherwise leave the activity.
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        titleBar.backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        // Close skips the history check entirely.
        titleBar.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    /**
     * Only an exact match with BroadlinkWebFragment's full class name picks that fragment. A null,
     * empty or other value gets the plain WebViewFragment, and calling equals on the constant name
     * keeps a null classType from throwing.
     */
    private WebViewFragment createFragment(final String classType) {
        if (BroadlinkWebFragment.class.getName().equals(classType)) {
            return new BroadlinkWebFragment();
        }

        return new WebViewFragment();
    }

    /**
     * A String argument resolves to this overload rather than Activity.setTitle(CharSequence), so
     * the text lands in titleText. It needs titleBar to be built first.
     */
    protected void setTitle(final String title) {
        titleBar.titleText.setText(title);
    }

    /**
     * Holds the title bar views looked up from the activity's current layout. Its constructor also
     * makes back, back text and close visible, so the layout must already be set.
     */
    public static class TitleBarViews {
        public RelativeLayout leftParent;
        public ImageView backButton;//返回照片
        public TextView closeButton;
        //关闭按钮

        /**
         * 默认显示返回和返回提示信息
         * */
        private TextView backText;//返回
        public TextView titleText;
        public RelativeLayout titleParent;
        public RelativeLayout titleBarLayout;
        public LinearLayout commonLayout;

        public TitleBarViews(final Activity activity) {
            backButton = (ImageView) activity.findViewById(R.id.TitleBar1_Left);
            backText = (TextView) activity.findViewById(R.id.TitleBar1_Text_Left);
            closeButton = (TextView) activity.findViewById(R.id.TitleBar1_Text_Close);
            leftParent = (RelativeLayout) activity.findViewById(R.id.TitleBar1_Left_Parent);
            titleText = (TextView) activity.findViewById(R.id.TitleBar1_Title);
            titleParent = (RelativeLayout) activity.findViewById(R.id.TitleBar1_TitleParent);
            titleBarLayout = (RelativeLayout) activity.findViewById(R.id.title_bar_layout);
            commonLayout = (LinearLayout) activity.findViewById(R.id.common_layout);
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            backText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Stays null until onCreate builds it, and setTitle dereferences it without a check.
     */
    TitleBarViews titleBar = null;

    /**
     * When the web view has history, back only moves one page back and the activity stays.
     * Otherwise the default back handling runs and the activity is finished.
     */
    @Override
    public void onBackPressed() {
        if (this.fragment != null) {
            if (this.fragment.canGoBack()) {
                this.fragment.goBack();
            } else {
                super.onBackPressed();
                this.finish();
            }
        }
    }
}
