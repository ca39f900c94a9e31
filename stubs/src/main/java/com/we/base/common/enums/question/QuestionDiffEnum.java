/* Stand-in for the platform's QuestionDiffEnum, which can't be had here: five difficulties, 1 easiest to 5 hardest. */
package com.we.base.common.enums.question;

public enum QuestionDiffEnum {
    EASY("easy", 1),
    RATHER_EASY("rather_easy", 2),
    GENERAL("general", 3),
    RATHER_HARD("rather_hard", 4),
    HARD("hard", 5);

    private final String code;
    private final int intExtend;

    QuestionDiffEnum(String code, int intExtend) {
        this.code = code;
        this.intExtend = intExtend;
    }

    public String getCode() {
        return code;
    }

    public int getIntExtend() {
        return intExtend;
    }

    public static QuestionDiffEnum getByCode(String code) {
        for (QuestionDiffEnum diff : values()) {
            if (diff.code.equals(code)) {
                return diff;
            }
        }
        return null;
    }

    public static QuestionDiffEnum getByExtend(int intExtend) {
        for (QuestionDiffEnum diff : values()) {
            if (diff.intExtend == intExtend) {
                return diff;
            }
        }
        return null;
    }
}
