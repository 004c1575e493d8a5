package com.baidu.duer.smartmate.util;

import android.graphics.Color;

/**
 * 颜色工具类
 * 
 */
public class ColorUtils {
    
    /**
     * 根据颜色字符串和alpha值获取颜色对象
     * 
     * @param color
     *            颜色字符串
     * @param alpha
     *            alpha值
     * @return 颜色值
     */
    public static int parseColorWithAlpha(String color, int alpha) {
        int c = Color.parseColor(color);
        return Color.argb(alpha, (c & 0x00FF0000) >> 16, (c & 0x0000FF00) >> 8,
                c & 0x000000FF);
    }
    
    /**
     * 根据颜色字符串获取颜色值
     * 
     * @param color
     *            颜色字符串
     * @return 颜色值
     */
    public static int parseColor(String color)
    {
        return Color.parseColor(color);
    }
    
    /**
     * 根据颜色设置alpha值，获取新颜色对象
     * 
     * @param color
     *            颜色值
     * @param alpha
     *            alpha值
     * @return 颜色值
     */
    public static int setColorAlpha(int color, int alpha)
    {
        return Color.argb(alpha, (color & 0x00FF0000) >> 16,
                (color & 0x0000FF00) >> 8, color & 0x000000FF);
    }
    
    /**
     * 解析颜色字符串和透明度字符串
     * 
     * @param colorAlpha
     *            颜色字符串
     * @return 颜色值
     */
    public static int parseColorAlphaString(String colorAlpha) {
        if (colorAlpha.contains(",")) {
            String[] cs = colorAlpha.split(",");
            int c = Color.parseColor(cs[0]);
            return Color.argb(Integer.valueOf(cs[1]), (c & 0x00FF0000) >> 16,
                    (c & 0x0000FF00) >> 8, c & 0x000000FF);
        } else {
            return Color.parseColor(colorAlpha);
        }
    }
    
}
