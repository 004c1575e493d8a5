/*
 * Holds the six fixed rows of the speaker detail screen as resource ids. Each DeviceDetailItem
 * pairs an icon with a title and a top and bottom description, and the rows are numbered 1 to 6 in
 * list order.
 */
package com.baidu.ravenh.data;

import com.baidu.duer.smartmate.R;
import com.baidu.ravenh.model.DeviceDetailItem;

import java.util.Arrays;
import java.util.List;

/**
 * The fixed rows of the speaker's detail list: what the speaker can be asked.
 */
public class DeviceDetailList {
    /**
     * Arrays.asList returns a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException. The field is public, static and non-final, so every reader
     * shares one list, and any code can replace it.
     */
    public static List<DeviceDetailItem> deviceDetailItems = Arrays.asList(
            new DeviceDetailItem(R.drawable.ic_device_detail_music, R.string.device_detail_item_title1,
                    R.string.device_detail_item_desc_top_1, R.string.device_detail_item_desc_bottom_1),
            new DeviceDetailItem(R.drawable.ic_device_detail_listen, R.string.device_detail_item_title2,
                    R.string.device_detail_item_desc_top_2, R.string.device_detail_item_desc_bottom_2),
            new DeviceDetailItem(R.drawable.ic_device_detail_news, R.string.device_detail_item_title3,
                    R.string.device_detail_item_desc_top_3, R.string.device_detail_item_desc_bottom_3),
            new DeviceDetailItem(R.drawable.ic_device_detail_weather, R.string.device_detail_item_title4,
                    R.string.device_detail_item_desc_top_4, R.string.device_detail_item_desc_bottom_4),
            new DeviceDetailItem(R.drawable.ic_device_detail_baike, R.string.device_detail_item_title5,
                    R.string.device_detail_item_desc_top_5, R.string.device_detail_item_desc_bottom_5),
            new DeviceDetailItem(R.drawable.ic_device_detail_time, R.string.device_detail_item_title6,
                    R.string.device_detail_item_desc_top_6, R.string.device_detail_item_desc_bottom_6));
}
