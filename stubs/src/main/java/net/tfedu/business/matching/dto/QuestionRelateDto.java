/* Stand-in for the platform's QuestionRelateDto, which can't be had here: one question of a work; equal by its key. */
package net.tfedu.business.matching.dto;

import lombok.Getter;
import lombok.Setter;
import net.tfedu.work.dto.question.QuestionUnionPrimaryKey;

@Getter
@Setter
public class QuestionRelateDto extends QuestionUnionPrimaryKey {
    private int orderQuestionNo;
    private Double score;
}
