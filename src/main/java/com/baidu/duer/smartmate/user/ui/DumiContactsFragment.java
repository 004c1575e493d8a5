/*
 * Shows the user's contacts as an alphabetically indexed list with swipe-to-delete, topped by a
 * title row and the user's own card. Loading is chained through the presenter: the user info is
 * fetched first, and its callback builds the adapters and then requests the contacts. The contacts
 * callback fills the shared contacts list and redraws the adapter, index bar and section
 * decoration together. A broadcast receiver reloads the list when a contact is added or renamed
 * elsewhere. The destroyed flag stops callbacks that arrive after onDestroy from touching views.
 */
package com.baidu.duer.smartmate.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.user.presenter.ContactListContract;
import com.baidu.duer.smartmate.user.presenter.ContactListPresenterImpl;
import com.baidu.duer.smartmate.user.bean.DumiContactInfo;
import com.baidu.duer.smartmate.user.bean.MineUserInfo;
import com.baidu.duer.smartmate.util.DisplayUtils;
import com.baidu.duer.smartmate.location.adapter.CityAdapter;
import com.baidu.duer.smartmate.location.adapter.CityItemListener;
import com.baidu.duer.smartmate.location.adapter.HeaderAdapterWrapper;
import com.baidu.duer.smartmate.location.adapter.RecyclerViewHolder;
import com.baidu.duer.smartmate.view.IndexBar.decoration.IndexBarDecoration;
import com.baidu.duer.smartmate.view.IndexBar.widget.IndexBar;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 嘟米联系人列表界面
 */
public class DumiContactsFragment extends DecorBaseFragment implements ContactListContract.ContactListView{

    private View contentView;

    private TextView sideBarHint;
    private IndexBar indexBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CityAdapter<DumiContactInfo> contactAdapter;
    private HeaderAdapterWrapper wrapperAdapter;
    private IndexBarDecoration indexBarDecoration;

    private ContactListPresenterImpl presenter;
    private MineUserInfo mineUserInfo;
    /**
     * The same list instance is handed to the contact adapter and the index decoration, so
     * clearing or editing it changes what they show. It must be cleared before each load, because
     * onGetContacts only appends.
     */
    List<DumiContactInfo> contacts = new ArrayList<>();

    /**
     * Set in onDestroy before anything else, so presenter callbacks that arrive late return
     * without touching released views.
     */
    private boolean destroyed = false;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_contacts, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        this.contentView = contentView;

        // The presenter reports back through the ContactListView callbacks below.
        presenter = new ContactListPresenterImpl(this, getMActivity());

        getActivityProxy().setNestedScrollEnabled(false, this);
        getActivityProxy().getTitleBar().setRightActionImageView1(R.drawable.add_contact_titlebar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLauncher.openAddContact(getMActivity(), new Bundle());
            }
        });
        getActivityProxy().getTitleBar().setRightActionIv1Padding(
                DisplayUtils.dpToPx(getMActivity(), 6.0F),
                DisplayUtils.dpToPx(getMActivity(), 6.0F),
                DisplayUtils.dpToPx(getMActivity(), 6.0F),
                DisplayUtils.dpToPx(getMActivity(), 6.0F));
        // The receiver is registered here and unregistered in onDestroy, which keeps the two calls
        // paired for each fragment instance.
        registerContactReceiver();
        presenter.loadUserInfo();
    }

    @Override
    public void onGetMineUserInfo(MineUserInfo userInfo) {
        if (destroyed) {
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            mineUserInfo = userInfo;
        } else {
            mineUserInfo = null;
        }
        initRecyclerView(contentView);
        contacts.clear();
        presenter.loadContacts();
    }

    @Override
    public void onGetContacts(List<DumiContactInfo> contacts) {
        if (contacts != null && !contacts.isEmpty()){
            this.contacts.addAll(contacts);
        }
        if (this.contacts.isEmpty()){
            if (!wrapperAdapter.hasHeader(R.layout.item_no_dumi_contacts)){
                wrapperAdapter.addHeader(R.layout.item_no_dumi_contacts, new Object());
            }
        }else {
            if (wrapperAdapter.hasHeader(R.layout.item_no_dumi_contacts)){
                wrapperAdapter.removeHeader(R.layout.item_no_dumi_contacts);
            }
        }
        refreshContacts();
    }

    /**
     * Removes only the first entry equal to the given contact. When the last one goes, the
     * empty-state header is shown.
     */
    private void removeContact(DumiContactInfo contactInfo){
        Iterator<DumiContactInfo> iterator = contacts.iterator();
        while (iterator.hasNext()){
            if (contactInfo.equals(iterator.next())){
                iterator.remove();
                break;
            }
        }
        if (contacts.isEmpty()){
            if (!wrapperAdapter.hasHeader(R.layout.item_no_dumi_contacts)){
                wrapperAdapter.addHeader(R.layout.item_no_dumi_contacts, new Object());
            }
        }
        refreshContacts();
    }

    /**
     * Pushes the current list to every view that draws it. The index bar is INVISIBLE, which keeps
     * its layout space, below 10 contacts: 9 hides it and 10 shows it.
     */
    private void refreshContacts(){
        if (destroyed) {
            return;
        }
        if (contacts.size() < 10){
            indexBar.setVisibility(View.INVISIBLE);
        }else {
            indexBar.setVisibility(View.VISIBLE);
        }
        // The list is sorted in place before it reaches the adapter and decoration, so rows and
        // section headers share the same order.
        indexBar.getDataHelper().sortSourceDatas(contacts);
        contactAdapter.setData(contacts);
        indexBar.setmSourceDatas(contacts);
        indexBar.postInvalidate();
        indexBarDecoration.setData(contacts);
        wrapperAdapter.refreshData();
    }

    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_contacts);
        layoutManager = new LinearLayoutManager(getMActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Each contact row shows its name, a source label, its head picture when one is set, and a
        // swipe menu whose right button deletes the contact.
        contactAdapter = new CityAdapter<DumiContactInfo>(getMActivity(), R.layout.item_recycler_swipe_menu, contacts) {
            @Override
            public void convert(final RecyclerViewHolder holder, final DumiContactInfo contact) {
                holder.setText(R.id.dumi_contact_name, contact.getContactBkName());


                // Only the "phone_contacts" source gets the phone-contacts label; any other value,
                // including null, is labelled as a net search.
                if ("phone_contacts".equals(contact.getContactSource())){
                    holder.setText(R.id.dumi_contact_extra, getText(R.string.source) + "" + getText(R.string.phone_contacts));
                }else{
                    holder.setText(R.id.dumi_contact_extra, getText(R.string.source) + "" + getText(R.string.net_search));
                }
                ImageView headPicView = (ImageView) holder.getView(R.id.dumi_contact_head_pic);
                if (!TextUtils.isEmpty(contact.getHeadPic())){
                    ImageHelper.getInstance().displayImage(headPicView, contact.getHeadPic());
                }
                holder.setOnClickListener(R.id.smMenuViewRight, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The swipe menu is closed before the delete request, and the contact
                        // leaves the list only after the presenter reports success. A failure
                        // changes nothing on screen.
                        SwipeHorizontalMenuLayout ml = (SwipeHorizontalMenuLayout) holder.getView(R.id.sml);
                        ml.smoothCloseMenu();
                        presenter.deleteContact(contact, new ContactListContract.ContactActionCallback() {
                            @Override
                            public void onSuccess() {
                                removeContact(contact);
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                });
            }
        };

        // Binds the header rows by their layout id. The title header has no case here, so it is
        // shown without any binding.
        wrapperAdapter = new HeaderAdapterWrapper(contactAdapter) {
            @Override
            protected void convert(RecyclerViewHolder holder, int position, int viewType, Object item) {
                switch (viewType) {
                    case R.layout.item_dumi_contact :
                        final MineUserInfo mineInfo = (MineUserInfo) item;
                        LinearLayout container = (LinearLayout) holder.getView(R.id.dumi_contact_container);
                        container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The detail screen receives the user's own info under the same
                                // key used for a contact row.
                                bundle.putSerializable("intent-feature-act", mineInfo);
                                AccountLauncher.openContactDetail(getMActivity(), bundle);
                            }
                        });
                        ImageView headPicView = (ImageView) holder.getView(R.id.dumi_contact_head_pic);
                        if (!TextUtils.isEmpty(mineInfo.getHeadPic())){
                            ImageHelper.getInstance().displayImage(headPicView, mineInfo.getHeadPic());
                        }

                        // Falls back to the uid when no nickname is set
                        if (!TextUtils.isEmpty(mineInfo.getNickName())){
                            holder.setText(R.id.dumi_contact_name, mineInfo.getNickName());
                        }else {
                            holder.setText(R.id.dumi_contact_name, mineInfo.getUid());
                        }
                        holder.setText(R.id.dumi_contact_extra, getText(R.string.dumi_uid) + "" + mineInfo.getUid());
                        break;
                    case R.layout.item_no_dumi_contacts:
                        LinearLayout addContainer = (LinearLayout) holder.getView(R.id.add_contact_container);
                        addContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AccountLauncher.openAddContact(getMActivity(), new Bundle());
                            }
                        });
                        break;
                }
            }
        };
        // Header order is the title, then the user's own card when a valid user was loaded. Any
        // empty-state header is added later by onGetContacts or removeContact.
        wrapperAdapter.addHeader(R.layout.item_dumi_contacts_title, new Object());
        if (mineUserInfo != null){
            wrapperAdapter.addHeader(R.layout.item_dumi_contact, mineUserInfo);
        }
        recyclerView.setAdapter(wrapperAdapter);
        // The decoration takes the header count at this point, so it skips 1 or 2 header rows.
        // Sizes are given in dp and sp and turned into pixels with the display metrics.
        indexBarDecoration = new IndexBarDecoration(getMActivity(), contacts)
                .setItemHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics()))
                .setBackgroundColor(0xFFF3F4F5)
                .setHintTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()))
                .setIndexTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()))
                .setIndexTextColor(getMActivity().getResources().getColor(R.color._999999))
                .setHeaderCount(wrapperAdapter.getHeaderCount());
        recyclerView.addItemDecoration(indexBarDecoration);

        contactAdapter.setItemListener(new CityItemListener<DumiContactInfo>() {

            @Override
            public void onItemClick(ViewGroup parent, View view, final DumiContactInfo item, int position) {
                openContactDetail(parent, view, item, position);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, final DumiContactInfo item, int position) {
                return consumeLongClick(parent, view, item, position);
            }

            public boolean consumeLongClick(ViewGroup parent, View view, final DumiContactInfo item, int position) {
                return false;
            }

            public void openContactDetail(ViewGroup parent, View view, final DumiContactInfo contact, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent-feature-act", contact);
                AccountLauncher.openContactDetail(getMActivity(), bundle);
            }
        });

        sideBarHint = (TextView) rootView.findViewById(R.id.sideBarHint_contacts);
        indexBar = (IndexBar) rootView.findViewById(R.id.indexBar_contacts);
        // The index bar gets the same layout manager and header count so it can scroll to
        // positions past the header rows.
        indexBar.setNeedRealIndex(false)
                .setmLayoutManager(layoutManager)
                .setHeaderViewCount(wrapperAdapter.getHeaderCount());
    }

    @Override
    public void showPreLoading() {
        showProgressBar();
    }

    @Override
    public void showFailedError(int resId) {
        if (destroyed) {
            return;
        }
        ToastUtils.showWarningToast(getMActivity(), R.string.network_error);
    }

    @Override
    public void hideLoading() {
        dismissProgressBar();
    }

    private AddDumiContactBroadcastReceiver contactReceiver = null;

    private void registerContactReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("ADD_DUMI_CONTACT_ACTION");
        // Both lines add the same action, so the filter matches only ADD_DUMI_CONTACT_ACTION.
        localIntentFilter.addAction("ADD_DUMI_CONTACT_ACTION");

        contactReceiver = new AddDumiContactBroadcastReceiver();
        getMActivity().registerReceiver(contactReceiver, localIntentFilter);
    }

    private void unregisterContactReceiver() {
        // The null check lets this run safely when registration never happened; the field is reset
        // afterwards so a second call does nothing.
        if (null != contactReceiver) {
            getMActivity().unregisterReceiver(contactReceiver);
        }
        contactReceiver = null;

    }

    @Override
    public void onDestroy() {
        destroyed = true;
        unregisterContactReceiver();
        presenter.destroy();
        super.onDestroy();
    }

    public class AddDumiContactBroadcastReceiver extends BroadcastReceiver {

        @Override

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("ADD_DUMI_CONTACT_ACTION".equals(action)) {
                // An add or a rename both trigger a full reload: the list is cleared first because
                // onGetContacts appends.
                contacts.clear();
                presenter.loadContacts();
            }else if ("ADD_DUMI_CONTACT_ACTION".equals(action)) {
                String contactKey = intent.getStringExtra("intent-key");
                String contactName = intent.getStringExtra("intent-title");
                if(TextUtils.isEmpty(contactKey)){
                    return;
                }
                Iterator<DumiContactInfo> iterator = contacts.iterator();
                while (iterator.hasNext()){
                    DumiContactInfo info = iterator.next();
                    if (contactKey.equals(info.getContactUid())){
                        info.setContactBkName(contactName);
                        refreshContacts();
                        return;
                    }
                }
            }
        }
    }
}
