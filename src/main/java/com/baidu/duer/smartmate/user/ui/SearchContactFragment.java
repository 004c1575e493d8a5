/*
 * Finds a contact by phone number and adds it. The fragment hides the activity title bar and
 * builds the inner SearchViews helper, which owns the view lookups, opens the keyboard and
 * switches between a hint text and a single result row. The keyboard's search action queries
 * PhoneUidApi; the first returned entry is shown and stored in selectedContact, while an empty or
 * failed result shows the no-user hint and clears it. The add button sends the stored contact to
 * ContactPermissionApi, marks it added on success and sends the ADD_DUMI_CONTACT_ACTION broadcast.
 * Leaving the screen sets result code 2001 on the activity.
 */
package com.baidu.duer.smartmate.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.user.api.ContactPermissionApi;
import com.baidu.duer.smartmate.user.api.PhoneUidApi;
import com.baidu.duer.smartmate.user.bean.QueryContactsDataRelevant.QueryContactInfo;
import com.baidu.duer.smartmate.user.bean.QueryContactsDataRelevant.QueryResultsForDumiUid;

public class SearchContactFragment extends DecorBaseFragment {

    private SearchViews views;
    /**
     * Contact currently shown in the result row. It is null whenever the hint is visible, because
     * showHint clears it and only showContact sets it.
     */
    private QueryContactInfo selectedContact; // 选中的联系人


    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_search_contact, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        // Hides the host activity's title bar, since this layout has its own header with the
        // search box and cancel button.
        if (getActivityProxy().getTitleBar() != null && getActivityProxy().getTitleBar().getVisibility() == View.VISIBLE) {
            getActivityProxy().getTitleBar().setVisibility(View.GONE);
        }
        views = new SearchViews(view);
        // Pushes the header down through StatusBarUtils so it sits below the status bar.
        StatusBarUtils.setViewTopMargin(getMActivity(), views.headerLayout);
        // Starts in the empty-search state, which also leaves selectedContact null.
        views.showHint(getString(R.string.search_phone));  //显示 开始搜索
        bindListeners();
    }

    private void bindListeners() {
        views.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. The text is sent untrimmed,
                // and an empty box is ignored. Returning false also lets the editor apply its
                // default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        searchContact(keyword);
                    }
                }
                return false;
            }
        });
        views.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact();
            }
        });
        views.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMActivity() != null) {
                    getMActivity().onBackPressed();
                }
            }
        });
    }

    /**
     * 搜索联系人
     */
    private void searchContact(String input) {
        // Looks up the uid for the typed phone number; doBefore shows the progress bar, and both
        // result paths dismiss it.
        new PhoneUidApi().queryUidByPhone(getMActivity(), input, new ResultCallbackAdapter<QueryResultsForDumiUid>() {

            @Override
            public void doBefore(int reqId) {
                showProgressBar();
            }

            @Override
            public void doSuccess(int reqId, boolean fromCache, QueryResultsForDumiUid result) {
                dismissProgressBar();
                // Only the first entry of the list is shown; a null result, a null list and an
                // empty list all count as no user.
                if (result != null && result.getList() != null && !result.getList().isEmpty()) {
                    QueryContactInfo info = result.getList().get(0);
                    views.showContact(info);
                } else {
                    views.showHint(getString(R.string.no_user));
                }
            }

            @Override
            public void doError(int reqId, int code, String message) {
                // A failed request shows the no-user hint, which also clears the selection, and
                // then toasts the server message.
                views.showHint(getString(R.string.no_user));
                ToastUtils.showWarningToast(getMActivity(), message);
                dismissProgressBar();
            }
        });
    }

    /**
     * 添加联系人，调用接口
     */
    private void addContact() {
        // Does nothing unless a result is on screen.
        if (selectedContact == null) {
            return;
        }
        // Captured in a final local so the success callback marks the contact that was sent, even
        // if selectedContact changes while the request runs.
        final QueryContactInfo contact = selectedContact;
        boolean alreadyAdded = selectedContact.isAdded();
        // A contact already flagged as added only gets a warning toast; no request is sent.
        if (alreadyAdded) {
            ToastUtils.showWarningToast(getMActivity(), "该好友已经添加");
            return;
        }

        // Sends the contact's id and user name with the source tag "net_search".
        new ContactPermissionApi().createContact(getMActivity(), selectedContact.getDumiId(),
                selectedContact.getUserName(), "net_search", new ResultCallbackAdapter() {
                    @Override
                    public void doBefore(int reqId) {
                        showProgressBar();
                    }

                    @Override
                    public void doSuccess(int reqId, boolean fromCache, Object result) {
                        dismissProgressBar();
                        // Sets the added state to 1 on the local model, then redraws the button
                        // from selectedContact, so it switches to the gray added style without a
                        // new search.
                        contact.setAdded(1); // 本条已经是添加状态
                        views.refreshAddButton();

                        // 发出添加联系人的广播
                        Intent intent = new Intent();
                        // The broadcast intent carries only this action string and no extras; any
                        // receiver registered for the action gets it.
                        intent.setAction("ADD_DUMI_CONTACT_ACTION");
                        getMActivity().sendBroadcast(intent);
                    }

                    @Override
                    public void doError(int reqId, int code, String message) {
                        dismissProgressBar();
                        ToastUtils.showWarningToast(getMActivity(), message);
                    }
                });


    }

    @Override
    public void onBackPressed() {
        // Sets result code 2001 with an empty intent on the host activity before delegating the
        // back press.
        Intent respIntent = new Intent();
        getMActivity().setResult(2001, respIntent);
        super.onBackPressed();
    }

    /**
     * Inner, non-static class, so it can read and write the fragment's selectedContact and call
     * getString and getResources.
     */
    public class SearchViews {

        public View rootView;
        public RelativeLayout headerLayout;
        public EditText searchInput;
        // 清除按钮
        public ImageView clearButton;
        public TextView cancelButton;
        // 提示信息
        public TextView indicateInfo;
        public RelativeLayout resultContainer;
        public ImageView headPic;
        public TextView nameText;
        public TextView addButton;

        public SearchViews(View view) {
            this.rootView = view;
            headerLayout = (RelativeLayout) rootView.findViewById(R.id.contact_search_header);
            searchInput = (EditText) rootView.findViewById(R.id.search_et);
            clearButton = (ImageView) rootView.findViewById(R.id.clear_iv);
            cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
            indicateInfo = (TextView) rootView.findViewById(R.id.search_indicate_info);
            resultContainer = (RelativeLayout) rootView.findViewById(R.id.search_result_container);
            headPic = (ImageView) rootView.findViewById(R.id.contact_head_pic);
            nameText = (TextView) rootView.findViewById(R.id.contact_name);
            addButton = (TextView) rootView.findViewById(R.id.contact_add);

            //弹出键盘
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchInput, 0);
                }
            }, 500);

            bindEvents();
        }

        private void bindEvents() {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires afterTextChanged with empty content, which hides
                    // this button and resets the hint.
                    searchInput.setText("");
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String inputContent = s.toString().trim();
                    // Whitespace-only input counts as empty: the clear button is hidden and the
                    // start hint returns, dropping any shown result. Non-blank text shows the
                    // clear button but does not search until the search action.
                    if (TextUtils.isEmpty(inputContent)) { //初始情况并且搜索框除去空格后内容为空，点击右侧删除按钮也需要置成初始情况。
                        clearButton.setVisibility(View.GONE);
                        showHint(getString(R.string.search_phone));
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        /**
         * 显示提示信息
         */
        public void showHint(String hintStr) {
            // Switching to the hint also clears selectedContact, so the add button can no longer
            // act on a result that is no longer shown.
            indicateInfo.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
            indicateInfo.setText(hintStr);
            selectedContact = null;
        }

        /**
         * 显示选中的那个联系人
         */
        public void showContact(QueryContactInfo contact) {
            // Null is ignored, leaving the current hint or result unchanged.
            if (contact == null) {
                return;
            }
            selectedContact = contact;
            indicateInfo.setVisibility(View.GONE);
            resultContainer.setVisibility(View.VISIBLE);
            ImageHelper.getInstance().displayImage(headPic, contact.getHeadPic());
            nameText.setText(contact.getUserName());
            refreshAddButton();
        }

        /**
         * 刷新添加按钮
         */
        public void refreshAddButton() {
            if (selectedContact == null) {
                return;
            }
            // Already-added contacts get the gray bordered "added" style; all others get the white
            // "add" style.
            if (selectedContact.isAdded()) { //已添加
                addButton.setText(getText(R.string.already_added));
                addButton.setTextColor(getResources().getColor(R.color._999999));
                addButton.setBackgroundResource(R.drawable.round_rect_gray_border);
            } else { // 未添加
                addButton.setText(R.string.add_in_radar);
                addButton.setTextColor(getResources().getColor(R.color._333333));
                addButton.setBackgroundResource(R.drawable.round_rect_white);
            }
        }
    }

}
