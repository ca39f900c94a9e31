/* Stand-in for the platform's RateUtil, which can't be had here: rounds half up to 2 decimals. */
package com.we.base.utils.rate;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RateUtil {

    public static double getHundred2Unit(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** A rate as a percentage: 0.756 gives 75.6. */
    public static double getHundred2UnitRate(double rate) {
        return getHundred2Unit(rate * 100);
    }
}
