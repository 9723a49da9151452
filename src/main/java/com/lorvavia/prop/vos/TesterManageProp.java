/*
 * Another FtpServerProp subtype with no fields of its own.
 */
package com.lorvavia.prop.vos;

public class TesterManageProp extends FtpServerProp {
}
