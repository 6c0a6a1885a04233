package com.zenvitra.baselib.data;

/**
 * Server response codes: 200 means success and 501 means the token has expired.
 */
public class Constant {

  //成功码
  public static final int CODE_SUCCESS = 200;
  //过期码
  public static final int CODE_TOKEN_EXPRIED = 501;
}
