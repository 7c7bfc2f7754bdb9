/*
 * Maps reward type strings to RewardType constants; findEnumType matches typeStr exactly and
 * throws a RuntimeException naming the string when nothing matches, null included.
 */
package com.belrolio.model;

public class OfferModel {
    public enum RewardType {

        SINGLE("reward_single"),
        FEATURED("reward_none"),
        MULTI("reward_multi");

        public final String typeStr;
        RewardType(String typeStr){
            this.typeStr = typeStr;
        }
    }

    public static RewardType findEnumType(final String rewardTypeStr){
        for(RewardType item: RewardType.values()){
            if(item.typeStr.equals(rewardTypeStr)){
                return item;
            }
        }
        throw new RuntimeException("Unknown state " + rewardTypeStr);
    }
}
