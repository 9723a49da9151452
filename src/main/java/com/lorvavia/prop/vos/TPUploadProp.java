/*
 * Same fields as FtpServerProp under a separate type name.
 */
package com.lorvavia.prop.vos;

public class TPUploadProp extends FtpServerProp {
}
