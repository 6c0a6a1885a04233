package com.zenvitra.entity;

/**
 * Reply type of ApiService.getAccessToken (the EZVIZ 萤石 open platform token). Nothing reads its
 * fields; the camera screen plays with a device serial and verify code.
 */
public class EZTokenBean {
}
