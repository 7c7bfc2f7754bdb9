// Stand-in for the pop (floating feed button) module's build config. The app doesn't integrate
// that module: this class is here only so the SDK's probe compiles, and loading it fails as
// loading the absent module's class would, so the probe reports pop as not integrated.
package com.zenvitec.buzzad.benefit.pop;

public final class BuildConfig {
    static {
        if (true) throw new NoClassDefFoundError("com.zenvitec.buzzad.benefit.pop is not integrated");
    }
}
