/*
 * Supplies the request plumbing the request classes call in order: base URL, default parameters,
 * their encryption, and the GET that yields a response code and body.
 */
package com.belrolio.http_request;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.RequestUtil;

public interface IRequestHelper {
    String getPrefixURL();
    RequestUtil.PopulateInfo initDefaultParams(Context context);
    CryptUtil.EncryptInfo createRequestEncrypted(RequestUtil.PopulateInfo populateInfo, Context context);
    RequestUtil.ReqObject requestGET(String urlStr, String encodedParam, Context context);
}
