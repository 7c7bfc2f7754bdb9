/*
 * Holds identifying values for an analytics user and turns them into a JSON object string, which
 * the metrics provider sends as user parameters. Values come from the four-argument constructor or
 * from the setters; the publisher user id is set only by its setter.
 */
package com.nortafen.m2m.internal.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUserParameters {
  private String publisherUserId;
  private String appUuid;
  private String m2mRelsNo;
  private int m2mBuildNo;
  private String deviceUuid;

  public AnalyticsUserParameters() {

  }

  public AnalyticsUserParameters(String appUuid, String relsNo, int buildNo, String deviceUuid) {
    this.appUuid = appUuid;
    this.m2mRelsNo = relsNo;
    this.m2mBuildNo = buildNo;
    this.deviceUuid = deviceUuid;
  }

  public String getAppUuid() {
    return appUuid;
  }

  public String getDeviceUuid() {
    return deviceUuid;
  }

  /**
   * Adds each key only when its value is set: null strings and a build number of 0 are left out,
   * so a default-constructed object yields "{}". For example, appUuid "x" and build 12 with the
   * rest unset give an object holding only app_uuid "x" and m2m_buildno 12.
   */
  public String getJsonString() {
    JSONObject jsonObject = new JSONObject();
    try {
      if (getAppUuid() != null) {
        jsonObject.put("app_uuid", getAppUuid());
      }
      if (getM2mRelsNo() != null) {
        jsonObject.put("m2m_relsno", getM2mRelsNo());
      }
      if (getM2mBuildNo() != 0) {
        jsonObject.put("m2m_buildno", getM2mBuildNo());
      }
      if (getDeviceUuid() != null) {
        jsonObject.put("device_uuid", getDeviceUuid());
      }
      if (getPublisherUserId() != null) {
        jsonObject.put("publisher_user_id", getPublisherUserId());
      }
    } catch (JSONException e) {
      // A failed put is only printed, and the method still returns the keys added before it.
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  public int getM2mBuildNo() {
    return m2mBuildNo;
  }

  public String getM2mRelsNo() {
    return m2mRelsNo;
  }

  public String getPublisherUserId() {
    return publisherUserId;
  }

  public void setAppUuid(String appUuid) {
    this.appUuid = appUuid;
  }

  public void setDeviceUuid(String deviceUuid) {
    this.deviceUuid = deviceUuid;
  }

  public void setM2mBuildNo(int m2mBuildNo) {
    this.m2mBuildNo = m2mBuildNo;
  }

  public void setM2mRelsNo(String m2mRelsNo) {
    this.m2mRelsNo = m2mRelsNo;
  }

  public void setPublisherUserId(String publisherUserId) {
    this.publisherUserId = publisherUserId;
  }
}
