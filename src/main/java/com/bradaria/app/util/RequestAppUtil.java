/*
 * Builds the common parts of each outgoing request: a map of default parameters, the encryption
 * step, the GET call tagged with the app version, and the server URL. initRequestHelper wraps
 * these in an IRequestHelper whose methods all forward to the static methods here, so a
 * library-side request layer can reach them through that interface. initDefaultParams starts from
 * the library's own defaults and adds user, app, location and push-notification values. The four
 * user fields are added only when a stored UserInfo exists. The base URL comes from a system
 * property with a fixed fallback, and getPrefixURL adds a fixed path to it.
 */
package com.bradaria.app.util;

import android.content.Context;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.MyLocationUtil;
import com.belrolio.util.RequestUtil;
import com.bradaria.app.core.MyConstants;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.MixpanelUtil;
import com.bradaria.app.sdk.OneSignalUtil;

import java.util.Map;

public class RequestAppUtil
{
    /**
     * Private constructor: the class holds only static helpers and is not meant to be
     * instantiated.
     */
    private RequestAppUtil()
    {
    }

    /**
     * Every default parameter goes through this one method, so how null or empty values are
     * treated is decided by RequestUtil.addParam, not here.
     */
    private static void addDefaultParam(String paramName, String paramValue,
                                        final Map<String, String> resultMapParam)
    {
        RequestUtil.addParam(paramName, paramValue, resultMapParam);
    }

    /**
     * Only populateInfo.dataInput is encrypted; the other fields of PopulateInfo are not read
     * here.
     */
    public static CryptUtil.EncryptInfo createRequestEncrypted(final RequestUtil.PopulateInfo populateInfo,
                                                               final Context context)
    {
        return CryptUtil.encryptParam2(populateInfo.dataInput, context);
    }

    public static RequestUtil.PopulateInfo initDefaultParams(final Context ctx)
    {
        // The keys added below go into the library's default map rather than a fresh one, so the
        // final request carries both sets.
        final Map<String, String> resultMapParam = RequestUtil.initLibDefaultParams(ctx);

        final UserInfo userInfo = SharedPrefJson.getUserInfo(ctx);

        // Without a saved UserInfo the four user keys are left out entirely, while the app,
        // location and push keys below are still added.
        if (userInfo != null)
        {
            {
                // secure_auth_value_1
                addDefaultParam("secure_auth_value_1",
                                userInfo.secureAuthVal1,
                                resultMapParam);
            }

            {
                // client_user_id (our unique id for the user)
                addDefaultParam("client_user_id",
                                userInfo.clientUserId,
                                resultMapParam);
            }

            {
                // user_id (profileid)
                final long userId = userInfo.userId;
                // userId is a primitive long, so whenever userInfo exists it is sent as decimal
                // text and is never absent; e.g. 42 becomes "42".
                addDefaultParam("user_id",
                                String.valueOf(userId),
                                resultMapParam);
            }

            {
                // mixpanel_id_user
                addDefaultParam("mixpanel_id_user",
                                userInfo.getMixPanelId(),
                                resultMapParam);
            }

        }

        {
            // application_name
            addDefaultParam("application_name",
                            MyConstants.APP_NAME,
                            resultMapParam);
        }

        {
            // mixpanel_id_sdk
            final String mixPanelDistinctId = MixpanelUtil.getDistinctId(ctx);
            addDefaultParam("mixpanel_id_sdk",
                            mixPanelDistinctId,
                            resultMapParam);
        }

        {
            // client_pkg_name
            addDefaultParam("client_pkg_name",
                            ctx.getPackageName(),
                            resultMapParam);
        }

        final boolean isLocationEnabledApp = MyLocationUtil.isLocationEnabledAppSpecific(ctx);
        {
            // location_enabled_app
            addDefaultParam("location_enabled_app",
                            Boolean.toString(isLocationEnabledApp),
                            resultMapParam);
        }

        {
            // location_enabled_global
            final boolean isLocationEnabledGlobal = MyLocationUtil.isLocationEnabledGlobal(ctx);
            // App-level and device-wide location settings are sent as two separate keys, each as
            // the text "true" or "false".
            addDefaultParam("location_enabled_global",
                            Boolean.toString(isLocationEnabledGlobal),
                            resultMapParam);
        }

        {
            // pushnotif_enabled
            final boolean isNotificationEnabled = OneSignalUtil.checkIsNotificationEnabled(ctx);
            // The enabled flag and the token are sent together; the token is read from
            // OneSignalUtil.getGoogleRegId, which takes no context.
            addDefaultParam("pushnotif_enabled",
                            Boolean.toString(isNotificationEnabled),
                            resultMapParam);

            // pushnotif_token
            addDefaultParam("pushnotif_token",
                            OneSignalUtil.getGoogleRegId(),
                            resultMapParam);
        }

        // Only resultMapParam carries data here; the flag is true and the last two arguments are
        // null.
        return new RequestUtil.PopulateInfo(true, resultMapParam, null, null);
    }

    public static IRequestHelper initRequestHelper()
    {
        // Anonymous helper with no state of its own; each override forwards to the matching static
        // method, so changes to those methods take effect through this helper too.
        return new IRequestHelper()
        {
            @Override
            public CryptUtil.EncryptInfo createRequestEncrypted(final RequestUtil.PopulateInfo populateInfo,
                                                                final Context context)
            {
                return RequestAppUtil.createRequestEncrypted(populateInfo, context);
            }

            @Override
            public String getPrefixURL()
            {
                // The path is appended with its own leading slash, so the base URL must not end
                // with a slash or the result would contain a double slash.
                return getBaseURL() + "/playkarma";
            }

            @Override
            public RequestUtil.PopulateInfo initDefaultParams(final Context context)
            {
                return RequestAppUtil.initDefaultParams(context);
            }

            @Override
            public RequestUtil.ReqObject requestGET(final String url, final String encodedParam, final Context ctx)
            {
                return RequestAppUtil.requestGET(url, encodedParam, ctx);
            }
        };
    }

    public static RequestUtil.ReqObject requestGET(final String url,
                                                   final String encodedParam,
                                                   final Context context)
    {
        // A null version becomes "unknown", so the tag is never "playkarma_android_null"; e.g.
        // version 2.3 gives "playkarma_android_2.3".
        String appVersion = DeviceUtil.determineAppVersion(context);
        if (appVersion == null)
        {
            appVersion = "unknown";
        }
        return RequestUtil.requestLibGET(url,
                                         encodedParam,
                                         "playkarma_android_" + appVersion);
    }

    /**
     * The property is read on every call and nothing is cached, so setting it later changes the
     * URL for every later request.
     */
    public static String getBaseURL()
    {
        // The system property "app.server.url" points the app at another server (this machine's stand-in).
        return System.getProperty("app.server.url", "https://api.service.example");
    }
}
