package com.zenvitra.baselib.data;

/**
 * Server response codes: 200 means success, 501 means the token has expired and 502 means the
 * order was already grabbed by another store.
 */
public class Constant {

  //成功码
  public static final int CODE_SUCCESS = 200;
  //过期码
  public static final int CODE_TOKEN_EXPRIED = 501;
  //订单已被其他加盟商抢走
  public static final int CODE_GRAB_BY_OTHER = 502;
}
