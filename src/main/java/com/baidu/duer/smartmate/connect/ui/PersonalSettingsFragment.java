/*
 * Collects a device nickname plus home and company addresses after setup, then opens the next
 * guide screen based on the user's music and unicast tag selections. On view creation it loads the
 * current name on a worker thread and prefills the address fields from the server. For a connected
 * device it also feeds the phone's location to the device. Tapping next runs one callback chain:
 * save the name, upload the home address, upload the company address, check music tags, maybe
 * check unicast tags, then open one of three screens and finish the activity. The title-bar skip
 * action jumps straight to the tag check.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.location.api.LocationApi;
import com.baidu.duer.smartmate.location.LocationHelper;
import com.baidu.duer.smartmate.location.bean.LocAddress;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.music.api.MusicApi;
import com.baidu.duer.smartmate.music.bean.MusicTagList;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.out.oauth.IResponseCallback;
import com.baidu.duer.smartmate.proxy.bean.LocationMessage;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.baidu.duer.smartmate.unicast.api.UnicastTagApi;
import com.baidu.duer.smartmate.unicast.bean.UnicastTagList;
import com.baidu.duer.net.result.ResultCallbackAdapter;

/**
 * 填写相关信息、名称
 */
public class PersonalSettingsFragment extends DecorBaseFragment {

    /**
     * Built once in onContentViewCreated; every later step reads the edit fields through it, so
     * nothing may run before the view exists.
     */
    private PersonalSettingsViews views = null;

    /**
     * The app's last device; when null, nextStep does nothing and no location work starts.
     */
    private DuerDevice device = null;
    /**
     * Parcelable passed in under "intent-key"; it supplies the fallback product name and is
     * forwarded to whichever screen comes next.
     */
    private DeviceBean deviceBean = null;

    /**
     * Values as loaded from the device and server; the save steps compare the edited text against
     * them to skip uploads of unchanged values.
     */
    private String deviceName = null;
    private String homeAddress = null;
    private String workAddress = null;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View in = inflater.inflate(R.layout.layout_user_guide_personal_settings, container, false);

        return in;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // The back arrow is hidden, so the only ways out are the next button and the skip action,
        // and both end in checkMusicTagsAndFinish.
        TitleBarView barView = getActivityProxy().getTitleBar();
        if (barView != null) {
            barView.setLeftViewVisibile(View.GONE);
            barView.setRightActionTextView(R.string.skip, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkMusicTagsAndFinish();
                }
            });
        }

        device = DuerApp.getInstance().getLastDevice();
        // Throws if the activity was started without extras; a missing "intent-key" entry only
        // leaves deviceBean null.
        deviceBean = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        views = new PersonalSettingsViews(contentView, PersonalSettingsFragment.this);

        if (device != null) {
            // The name is fetched on a worker thread and the result is applied through
            // runOnUiThread, because EditText may only be touched on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deviceName = device.syncGetDeviceName(getMActivity());

                    getMActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no stored name, the product's name is used instead. Either way
                            // the cursor goes to the end, so a name of length 8 gets selection 8.
                            if (TextUtils.isEmpty(deviceName)) {
                                if (deviceBean != null && deviceBean.getDuerfamilyProduct() != null) {
                                    views.deviceNameEdit.setText(deviceBean
                                            .getDuerfamilyProduct().getName());
                                    views.deviceNameEdit.setSelection(deviceBean
                                            .getDuerfamilyProduct().getName().length());
                                }
                            } else {
                                views.deviceNameEdit.setText(deviceName);
                                views.deviceNameEdit.setSelection(deviceName.length());
                            }
                        }
                    });
                }
            }).start();

            // Location is only streamed to a device that is connected right now; the observer
            // registered here is removed again in onDestroy.
            if (device != null && device.isConnected()) {
                device.getControllerManager().registerLocationObserver(locationObserver);
                LocationHelper locationHelper = LocationHelper.getInstance(getMActivity());
                locationHelper.setListener(createLocationCallback(device));
                locationHelper.startLocation(false);
            }
        }

        // Runs whether or not a device exists. A fetch error leaves both address fields empty and
        // homeAddress/workAddress null.
        new LocationApi().fetchAddress(getMActivity(), new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int code, boolean fromCache, Object object) {
                onAddressReceived(code, fromCache, (LocAddress) object);
            }

            @Override
            public void doError(int code, int errorCode, String message) {

            }

            public void onAddressReceived(int code, boolean fromCache, LocAddress object) {
                LocAddress locAddress = object;
                // Each of home and work is filled in on its own, so a response holding only a work
                // address still fills the company field.
                if (locAddress != null) {
                    if (locAddress.getHome() != null) {
                        homeAddress = locAddress.getHome().getAddress();
                        views.homeAddressEdit.setText(homeAddress);
                    }

                    if (locAddress.getWork() != null) {
                        workAddress = locAddress.getWork().getAddress();
                        views.companyAddressEdit.setText(workAddress);
                    }
                }
            }
        });
    }

    /**
     * Start of the save chain that ends with the activity finishing. Each step calls the next one
     * from its callbacks, so the order is fixed.
     */
    public void nextStep() {
        saveDeviceName();
    }

    private void saveDeviceName() {
        if (device != null) {
            String nickName = views.deviceNameEdit.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty. Up to 15
            // characters pass; 16 or more show a warning and stop the chain.
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.showWarningToast(getMActivity(), R.string.device_nick_refer);
                return;
            } else if (nickName.length() > 15) {
                ToastUtils.showWarningToast(getMActivity(), R.string.device_nick_max_length_refer);
                return;
            }

            // An unchanged name makes no network call and goes straight on to the address steps.
            if (nickName.equals(deviceName)) {
                onDeviceNameSaved();
                return;
            }

            // Both success and error continue the chain, so a failed rename never blocks the rest
            // of setup.
            device.asyncSetDeviceName(getMActivity(), nickName, new IResponseCallback() {
                @Override
                public void onSuccess() {
                    onDeviceNameSaved();
                }

                @Override
                public void onError(long errorCode, String errorMessage) {
                    onDeviceNameSaved();
                }
            });
        }
    }

    private void onDeviceNameSaved() {
        showConnectedPrompt();
    }

    /**
     * Uploads the home field as type "family" unless it is non-empty and equal to the address
     * loaded earlier. An empty field still gets uploaded. Either way the chain moves on to the
     * company address.
     */
    private void showConnectedPrompt() {
        String homeAddr = views.homeAddressEdit.getText().toString();
        if (!TextUtils.isEmpty(homeAddr) && homeAddr.equals(homeAddress)) {
            showFailedPrompt();
            return;
        }

        new LocationApi().uploadLocation(getMActivity(), 0, 0, homeAddr, "family", new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int code, boolean fromCache, Object object) {
                showFailedPrompt();
            }

            @Override
            public void doError(int code, int errorCode, String message) {
                showFailedPrompt();
            }
        });
    }

    private void showFailedPrompt() {
        showDisconnectedPrompt();
    }

    /**
     * Same rule for the company field, with type "company": skip when non-empty and unchanged,
     * otherwise upload, and go on to the tag check whatever the result.
     */
    private void showDisconnectedPrompt() {
        String companyAddr = views.companyAddressEdit.getText().toString();
        if (!TextUtils.isEmpty(companyAddr) && companyAddr.equals(workAddress)) {
            createNotifyClickListener();
            return;
        }

        new LocationApi().uploadLocation(getMActivity(), 0, 0, companyAddr, "company", new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int code, boolean fromCache, Object object) {
                createNotifyClickListener();
            }

            @Override
            public void doError(int code, int errorCode, String message) {
                createNotifyClickListener();
            }
        });
    }

    private void createNotifyClickListener() {
        checkMusicTagsAndFinish();
    }

    /**
     * Picks the next screen. With no selected music tags it opens the default music tags screen.
     * With music tags but no selected unicast tags, or on a unicast request error, it opens the
     * default unicast screen. With both selected it opens the user guide. A music request error
     * opens the music tags screen.
     */
    private void checkMusicTagsAndFinish() {
        new MusicApi().getMusicTags(getMActivity(), 13, new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int code, boolean fromCache, Object object) {
                onMusicTagsLoaded(code, fromCache, (MusicTagList) object);
            }

            @Override
            public void doError(int code, int errorCode, String message) {
                finishToConfigNetwork();
            }

            public void onMusicTagsLoaded(int code, boolean fromCache, MusicTagList object) {
                MusicTagList tagList = object;
                // Each getter is null-checked before containsSelectedTags, so an empty response
                // counts as "no selection" rather than crashing.
                if (tagList != null && tagList.getData() != null && tagList.getData().containsSelectedTags()) {
                    new UnicastTagApi().requestTags(getMActivity(), 13, new ResultCallbackAdapter() {
                        @Override
                        public void doSuccess(int code, boolean fromCache,
                                              Object object) {
                            onUnicastTagsLoaded(code, fromCache, (UnicastTagList) object);
                        }

                        @Override
                        public void doError(int code, int errorCode, String message) {
                            finishToConfigNetworkWithUnicast();
                        }

                        public void onUnicastTagsLoaded(int code, boolean fromCache,
                                                        UnicastTagList object) {
                            UnicastTagList unicastTagList = object;
                            if (unicastTagList != null && unicastTagList.getData() != null && unicastTagList.getData().containsSelectedTags()) {
                                finishToConfigNetworkWithTags();
                            } else {
                                finishToConfigNetworkWithUnicast();
                            }
                        }
                    });
                } else {
                    finishToConfigNetwork();
                }
            }
        });
    }

    /**
     * Each exit opens its screen with the same deviceBean and then finishes this activity, so
     * going back does not return here.
     */
    private void finishToConfigNetwork() {
        ConnectNavigator.showMusicTagsDefault(getMActivity(), deviceBean);
        getMActivity().finish();
    }

    private void finishToConfigNetworkWithUnicast() {
        ConnectNavigator.showUnicastTagsDefault(getMActivity(), deviceBean);
        getMActivity().finish();
    }

    private void finishToConfigNetworkWithTags() {
        ConnectNavigator.showUserGuide(getMActivity(), deviceBean);
        getMActivity().finish();
    }

    /**
     * Only logs location messages from the device; it is registered in onContentViewCreated and
     * unregistered in onDestroy.
     */
    DCSDataObserver<LocationMessage> locationObserver = new DCSDataObserver<LocationMessage>() {
        @Override
        public void onDataChanaged(String tag, LocationMessage object) {
            logLocation(tag, object);
        }

        public void logLocation(String tag, LocationMessage locationMessage) {
            ConsoleLog.info(UserGuideFragment.class, "locationObserver:" + locationMessage);
        }

    };

    /**
     * Each location fix from LocationHelper is forwarded to the device's controller manager with
     * its coordinate system.
     */
    private LocationHelper.LocationCallback createLocationCallback(DuerDevice device) {
        final DuerDevice finalDevice = device;
        LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(double lng, double lat, LocationMessage.GeoCoordinateSystem coordinateSystem) {
                if (finalDevice != null) {
                    finalDevice.getControllerManager().setLocation(lng, lat, coordinateSystem);
                }
            }

            @Override
            public void onLocationStart() {

            }
        };
        return callback;
    }

    @Override
    public void onDestroy() {
        // Stopped on every destroy, even if location was never started because the device was not
        // connected.
        LocationHelper.getInstance(getMActivity()).stopLocation();

        if (device != null) {
            device.getControllerManager().unregisterLocationObserver(locationObserver);
        }

        super.onDestroy();
    }

    /**
     * Holds the layout's widgets. The constructor wires the three clear icons to empty their
     * fields and the next button to fragment.nextStep().
     */
    public static class PersonalSettingsViews {

        public View rootView = null;
        public Activity activity = null;

        public TextView titleView = null;
        public TextView subtitleView = null;
        public ImageView deviceNameIcon = null;
        public EditText deviceNameEdit = null;
        public ImageView deviceNameClear = null;
        public ImageView homeAddressIcon = null;
        public EditText homeAddressEdit = null;
        public ImageView homeAddressClear = null;
        public ImageView companyAddressIcon = null;
        public EditText companyAddressEdit = null;
        public ImageView companyAddressClear = null;
        public TextView nextStepView = null;

        public PersonalSettingsViews(View rootView, final PersonalSettingsFragment fragment) {
            this.rootView = rootView;

            titleView = (TextView) rootView.findViewById(R.id.title_text_view);
            subtitleView = (TextView) rootView.findViewById(R.id.subtitle_text_view);
            deviceNameIcon = (ImageView) rootView.findViewById(R.id.device_name_icon_image_view);
            deviceNameEdit = (EditText) rootView.findViewById(R.id.device_name_edit_text);
            deviceNameClear = (ImageView) rootView.findViewById(R.id.device_name_clear_image_view);
            homeAddressIcon = (ImageView) rootView.findViewById(R.id.home_address_icon_image_view);
            homeAddressEdit = (EditText) rootView.findViewById(R.id.home_address_edit_text);
            homeAddressClear = (ImageView) rootView.findViewById(R.id.home_address_clear_image_view);
            companyAddressIcon = (ImageView) rootView.findViewById(R.id.company_address_icon_image_view);
            companyAddressEdit = (EditText) rootView.findViewById(R.id.company_address_edit_text);
            companyAddressClear = (ImageView) rootView.findViewById(R.id.company_address_clear_image_view);
            nextStepView = (TextView) rootView.findViewById(R.id.next_step_text_view);

            deviceNameClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deviceNameEdit.setText("");
                }
            });

            homeAddressClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homeAddressEdit.setText("");
                }
            });

            companyAddressClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    companyAddressEdit.setText("");
                }
            });

            nextStepView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.nextStep();
                }
            });
        }

    }
}
