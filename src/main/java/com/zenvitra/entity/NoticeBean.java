package com.zenvitra.entity;

/**
 * 邀请说明 (contentManagement). JSON key content.
 */
public class NoticeBean {

    private String content;

    public String getContent() {
        return content;
    }
}
