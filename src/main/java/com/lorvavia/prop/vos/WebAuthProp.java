package com.lorvavia.prop.vos;

import java.io.Serializable;

public class WebAuthProp implements Serializable {
	public Integer count;
	public String username, password;
}
