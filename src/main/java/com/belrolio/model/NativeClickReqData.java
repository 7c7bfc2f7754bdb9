package com.belrolio.model;

/**
 * What a native-SDK offer click sends to /precheck_nativesdk_click.
 */
public class NativeClickReqData {

    public String nativeSdkId;
    public String title;
    public String desc;
    public String pointsStr;
    public String offerNativeJsonEncodedStr;
}
