package com.lorvavia.prop.vos;

/** An FTP server login and the remote folder that the transfers use. */
public class FtpServerProp {
	public String host, user, password, remoteDir;
	public int port;
}
