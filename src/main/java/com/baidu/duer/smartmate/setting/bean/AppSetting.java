package com.baidu.duer.smartmate.setting.bean;

/**
 * App settings entry; the settings parser reads it, no field of it is used.
 */
public class AppSetting {
}
