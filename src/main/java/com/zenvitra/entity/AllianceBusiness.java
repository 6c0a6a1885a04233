package com.zenvitra.entity;

import java.io.Serializable;

/**
 * 加盟商 of the old stack, replaced by UserInfo. ServiceWorkerActivity only declares a field of it.
 */
public class AllianceBusiness implements Serializable {
}
