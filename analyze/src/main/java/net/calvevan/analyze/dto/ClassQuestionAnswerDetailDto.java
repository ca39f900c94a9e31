/*
 * Holds one question's class statistics set beside its grade figures. Both constructors fill only
 * identity fields, plus full mark and knowledge in the second; the statistics stay null until set
 * through the Lombok setters.
 */
package net.calvevan.analyze.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import net.tfedu.business.matching.dto.QuestionRelateDto;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ClassQuestionAnswerDetailDto implements Serializable,Cloneable {

    /**
     * Primitive, so the no-args constructor leaves it at 0 rather than null.
     */
    private int orderQuestionNo;       //题目序号

    private Long questionId;           //题目id

    private Integer questionType;      //题目类型

    private Double score;              //题目满分

    private Double classAvgGainScore;  //班级平均分

    private Double gradeAvgGainScore;  //年级平均分

    private Double classScoringRate;   //班级得分率

    private Double gradeScoringRate;   //年级得分率

    private String classScoringRateLevel; //班级得分评价

    private Integer classWrongTimes;     //班级错误次数

    private String knowledgs;            //知识点

    public ClassQuestionAnswerDetailDto(Long questionId,Integer questionType,int orderQuestionNo){
        this.questionId = questionId;
        this.questionType = questionType;
        this.orderQuestionNo = orderQuestionNo;
    }

    /**
     * Copies identity, order and full mark from the relation DTO; a null argument throws
     * NullPointerException.
     */
    public ClassQuestionAnswerDetailDto(QuestionRelateDto questionRelateDto,String knowledgeNames){
        this.questionId = questionRelateDto.getQuestionId();
        this.questionType = questionRelateDto.getQuestionType();
        this.orderQuestionNo = questionRelateDto.getOrderQuestionNo();
        this.score = questionRelateDto.getScore();
        this.knowledgs = knowledgeNames;
    }

    /**
     * Object.clone gives a shallow copy, allowed because the class implements Cloneable; all
     * fields are primitives, wrappers or Strings, so copies share no mutable state.
     */
    @Override
    public ClassQuestionAnswerDetailDto clone() throws CloneNotSupportedException{
        return (ClassQuestionAnswerDetailDto)super.clone();
    }
}
