/*
 * Serializable holder of a ping count and a target URL.
 */
package com.lorvavia.prop.vos;

import java.io.Serializable;

public class PingProp implements Serializable {
	public Integer count;
	public String url;
}
