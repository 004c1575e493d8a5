/*
 * Lists the phone's contacts, each with an add button, plus a letter index bar and section titles.
 * After the view is built it checks READ_CONTACTS; with permission the presenter loads phone and
 * cached contacts and queries, and results return through onContactsDataReceived. That method
 * merges them into the shared contacts list and calls showConnectedPrompt, which sorts the list
 * and pushes it to the adapter, index bar and decoration. A denied permission or an empty list
 * shows a no-contacts header. Adding goes through the presenter, whose success sends a broadcast,
 * and a CONTACT_ADD_RESULT_CODE activity result re-queries.
 */
package com.baidu.duer.smartmate.user.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.module.a.Permissions;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.location.adapter.CityAdapter;
import com.baidu.duer.smartmate.location.adapter.HeaderAdapterWrapper;
import com.baidu.duer.smartmate.location.adapter.RecyclerViewHolder;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.user.presenter.PhoneContactsContract;
import com.baidu.duer.smartmate.user.presenter.PhoneContactsPresenterImpl;
import com.baidu.duer.smartmate.user.bean.ContactInfo;
import com.baidu.duer.smartmate.view.IndexBar.decoration.IndexBarDecoration;
import com.baidu.duer.smartmate.view.IndexBar.widget.IndexBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择手机联系人列表界面
 */
public class PhoneContactsFragment extends DecorBaseFragment implements PhoneContactsContract.PhoneContactsView {
    /**
     * Request code passed along with the contacts permission request.
     */
    private static final int REQUEST_CONTACTS_PERMISSION_CODE = 1;

    /**
     * Result code another screen returns to signal that a contact was added, which makes
     * onActivityResult re-query.
     */
    public static final int CONTACT_ADD_RESULT_CODE = 2001;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private CityAdapter<ContactInfo> contactAdapter;
    private HeaderAdapterWrapper headerAdapter;

    private IndexBarDecoration indexBarDecoration;
    private TextView sideBarHint;
    private IndexBar indexBar;
    /**
     * This same list instance is passed to the adapter, the index decoration and the index bar; it
     * is cleared and refilled in place, and showConnectedPrompt hands it to each widget again.
     */
    List<ContactInfo> contacts = new ArrayList<>();
    private PhoneContactsPresenterImpl contactsPresenter;
    /**
     * Set in onDestroy so presenter callbacks arriving afterwards leave the views alone.
     */
    private boolean destroyed = false;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_contacts, parent, false);
        return view;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        getActivityProxy().setTitleBarVisible(false, this);
        contactsPresenter = new PhoneContactsPresenterImpl(this, getMActivity());
        initViews(contentView);
        // Runs after initViews because both the denied path and the presenter's callbacks use
        // headerAdapter and the index widgets.
        requestContacts();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // The destroyed flag is set before the presenter is torn down, so a callback arriving
        // during teardown is ignored.
        contactsPresenter.destroy();
        super.onDestroy();
    }

    /**
     * 查询本地联系人列表，需要先申请READ_CONTACTS权限
     */
    private void requestContacts() {
        if (!Permissions.hasPermissions(getMActivity(), Manifest.permission.READ_CONTACTS)) {
            Permissions.requestPermissions(getMActivity(),
                    REQUEST_CONTACTS_PERMISSION_CODE,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    R.string.request_contacts_permission,
                    new Permissions.PermissionCallback() {

                        @Override
                        public void onGranted() {
                            refreshContacts();
                        }

                        @Override
                        public void onDenied() {
                            // The hasHeader guard keeps repeated denials from adding the
                            // no-contacts header twice.
                            if (!headerAdapter.hasHeader(R.layout.item_no_available_phone_contact)) {
                                headerAdapter.addHeader(R.layout.item_no_available_phone_contact, new Object());
                                showConnectedPrompt();
                            }
                        }
                    });
        } else {
            refreshContacts();
        }
    }

    private void refreshContacts() {
        // The list is cleared first so the results of the three presenter calls rebuild it; phone
        // and cached contacts are loaded before the query.
        contacts.clear();
        if (contactsPresenter != null) {
            contactsPresenter.loadPhoneContacts();
            contactsPresenter.loadCachedContacts();
            contactsPresenter.queryContacts(true);
        }
    }

    /**
     * 初始化联系人列表，自定义字母导航索引
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_contacts);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getMActivity()));
        // Each row shows the name and an add button styled by isAdded: gray for added contacts,
        // white otherwise. The click listener is rebound on every bind so it refers to that row's
        // current contact, and FastClickGuard drops rapid repeat taps.
        contactAdapter = new CityAdapter<ContactInfo>(getMActivity(), R.layout.item_native_contact, contacts) {
            @Override
            public void convert(RecyclerViewHolder holder, final ContactInfo contact) {
                holder.setText(R.id.native_contact_name, contact.getName());
                TextView addButton = (TextView) holder.getView(R.id.native_contact_add);
                if (contact.isAdded()) {
                    addButton.setText(getText(R.string.already_added));
                    addButton.setTextColor(getResources().getColor(R.color._999999));
                    addButton.setBackgroundResource(R.drawable.round_rect_gray_border);
                } else {
                    addButton.setText(R.string.add_in_radar);
                    addButton.setTextColor(getResources().getColor(R.color._333333));
                    addButton.setBackgroundResource(R.drawable.round_rect_white);
                }
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FastClickGuard.isFastClick()) {
                            return;
                        }
                        addContact(contact);
                    }
                });
            }
        };
        // Header rows are keyed by layout id: the no-contacts header has nothing to bind, and the
        // search header opens the search-by-phone screen.
        headerAdapter = new HeaderAdapterWrapper(contactAdapter) {
            @Override
            protected void convert(RecyclerViewHolder holder, int position, int type, Object o) {
                if (type == R.layout.item_no_available_phone_contact) {

                } else if (type == R.layout.layout_contact_search_header) {
                    LinearLayout searchByPhone = (LinearLayout) holder.getView(R.id.search_by_phone);
                    searchByPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountLauncher.startSearchContactByPhone(getMActivity(), new Bundle());
                        }
                    });
                }
            }
        };
        // The search header is added before the decoration and index bar read getHeaderCount, so
        // both receive a count of one at this point.
        headerAdapter.addHeader(R.layout.layout_contact_search_header, new Object());
        recyclerView.setAdapter(headerAdapter);
        // Sizes are converted to pixels. At density 2.0 the title height is 26dp → 52 px and the
        // hint text is 15sp → 30 px at default font scale.
        indexBarDecoration = new IndexBarDecoration(getMActivity(), contacts)
                .setItemHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics()))
                .setBackgroundColor(0xFFF3F4F5)
                .setIndexTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()))
                .setHintTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()))
                .setIndexTextColor(getMActivity().getResources().getColor(R.color._999999))
                .setHeaderCount(headerAdapter.getHeaderCount());
        // Attached only after every decoration setting, including the header count, has been
        // applied.
        recyclerView.addItemDecoration(indexBarDecoration);

        sideBarHint = (TextView) view.findViewById(R.id.sideBarHint_contacts);
        indexBar = (IndexBar) view.findViewById(R.id.indexBar_contacts);
        indexBar.setNeedRealIndex(false)//不需要真实的索引
                .setmLayoutManager(layoutManager)//设置RecyclerView的LayoutManager
                .setHeaderViewCount(headerAdapter.getHeaderCount());
    }

    /**
     * 添加选定的联系人到通讯录中
     */
    private void addContact(ContactInfo contact) {
        // An already added contact only gets a warning toast; the others go to the presenter,
        // which answers through onAddContactResult.
        if (contact.isAdded()) {
            ToastUtils.showWarningToast(getMActivity(), "\u8be5\u597d\u53cb\u5df2\u7ecf\u6dfb\u52a0");
        } else {
            contactsPresenter.addContact(contact);
        }
    }

    @Override
    public void onAddContactResult(boolean isSuccess) {
        // A failed add shows nothing; on success the list is redrawn when non-empty and an
        // "ADD_DUMI_CONTACT_ACTION" broadcast is sent in either case.
        if (isSuccess) {
            ToastUtils.showSuccessToast(getMActivity(), "\u597d\u53cb\u6dfb\u52a0\u6210\u529f");
            if (!contacts.isEmpty()) {
                showConnectedPrompt();
            }
            Intent intent = new Intent();
            intent.setAction("ADD_DUMI_CONTACT_ACTION");
            getMActivity().sendBroadcast(intent);
        }
    }


    @Override
    public void onContactsDataReceived(List<ContactInfo> data) {
        // Each incoming contact equal to one already present is removed first, so the new copy
        // replaces it instead of duplicating it. Example: list [A, B] and data [B', C] with B'
        // equal to B gives [A], then [A, B', C]; sorting later restores the order. Null or empty
        // data leaves the list unchanged, but the header state is still recomputed.
        if (data != null && !data.isEmpty()) {
            for (ContactInfo info : data) {
                if (contacts.contains(info)) {
                    contacts.remove(info);
                }
            }
            contacts.addAll(data);
        }
        // The no-contacts header is present exactly when the list is empty; both guards keep it
        // from being added or removed twice.
        if (contacts.isEmpty()) {
            if (!headerAdapter.hasHeader(R.layout.item_no_available_phone_contact)) {
                headerAdapter.addHeader(R.layout.item_no_available_phone_contact, new Object());
            }
        } else {
            if (headerAdapter.hasHeader(R.layout.item_no_available_phone_contact)) {
                headerAdapter.removeHeader(R.layout.item_no_available_phone_contact);
            }
        }
        showConnectedPrompt();

    }

    private void showConnectedPrompt() {
        if (destroyed) return;
        // Fewer than 10 contacts hides the bar while keeping its layout space: 9 contacts hide it,
        // 10 show it.
        if (contacts.size() < 10) {
            indexBar.setVisibility(View.INVISIBLE);
        } else {
            indexBar.setVisibility(View.VISIBLE);
        }
        // Sorting happens first so the adapter, index bar and decoration all receive the sorted
        // list.
        indexBar.getDataHelper().sortSourceDatas(contacts);
        contactAdapter.setData(contacts);
        indexBar.setmSourceDatas(contacts);
        indexBar.invalidate();
        indexBarDecoration.setData(contacts);
        // The wrapper is refreshed last, after the wrapped adapter has its new data.
        headerAdapter.refreshData();
    }

    @Override
    public void showPreLoading() {
        showProgressBar();
    }

    @Override
    public void showFailedError(int errorCode) {
        // Errors arriving after destruction are dropped instead of showing a toast.
        if (destroyed) return;
       ToastUtils.showWarningToast(getMActivity(),R.string.network_error);
    }

    @Override
    public void hideLoading() {
        dismissProgressBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code; the re-query neither clears the
        // list nor reloads phone or cached contacts.
        if (resultCode == CONTACT_ADD_RESULT_CODE) {
            contactsPresenter.queryContacts(false);
        }
    }
}
