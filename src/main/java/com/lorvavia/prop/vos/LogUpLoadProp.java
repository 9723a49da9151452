/*
 * Adds no fields to FtpServerProp; it only gives a distinct type.
 */
package com.lorvavia.prop.vos;

public class LogUpLoadProp extends FtpServerProp {
}
