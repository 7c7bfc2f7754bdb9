// Stand-in for the roulette game module's build config. The app doesn't integrate that module:
// this class is here only so the SDK's probe compiles, and loading it fails as loading the absent
// module's class would, so the probe reports the game as not integrated.
package com.zenvitec.buzzroulette;

public final class BuildConfig {
    static {
        if (true) throw new NoClassDefFoundError("com.zenvitec.buzzroulette is not integrated");
    }
}
