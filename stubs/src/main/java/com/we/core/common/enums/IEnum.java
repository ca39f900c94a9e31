/* Stand-in for the platform's IEnum, which can't be had here: only the members the analysis calls. */
package com.we.core.common.enums;

public interface IEnum {

    String key();

    String value();
}
