/*
 * Holds one message string read from a JSON object's "msg_value" field. parseSingleData returns
 * null when the object is null or when extraction throws.
 */
package com.bradaria.app.model;

import com.belrolio.util.ParseJsonUtil;

import org.json.simple.JSONObject;

public class AdjoeFraudMsgData
{
		public final String adjoeFraudMsg;


		public AdjoeFraudMsgData(String adjoeFraudMsg) {
				this.adjoeFraudMsg = adjoeFraudMsg;
		}


		public static AdjoeFraudMsgData parseSingleData(JSONObject fraudMsgJObj) {
				if (fraudMsgJObj != null) {
						try {
								final String adjoeFraudMsg = ParseJsonUtil.extractString(
																"msg_value", null , fraudMsgJObj);
								return new AdjoeFraudMsgData(adjoeFraudMsg);
						}
						catch (Exception e) {}
				}
				return null;
		}
}
