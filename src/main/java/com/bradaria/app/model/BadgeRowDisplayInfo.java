/*
 * Parses a JSON array of badge rows, each with a title, a subtitle and four badge ids, into
 * immutable records. Parsing follows BadgeGeneralInfo: a bad element is skipped, and a null array
 * yields an empty list. getBadgeStrId maps a zero-based slot to one of the four ids.
 */
package com.bradaria.app.model;

import com.belrolio.util.ParseJsonUtil;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BadgeRowDisplayInfo
{
		public final String titleMsg;
		public final String subtitleMsg;

		public final String badgeStrId1;

		public final String badgeStrId2;
		public final String badgeStrId3;
		public final String badgeStrId4;



		public BadgeRowDisplayInfo(String titleMsg, String subtitleMsg,
		                            String badgeStrId1, String badgeStrId2, String badgeStrId3, String badgeStrId4) {
				this.titleMsg = titleMsg;
				this.subtitleMsg = subtitleMsg;

				this.badgeStrId1 = badgeStrId1;
				this.badgeStrId2 = badgeStrId2;
				this.badgeStrId3 = badgeStrId3;
				this.badgeStrId4 = badgeStrId4;
		}



		// Entries that fail to parse are skipped
		public static ArrayList<BadgeRowDisplayInfo> extractDisplayBadgeInfos(JSONArray badgesJArr) {
				ArrayList<BadgeRowDisplayInfo> badgesList = new ArrayList<>();

				try {
						// A null array throws on size() and the outer catch returns the empty
						// list.
						for (int i=0; i< badgesJArr.size(); ++i) {
								JSONObject singleBadgeJObj = null;

								try {
										// A cast or extraction failure skips only this element;
										// later elements are still read.
										singleBadgeJObj = (JSONObject) badgesJArr.get(i);

										final String titleMsg = ParseJsonUtil.extractString(
														"title_msg", singleBadgeJObj);

										final String subtitleMsg = ParseJsonUtil.extractString(
														"subtitle_msg", singleBadgeJObj);


										// JSON keys are numbered from 1, while getBadgeStrId
										// positions start at 0.
										final String badgeStrId1 = ParseJsonUtil.extractString(
														"badge_str_id_1", singleBadgeJObj);

										final String badgeStrId2 = ParseJsonUtil.extractString(
														"badge_str_id_2", singleBadgeJObj);

										final String badgeStrId3 = ParseJsonUtil.extractString(
														"badge_str_id_3", singleBadgeJObj);

										final String badgeStrId4 = ParseJsonUtil.extractString(
														"badge_str_id_4", singleBadgeJObj);

										badgesList.add(new BadgeRowDisplayInfo(titleMsg, subtitleMsg,
														badgeStrId1, badgeStrId2, badgeStrId3, badgeStrId4));
								}
								catch (Exception e2) {}
						}
				}
				catch (Exception e) {}
				return badgesList;
		}


		/**
		 * pos 0 returns badgeStrId1 and pos 3 returns badgeStrId4; any other value, negatives
		 * included, returns null.
		 */
		public String getBadgeStrId(int pos) {
				if (pos == 0) { return badgeStrId1; }
				if (pos == 1) { return badgeStrId2; }
				if (pos == 2) { return badgeStrId3; }
				if (pos == 3) { return badgeStrId4; }
				return null;
		}
}
