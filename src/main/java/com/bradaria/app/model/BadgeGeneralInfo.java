/*
 * Turns a JSON array of badge objects into immutable records. Each record holds an id, an
 * achievement message, a title, a description, points text, an icon URL and a shortcut link type
 * and text. Each element is parsed on its own: one that is not a JSONObject, or whose extraction
 * throws, is dropped and the rest still parse. A null array lands in the outer catch, so the
 * method returns an empty list rather than null.
 */
package com.bradaria.app.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BadgeGeneralInfo
{
		public final String badgeStrId;

		public final String achievedDateMsg;
		public final String titleStr;
		public final String descStr;

		public final String pointsDisplay;
		public final String iconURL;
		public final String clientShortcutLinkType;
		public final String clientShortcutLinkText;




		public BadgeGeneralInfo(String badgeStrId, String achievedDateMsg, String titleStr, String descStr,
                                    String pointsDisplay, String iconURL,
		                                String clientShortcutLinkType, String clientShortcutLinkText) {
				this.badgeStrId = badgeStrId;
				this.achievedDateMsg = achievedDateMsg;

				this.titleStr = titleStr;
				this.descStr = descStr;

				this.pointsDisplay = pointsDisplay;
				this.iconURL = iconURL;

				this.clientShortcutLinkType = clientShortcutLinkType;
				this.clientShortcutLinkText = clientShortcutLinkText;
		}


		// Entries that fail to parse are skipped
		public static ArrayList<BadgeGeneralInfo> extractGeneralBadgeInfos(JSONArray badgesJArr) {
				ArrayList<BadgeGeneralInfo> badgesList = new ArrayList<>();

				try {
						// A null badgesJArr throws on size(); the outer catch then returns the
						// list as built so far, which is empty.
						for (int i=0; i< badgesJArr.size(); ++i) {
								JSONObject singleBadgeJObj = null;

								try {
										// A non-object element throws ClassCastException into the
										// inner catch, so [obj, "x", obj] yields two records.
										singleBadgeJObj = (JSONObject) badgesJArr.get(i);

										final String badgeStrId = ParseJsonUtil.extractString(
														"badge_str_id", singleBadgeJObj);

										final String achievedDateMsg = ParseJsonUtil.extractString(
														"achieved_date_msg", singleBadgeJObj);

										final String titleStr = ParseJsonUtil.extractString(
														"badge_title", singleBadgeJObj);

										final String descStr = ParseJsonUtil.extractString(
														"badge_desc", singleBadgeJObj);

										final String pointsDisplay = ParseJsonUtil.extractString(
														"points_display", singleBadgeJObj);

										final String iconURL = ParseJsonUtil.extractString(
														"icon_url", singleBadgeJObj);

										final String clientShortcutLinkType = ParseJsonUtil.extractString(
														"client_shortcut_link_type", singleBadgeJObj);

										// The JSON key ends in "_str", unlike the field it fills.
										final String clientShortcutLinkText = ParseJsonUtil.extractString(
																"client_shortcut_link_text_str", singleBadgeJObj);

										// Added only after all eight reads succeed, so no partly
										// filled record enters the list.
										badgesList.add(new BadgeGeneralInfo(badgeStrId, achievedDateMsg,
														titleStr, descStr, pointsDisplay, iconURL,
														clientShortcutLinkType, clientShortcutLinkText));
								}
								catch (Exception e2) {}
						}
				}
				catch (Exception e) {}
				return badgesList;
		}
}
