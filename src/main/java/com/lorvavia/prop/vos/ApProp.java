/*
 * Serializable holder of an AP count and an SSID.
 */
package com.lorvavia.prop.vos;

import java.io.Serializable;

public class ApProp implements Serializable {
	public Integer count;
	public String apSSID;
}
