package com.torletec.rdlibrary.response;

/** One RD service app that ECSBioInfoActivity asked: its package and the info that it answered. */
public class PackageDeviceInfo {
    public String packageName;
    public RdServiceInfo deviceInfo;
}
