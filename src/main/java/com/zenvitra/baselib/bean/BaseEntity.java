/*
 * Empty base class; extending it makes a type Serializable.
 */
package com.zenvitra.baselib.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
