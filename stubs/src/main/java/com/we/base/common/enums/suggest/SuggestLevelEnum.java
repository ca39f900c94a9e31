/* Stand-in for the platform's SuggestLevelEnum, which can't be had here: the three levels of suggested practice. */
package com.we.base.common.enums.suggest;

import com.we.core.common.enums.IEnum;

public enum SuggestLevelEnum implements IEnum {
    BASE(1, "基础"),
    ADVANCE(2, "进步"),
    PROMOTE(3, "拓展");

    private final int key;
    private final String value;

    SuggestLevelEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int intKey() {
        return key;
    }

    @Override
    public String key() {
        return String.valueOf(key);
    }

    @Override
    public String value() {
        return value;
    }
}
