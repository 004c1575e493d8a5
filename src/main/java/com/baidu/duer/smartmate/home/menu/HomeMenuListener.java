/*
 * Callbacks HomeMenuPopup invokes from its click handler for the first three positions.
 */
package com.baidu.duer.smartmate.home.menu;

public interface HomeMenuListener {
	void onAlertSelected();

	void onSettingSelected();

	void onThirdItemSelected();
}
