/*
 * Random-number helpers on ThreadLocalRandom that validate their bounds and throw RuntimeException
 * when min exceeds max.
 */
package com.belrolio.util;

import java.util.concurrent.ThreadLocalRandom;

public class MyMathUtil {

    private MyMathUtil() {

    }

    public static double getRandomDouble(double min, double max) {
        // Written as !(min <= max) so that a NaN bound is rejected as well.
        if (!(min <= max)) {
            throw new RuntimeException("invalid values");
        }
        // nextDouble needs min strictly below max, so equal bounds return min directly; otherwise
        // the result lies in [min, max).
        return min == max ? min : ThreadLocalRandom.current().nextDouble(min, max);
    }

    // will be [min, max]
    public static int getRanomInt(int min, int max) {
        if (min > max) {
            throw new RuntimeException("invalid values");
        }
        // Adds one to max because nextInt excludes its upper bound.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }


}
