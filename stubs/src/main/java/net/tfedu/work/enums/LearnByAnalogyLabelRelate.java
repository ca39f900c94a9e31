/* Stand-in for the platform's LearnByAnalogyLabelRelate, which can't be had here: the difficulties to practise after a question. */
package net.tfedu.work.enums;

import com.we.base.common.enums.question.QuestionDiffEnum;

public class LearnByAnalogyLabelRelate {

    /**
     * The difficulty codes of the BASE, ADVANCE and PROMOTE levels: one easier, the same and one
     * harder, shifted inward at the easiest and hardest ends. None for an unknown or null code.
     */
    public static String[] getCorrespondDifficulty(String diffCode) {
        QuestionDiffEnum current = QuestionDiffEnum.getByCode(diffCode);
        if (current == null) {
            return new String[0];
        }
        int base = Math.min(Math.max(current.getIntExtend() - 1, 1), 3);
        return new String[]{QuestionDiffEnum.getByExtend(base).getCode(),
                QuestionDiffEnum.getByExtend(base + 1).getCode(),
                QuestionDiffEnum.getByExtend(base + 2).getCode()};
    }
}
