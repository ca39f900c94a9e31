/* Stand-in for the platform's AnswerCorrectEnum, which can't be had here: an answer whose correct is above RIFGHT's key is wrong. */
package com.we.base.common.enums;

public enum AnswerCorrectEnum {
    RIFGHT(1);

    private final int key;

    AnswerCorrectEnum(int key) {
        this.key = key;
    }

    public int intKey() {
        return key;
    }
}
