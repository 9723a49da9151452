package com.lorvavia.prop.vos;

import java.io.Serializable;

public class WebAuthProp implements Serializable {
	public Integer count;
	public String username, password;
	/** the page each round opens; a portal redirects it to its login page */
	public String url;
}
