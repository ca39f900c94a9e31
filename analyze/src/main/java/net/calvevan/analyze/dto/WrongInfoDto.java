package net.calvevan.analyze.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.tfedu.work.dto.question.SuggestQuestion;

/**********************************************************
 * @类名：WrongInfoDto
 * @描述：
 *     个人失分情况，包括试题失分情况，巩固建议，重难点试题列表
 */
@Data
public class WrongInfoDto implements Serializable {

    /** 试题总分 */
    private Double totalScore;
    /** 用户失分 */
    private Double totalLosingScore;
    /** 失分列表 */
    List<WrongQuestionDto> wrongQuestionList;

    /** 巩固试题建议列表 */
    List<SuggestQuestion> suggestQuestionList;
    /** 重点试题列表 */
    List<SuggestQuestion> intensiveQuestionList;

}
