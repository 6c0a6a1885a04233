// Stand-in for Umeng push (com.umeng.message.entity.UMessage): one push message.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    /** The app's own payload (JSON); empty when the message has none. */
    public String custom;
}
