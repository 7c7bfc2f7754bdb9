// Stand-in for the ad SDK's base-reward manager (part of the SDK not shipped in this tree), named in
// the base component.
package com.zenvitec.buzzad.benefit

class BaseRewardManager
