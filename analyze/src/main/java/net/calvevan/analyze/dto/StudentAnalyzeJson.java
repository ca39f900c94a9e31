/*
 * Adds report display fields to the per-student analysis data: school, class, subject and work
 * names, class score extremes and average, score band shares and a knowledge point tree.
 */
package net.calvevan.analyze.dto;

import java.util.List;

import lombok.Data;

@Data
public class StudentAnalyzeJson extends StudentAnalyzeDto {
    /* 考试开始时间 */
    private String examTimeStr;
    /* 知识图谱图片url */
    private String knowledgeImgUrl;
    /* 图谱图片通知url */
    private String notifyUrl;
    /* 学校名称 */
    private String schoolName;

    /**班级名称*/
    private String className;

    /**学科名称*/
    private String subjectName;

    /**作业名称*/
    private String workName;

    /* 班级成绩信息 */
    private Double maxClassGainScore;
    /**
     * Lowest class score, which pairs with the highest score above.
     */
    private Double minClassGainScore;
    /* 班级平均分 */
    private Double avgClassGainScore;
    /*班级成绩区间占比*/
    private List<ScoreDistributed> classScoreDistributeds;
    /* 知识点集合 */
    private List<KnowledgeReportJson> knowledgeTree;

}
