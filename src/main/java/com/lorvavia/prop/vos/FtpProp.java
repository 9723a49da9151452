/*
 * Serializable FTP settings: transfer counts, server login and file paths.
 */
package com.lorvavia.prop.vos;

import java.io.Serializable;

public class FtpProp implements Serializable {
	public Integer ftpUpCount, ftpDownCount, ftpPort;
	public String ftpAddress, uploadFilePath, downloadFilePath, ftpUser, ftpPassword;
}
