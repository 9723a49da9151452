package com.lorvavia.prop.vos;

// Its fields come with the FTP client code that reads them
public class TPUploadProp {
}
