/*
 * Holds one knowledge point's figures for a paper: code, name, question count, total score and its
 * questions; Lombok's @Data generates accessors, equals, hashCode and toString.
 */
package net.calvevan.analyze.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.tfedu.work.dto.question.QuestionUnionPrimaryKey;

@Data
public class KAMBaseDto implements Serializable {

    private String code;                                     // 知识点编号
    private String name;                                     // 知识点名称
    private Integer questionNumber;                          // 试卷中知识点出现的题目数
    private Double totalScore;                              // 题目总分
    private List<QuestionUnionPrimaryKey> questionList;
    private List<Integer> orderQuestionNo;
}
