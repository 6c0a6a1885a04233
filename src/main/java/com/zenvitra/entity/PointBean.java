package com.zenvitra.entity;

/**
 * 图钉 of PointView: its icon, text and number.
 */
public class PointBean {
    public int icon;
    public String text;
    public int count;
}
