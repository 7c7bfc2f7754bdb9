// Stand-in for a Dagger module of the ad SDK's library (part of the SDK not shipped in this tree),
// named in a module's includes. Its bindings are made by hand in the stand-in components.
package com.zenvitec.lib.session

object SessionModule
