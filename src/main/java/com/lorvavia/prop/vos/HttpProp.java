/*
 * Serializable holder of an HTTP count and an index URL.
 */
package com.lorvavia.prop.vos;

import java.io.Serializable;

public class HttpProp implements Serializable {
	public int count;
	public String indexUrl;
}
