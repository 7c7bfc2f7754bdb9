// Stand-ins for parts of the ad SDK not shipped in this tree, named in its Dagger modules and
// components. The stand-in components wire by hand, so nothing here is asked for more than its name.
package com.zenvitec.buzzad.benefit.core.reward.data.source.remote

class BaseRewardDataSourceRetrofit
