package com.baidu.ravenh.model;

/**
 * One row of the speaker's detail list: an icon and three texts, all resource ids.
 */
public class DeviceDetailItem {
    private final int iconRes;
    private final int titleRes;
    private final int descTopRes;
    private final int descBottomRes;

    public DeviceDetailItem(int iconRes, int titleRes, int descTopRes, int descBottomRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descTopRes = descTopRes;
        this.descBottomRes = descBottomRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescTopRes() {
        return descTopRes;
    }

    public int getDescBottomRes() {
        return descBottomRes;
    }
}
