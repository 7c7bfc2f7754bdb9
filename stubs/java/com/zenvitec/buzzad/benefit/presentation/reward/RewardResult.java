// Stand-in for the ad SDK's reward outcome (part of the SDK not shipped in this tree). The stand-in
// SDK grants no reward, so nothing reports one.
package com.zenvitec.buzzad.benefit.presentation.reward;

public enum RewardResult {
    SUCCESS, ALREADY_PARTICIPATED, FAILED
}
