/*
 * Fires two requests through one ContactPermissionApi once the view exists: the bot list fills a
 * plain string adapter, and the granted permissions set the two switches. Change listeners are
 * attached and the switches enabled only after the permissions arrive, so the initial setChecked
 * calls send nothing. Each toggle sends an authorize or revoke request whose callback comes from
 * revertOnError, which on failure flips the switch back with its listener detached and then
 * rebinds. onDestroy cancels the api's tasks for this activity.
 */
package com.baidu.duer.smartmate.user.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.user.api.ContactPermissionApi;
import com.baidu.duer.smartmate.user.bean.BotInfo;
import com.baidu.duer.smartmate.user.bean.BotPermission;

import java.util.List;

/**
 * Debug list of the assistant's bots, with the music bot's music and photo permissions: each
 * switch authorizes or revokes its permission, once the granted ones are known.
 */
public class BotListFragment extends DecorBaseFragment {

    /**
     * A single api instance makes every request, so onDestroy can cancel them all through one
     * call.
     */
    private final ContactPermissionApi api = new ContactPermissionApi();
    private ArrayAdapter<String> botAdapter;
    private Switch musicSwitch;
    private Switch photoSwitch;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_bot_list, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        botAdapter = new ArrayAdapter<>(getMActivity(), android.R.layout.simple_list_item_1);
        ((ListView) contentView.findViewById(R.id.bot_list)).setAdapter(botAdapter);
        musicSwitch = (Switch) contentView.findViewById(R.id.bot_music_switch);
        photoSwitch = (Switch) contentView.findViewById(R.id.bot_photo_switch);

        api.getBotList(getMActivity(), new ResultCallbackAdapter<List<BotInfo>>() {
            @Override
            public void doSuccess(int reqId, boolean fromCache, List<BotInfo> bots) {
                // Clearing first keeps a repeated delivery from appending duplicate rows.
                botAdapter.clear();
                for (BotInfo bot : bots) {
                    // Each row is the name followed by the id in parentheses; a bot named Music
                    // with id 12 shows as "Music (12)".
                    botAdapter.add(bot.getName() + " (" + bot.getBotId() + ")");
                }
            }

            @Override
            public void doError(int reqId, int errorCode, String msg) {
                ToastUtils.showWarningToast(getMActivity(), R.string.network_error);
            }
        });
        api.getPermission(getMActivity(), new ResultCallbackAdapter<BotPermission>() {
            @Override
            public void doSuccess(int reqId, boolean fromCache, BotPermission permission) {
                // A null permission object leaves both switches off.
                musicSwitch.setChecked(permission != null && permission.isGranted(ApiConstants.musicReadPermission));
                photoSwitch.setChecked(permission != null && permission.isGranted(ApiConstants.albumReadPermission));
                // Listeners are attached only after the checked states are set, so these
                // programmatic changes do not fire requests; enabling comes last so a user toggle
                // always has a listener in place.
                bindSwitches();
                musicSwitch.setEnabled(true);
                photoSwitch.setEnabled(true);
            }

            @Override
            public void doError(int reqId, int errorCode, String msg) {
                ToastUtils.showWarningToast(getMActivity(), R.string.network_error);
            }
        });
    }

    /**
     * Replaces the listeners on both switches on every call; revertOnError calls it again after
     * reverting, which rebinds the other switch too.
     */
    private void bindSwitches() {
        musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    // revertOnError is called inside the listener, after the flip, so it captures
                    // the new state the user chose.
                    api.authorizeMusic(getMActivity(), revertOnError(button));
                } else {
                    api.revokeMusic(getMActivity(), revertOnError(button));
                }
            }
        });
        photoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (checked) {
                    api.authorizePhoto(getMActivity(), revertOnError(button));
                } else {
                    api.revokePhoto(getMActivity(), revertOnError(button));
                }
            }
        });
    }

    /**
     * A refused change puts the switch back without sending again.
     */
    private ResultCallbackAdapter revertOnError(final CompoundButton button) {
        // Captures the state just switched to; on error the switch is set to the opposite.
        // Example: turning music on captures true, and a failed authorize sets the switch back to
        // false.
        final boolean checked = button.isChecked();
        return new ResultCallbackAdapter() {
            @Override
            public void doError(int reqId, int errorCode, String msg) {
                ToastUtils.showWarningToast(getMActivity(), R.string.network_error);
                // Without detaching the listener first, setChecked would fire onCheckedChanged and
                // send the opposite request.
                button.setOnCheckedChangeListener(null);
                button.setChecked(!checked);
                bindSwitches();
            }
        };
    }

    @Override
    public void onDestroy() {
        // Cancels the api's tasks tied to this activity before the fragment is torn down.
        api.cancelTask(getMActivity());
        super.onDestroy();
    }
}
