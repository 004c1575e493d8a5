/*
 * Debug page where a typed URL is checked and, on submit, opened through
 * HomeIntents.openWebFragment. WebTestViews binds the input and the button from the inflated
 * layout, and the click handler does the checking.
 */
package com.baidu.duer.smartmate.debug.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.home.HomeIntents;

public class WebTestFragment extends DecorBaseFragment {
    WebTestViews views;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_web_test, container, false);
        return root;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        views = new WebTestViews(contentView);
        views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are trimmed before checking. An empty result returns silently
                // with no toast.
                String url = views.urlInput.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (!Patterns.WEB_URL.matcher(url).matches()) {
                    ToastUtils.showWarningToast(getMActivity(), "请求地址不合法");
                    return;
                }
                HomeIntents.openWebFragment(getMActivity(), "web测试页", url);
            }
        });
    }

    /**
     * Holds the views found by id in the layout; built once per content view.
     */
    public static class WebTestViews {

        public View root;
        public EditText urlInput;
        public Button submitButton;

        public WebTestViews(View root) {
            this.root = root;
            urlInput = (EditText) root.findViewById(R.id.edit_view);
            submitButton = (Button) root.findViewById(R.id.submit_button);
        }
    }
}
