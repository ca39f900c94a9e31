/*
 * Adds one class's results for a knowledge point: earned and average score, wrong count, scoring
 * rates, a rate level and advice.
 */
package net.calvevan.analyze.dto;

import lombok.Data;

/**
 * Lombok's generated equals and hashCode here leave out the inherited fields, since callSuper
 * defaults to false.
 */
@Data
public class KAMResult extends KAMBaseDto {
    private double gainScore;                   // 本班级总得分
    private double avgGainScore;                // 本班级总均分
    private Integer wrongs;                     // 错题数
    private Double scoringRate;                 // 知识点的得分率
    private Double upScoringRate;               // 参与上升的得分率
    private String scoringRateLevel;            // 得分率水平
    private String improveAdvice;               // 提升建议
}
