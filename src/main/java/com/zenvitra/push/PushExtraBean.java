package com.zenvitra.push;

import java.io.Serializable;

/**
 * The custom payload of a push (UMessage.custom, JSON). type: 1 schedule reminder, 2 order
 * dispatched to the store, 3 new order to grab; title and content describe the order for the
 * float window.
 */
public class PushExtraBean implements Serializable {

    public int type;
    public String title;
    public String content;
}
