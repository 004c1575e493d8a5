/*
 * Fetches version data from a URL and, when the app is outdated, runs an update through a builder
 * built from the response. The builder callback turns the response text into a
 * VersionManager.Builder, and a null result ends the flow without any report.
 */
package com.baidu.cn.vm.version;

import com.baidu.cn.vm.b.AppInfoUtils;
import com.baidu.cn.vm.b.FetchManager;
import com.baidu.cn.vm.b.HttpFetcher;
import com.baidu.cn.vm.version.dialog.Style4Dialog;

public class VersionHelper {

	public static void update(final String url,final BuilderImpl builder){
		FetchManager.getInstance().fetch(url, new HttpFetcher.Callback2() {
			
			@Override
			public void onsuccess(String s) {
				if(builder != null){
					VersionManager.Builder versionBuivlder = builder.builder(s);
					if(null != versionBuivlder){
						VCCallback vcCallback = versionBuivlder.getVcCallback();
						// When the installed version is not older than the builder's version code,
						// the VCCallback, if set, receives false and the flow stops.
						if (!AppInfoUtils.isVersionOutdated(versionBuivlder.getActivity(), versionBuivlder.getVersionCode())){
							if(vcCallback != null){
								vcCallback.hasUpdate(false);
							}
							return;
						}
						if(vcCallback != null){
							vcCallback.hasUpdate(true);
						}
						if (versionBuivlder .getUpdater()== null) {
							UpdaterIml updater = new UpdaterIml();
							// When the caller supplies no updater, progress goes to a notification
							// if posting notifications is allowed, and to a dialog otherwise.
							if (AppInfoUtils.isPostNotificationAllowed(versionBuivlder.getActivity())) {
								updater.registerObserver(new NotificationImpl(versionBuivlder.getActivity(), versionBuivlder.getIcon()));
							} else {
								updater.registerObserver(new Style4Dialog(versionBuivlder.getActivity(), versionBuivlder.isForce(),
										versionBuivlder.getDialogTheme(), versionBuivlder.getOnShowListener()));
							}
							versionBuivlder.setUpdater(updater);
						}
						versionBuivlder.build().update();
					}
				}
			}
			@Override
			public void onfialed(int arg0) {
				
				
			}
		});
	}
}
