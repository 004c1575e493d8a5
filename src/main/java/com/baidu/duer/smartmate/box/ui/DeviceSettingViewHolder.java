/*
 * Binds the device settings screen and routes user taps to the VoiceBoxView passed in. The
 * constructor looks up every row of the layout once, then attaches a listener to each of the seven
 * row containers that calls the matching VoiceBoxView method. The remove button opens a
 * confirmation dialog, and only that dialog's confirm action calls unbindDevice. The public
 * setters let the owner push device name, network name, tone and update state into the bound views
 * later. tvLinked is state that the owner keeps so the link row knows whether a tap should link or
 * unlink.
 */
package com.baidu.duer.smartmate.box.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.box.mvp.VoiceBoxContract;
import com.baidu.duer.smartmate.protocol.dlp.bean.deviceinfo.DeviceInfoPayLoad;
import com.baidu.duer.smartmate.proxy.bean.DeviceMessage;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;
import com.baidu.duer.smartmate.user.dialog.LogoutDialog;
import com.baidu.duer.smartmate.util.DeviceUtils;

public class DeviceSettingViewHolder extends BaseViewHolder {

    public View rootView;

    public TextView deviceNameText;
    public TextView deviceSsidText;
    public RelativeLayout tvLinkContainer;
    public TextView tvNameText;
    public TextView voiceToneText;
    public RelativeLayout deviceNameContainer;
    public RelativeLayout voiceToneContainer;
    public RelativeLayout deviceLocationContainer;
    public TextView deviceLocationText;
    public RelativeLayout systemUpdateContainer;
    public ImageView systemUpdateImage;
    public RelativeLayout aboutDeviceContainer;
    public RelativeLayout botDebugContainer;
    public TextView removeDeviceButton;
    /**
     * Built on the first tap of the remove button and kept in this field, so later taps show the
     * same dialog instance again.
     */
    private LogoutDialog unbindDialog;

    /**
     * Read only when the link row is tapped, and never changed by the holder itself, so the owner
     * must keep it in step with the real link state. True leads to startUnlinkTv and false leads
     * to startLinkTv.
     */
    public boolean tvLinked = false;

    public DeviceSettingViewHolder(View rootView, final VoiceBoxContract.VoiceBoxView voiceBoxView) {
        super(rootView);
        this.rootView = rootView;
        deviceNameContainer = rootView.findViewById(R.id.device_name_container);
        deviceNameText = rootView.findViewById(R.id.device_name);
        deviceSsidText = rootView.findViewById(R.id.device_ssid);
        tvLinkContainer = rootView.findViewById(R.id.tv_link_container);
        tvNameText = rootView.findViewById(R.id.tv_name_text_view);
        voiceToneText = rootView.findViewById(R.id.device_voice_tone);
        voiceToneContainer = rootView.findViewById(R.id.device_voice_tone_container);
        systemUpdateContainer = rootView.findViewById(R.id.system_update_container);
        deviceLocationContainer = rootView.findViewById(R.id.device_location_container);
        deviceLocationText = rootView.findViewById(R.id.device_location);
        systemUpdateImage = rootView.findViewById(R.id.system_update_image_view);
        aboutDeviceContainer = rootView.findViewById(R.id.about_device_container);
        botDebugContainer = rootView.findViewById(R.id.bot_debug_container);
        // Debug row visibility is decided once, at construction, from DeviceUtils.getFlag(); a
        // holder that is already built does not react to later changes of the flag.
        if (DeviceUtils.getFlag()) {
            botDebugContainer.setVisibility(View.VISIBLE);
        } else {
            botDebugContainer.setVisibility(View.GONE);
        }
        removeDeviceButton = rootView.findViewById(R.id.remove_device_btn);
        removeDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its confirm listener are created together only once. The listener
                // captures the constructor's voiceBoxView, so confirming always calls unbindDevice
                // on that view.
                if (unbindDialog == null) {
                    unbindDialog = new LogoutDialog(rootView.getContext());
                    unbindDialog.setTitle(R.string.alertdialog_unbind_refer);
                    unbindDialog.setLogoutListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            voiceBoxView.unbindDevice();
                        }
                    });
                }

                unbindDialog.show();
            }
        });

        setOnClickListener(deviceNameContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBoxView.showDeviceNameSetting();
            }
        });

        setOnClickListener(tvLinkContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvLinked) {
                    voiceBoxView.startUnlinkTv();
                } else {
                    voiceBoxView.startLinkTv();
                }
            }
        });

        setOnClickListener(voiceToneContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes an empty string; the tone currently shown in voiceToneText is not handed
                // on.
                voiceBoxView.showVoiceToneSetting("");
            }
        });

        setOnClickListener(systemUpdateContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBoxView.showSystemUpdateSetting();
            }
        });

        setOnClickListener(deviceLocationContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBoxView.showDeviceLocation();
            }
        });

        setOnClickListener(aboutDeviceContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBoxView.showAboutDevice();
            }
        });

        setOnClickListener(botDebugContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBoxView.showBotDebug();
            }
        });
    }

    public void updateDeviceInfo(DeviceMessage deviceMessage, VoiceBoxTone voiceBoxTone) {
        // A non-null VoiceBoxTone wins over the tone carried in the device message, and with null
        // the message's own tone is shown. deviceMessage itself must be non-null, since its name
        // is always read.
        if (voiceBoxTone == null) {
            voiceToneText.setText(deviceMessage.getTone());
        } else {
            voiceToneText.setText(voiceBoxTone.getVoiceBoxTone());
        }
        deviceNameText.setText(deviceMessage.getName());
        // TextUtils.isEmpty is true for both null and "", so a refresh without an SSID keeps the
        // previous network name on screen instead of blanking it.
        if (!TextUtils.isEmpty(deviceMessage.getSsid())) {
            deviceSsidText.setText(deviceMessage.getSsid());
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row also gives up its space in the layout.
     */
    public void setSystemUpdateVisible(boolean systemUpdateVisible) {
        if (systemUpdateVisible) {
            systemUpdateContainer.setVisibility(View.VISIBLE);
        } else {
            systemUpdateContainer.setVisibility(View.GONE);
        }
    }

    public void setTvLinkVisible(boolean tvLinkVisible) {
        if (tvLinkVisible) {
            tvLinkContainer.setVisibility(View.VISIBLE);
        } else {
            tvLinkContainer.setVisibility(View.GONE);
        }
    }

    public void setSystemUpdateImageVisible(boolean imageVisible) {
        if (imageVisible) {
            systemUpdateImage.setVisibility(View.VISIBLE);
        } else {
            systemUpdateImage.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike updateDeviceInfo, there is no empty check here, so an empty SSID in the payload
     * clears the field.
     */
    public void updateSsid(DeviceInfoPayLoad deviceInfoPayLoad) {
        deviceSsidText.setText(deviceInfoPayLoad.getSsid());
    }

    /**
     * Overwrites whatever tone text updateDeviceInfo last wrote, with no null or empty check.
     */
    public void setVoiceTone(String tone) {
        voiceToneText.setText(tone);
    }
}
