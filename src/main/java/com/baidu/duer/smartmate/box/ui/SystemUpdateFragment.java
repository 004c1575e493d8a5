/*
 * Shows the device's system update status and drives the update. The logo comes from a DeviceBean
 * in the hosting activity's intent extras. Between onStart and onStop an observer on the last
 * device's controller manager receives status payloads, and onResume and onConnected request a
 * fresh status. Each payload is parsed into a SystemUpdateState that the view holder renders. The
 * first UPDATABLE state seen starts the update automatically and arms a five-minute timeout. A
 * success or failure state cancels the timeout and shows a dialog whose OK button finishes the
 * activity.
 */
package com.baidu.duer.smartmate.box.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateState;
import com.baidu.duer.smartmate.protocol.dlp.bean.systemupdate.SystemUpdateStatusPayload;
import com.baidu.duer.smartmate.proxy.IConnectionListener;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;

public class SystemUpdateFragment extends DecorBaseFragment implements IConnectionListener {
    /**
     * 300,000 ms is five minutes, the same delay updateView uses for the timeout.
     */
    private static final int UPDATE_TIMEOUT_MS = 300000;
    private ControllerManager controllerManager = null;
    private SystemUpdateViewHolder viewHolder = null;
    private DeviceBean device = null;
    /**
     * Makes sure the automatic update is sent at most once between onStart and onStop; onStop
     * clears it.
     */
    private boolean updateRequested = false;
    /**
     * The last successfully parsed state; onDisconnected reads it to decide whether to show
     * progress.
     */
    private SystemUpdateState currentState = SystemUpdateState.NOT_UPDATABLE;
    private Handler handler = new Handler();

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.du_layout_system_update, container, false);
    }

    @Override
    public void onContentViewCreated(View rootContent) {
        viewHolder=new SystemUpdateViewHolder(rootContent);

        // The device is read from the extras under "intent-key". Without a device or product the
        // default avatar is shown; with a product but no picture data, the logo keeps its layout
        // default.
        device=((DeviceBean)getMActivity().getIntent().getExtras().getParcelable("intent-key"));
        if(device==null||device.getDuerfamilyProduct()==null){
            viewHolder.logoImage.setImageResource(R.drawable.du_chat_avatar);
        }else {
            if (device.getDuerfamilyProduct().getPicDataObj() != null) {
                ImageHelper.getInstance().displayImage(viewHolder.logoImage, device.getDuerfamilyProduct().getPicDataObj().getPhysicalMap());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DuerDevice device = DuerApp.getInstance().getLastDevice();
        if (device != null) {
            controllerManager = device.getControllerManager();
            if (controllerManager != null)
                controllerManager.registerSystemUpdateObserver(updateObserver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controllerManager != null)
            controllerManager.unregisterSystemUpdateObserver(updateObserver);
        updateRequested = false;
        // Cancels the pending timeout so the failure dialog cannot appear after the screen stops.
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status is requested on every resume, and the answer arrives through updateObserver.
        if (controllerManager != null)
            controllerManager.systemUpdateGetStatus();
    }

    @Override
    public void onConnected() {
        // Hides the progress shown on a disconnect during an update, then re-queries the status.
        dismissProgressBar();
        if(controllerManager!=null)
            controllerManager.systemUpdateGetStatus();
    }

    @Override
    public void onDisconnected() {
        // A disconnect is shown as progress only while the state is UPDATING; in other states it
        // is ignored.
        if(currentState==SystemUpdateState.UPDATING){
            showProgressBar();
        }

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onLocalConnected() {

    }

    private Runnable timeoutRunnable=new Runnable() {
        @Override
        public void run() {
            // Fires five minutes after the automatic update request unless a success or failure
            // state arrives first.
            showErrorDialog(getString(R.string.system_update_failed));
        }
    };

    private void showErrorDialog(String message) {
        DialogBuilder.Builder builder=new DialogBuilder().createBuilder(getMActivity());
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK always finishes the hosting activity; the dialog is used for success, failure
                // and timeout messages alike.
                getMActivity().finish();
            }
        });
        builder.show();
    }

    private DCSDataObserver<SystemUpdateStatusPayload> updateObserver=new DCSDataObserver<SystemUpdateStatusPayload>() {
        @Override
        public void onDataChanaged(String type, SystemUpdateStatusPayload payload) {
            if(viewHolder==null)
                return ;
            SystemUpdateState state;
            try {
                // A state string that names no SystemUpdateState makes valueOf throw, so the
                // payload is dropped and currentState stays as it was.
                state=SystemUpdateState.valueOf(payload.getState());
            }catch (Exception e){
                return;
            }
            ConsoleLog.info(SystemUpdateFragment.class,"old state:"+currentState+" new state:"+state);
            // Both final outcomes cancel the timeout and show the device's message in the dialog
            // before the view is updated.
            if(state==SystemUpdateState.UPDATE_SUCCESS||state==SystemUpdateState.UPDATE_FAIL){
                handler.removeCallbacks(timeoutRunnable);
                showErrorDialog(payload.getMessage());
            }
            currentState=state;
            viewHolder.updateView(state,payload);
        }
    };

    public class SystemUpdateViewHolder{
        public View rootView;
        public ImageView logoImage;
        public TextView statusText;
        public TextView versionDescText;
        public TextView updateText;
        public SystemUpdateViewHolder(View rootView){
            this.rootView=rootView;
            logoImage=(ImageView) rootView.findViewById(R.id.logo_image_view);
            statusText=(TextView) rootView.findViewById(R.id.status_text_view);
            versionDescText=(TextView) rootView.findViewById(R.id.version_desc_text_view);
            updateText=(TextView) rootView.findViewById(R.id.update_text_view);
            updateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Manual update trigger, available in any state.
                    if (controllerManager != null)
                        controllerManager.systemUpdate();
                }
            });
        }
        public void updateView(SystemUpdateState state,SystemUpdateStatusPayload payload){
            switch(state){
                case NOT_UPDATABLE:
                    statusText.setText(getContext().getString(R.string.system_update_latest_version));
                    versionDescText.setText(payload.getCurrentVersionDesc());
                    break;
                case UPDATABLE:
                    // The first UPDATABLE state starts the update without user action and
                    // schedules the timeout. controllerManager is not null-checked here, but this
                    // path is reached only through the observer registered on it.
                    if(!updateRequested){
                        updateRequested=true;
                        controllerManager.systemUpdate();
                        handler.postDelayed(timeoutRunnable,300000);
                    }
                    statusText.setText(getContext().getString(R.string.system_update_updating));
                    versionDescText.setText(payload.getTargetVersionDesc());
                    break;
                case UPDATING:
                    statusText.setText(getContext().getString(R.string.system_update_updating));
                    versionDescText.setText(payload.getTargetVersionDesc());
                    break;
                // UPDATE_SUCCESS, UPDATE_FAIL and any other state leave the texts unchanged.
                default:
                    break;
            }
        }
    }
}
