package net.calvevan.analyze.dto;

import com.tfedu.fileserver.dt.StandardQuestionDto;

import java.io.Serializable;

import lombok.Data;

/**********************************************************
 * @类名：WrongQuestionDto
 * @描述：
 *    用户失分试题
 */
@Data
public class WrongQuestionDto implements Serializable {

    /** 试题标题 */
    String title;
    /** 顺序题号 */
    private int orderQuestionNo;

    /** 试题id */
    private Long questionId;

    /** 试题类型 */
    private Integer questionType;

    /** 原始分 */
    private Double score;
    /** 用户得分 */
    private Double gainScore;
    /** 班级得分率 */
    private Double classScoringRate;
    /** 知识点名 */
    private String konwledges;
    /** 错误类型 */
    private String errorTypes;
    /** 当前错误类型 */
    private String currentErrorType;
    /** 难度名 */
    private String diffName;
    /** 试题详情 */
    private StandardQuestionDto questionDetail;
}
