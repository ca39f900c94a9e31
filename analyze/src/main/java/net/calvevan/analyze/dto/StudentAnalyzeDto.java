package net.calvevan.analyze.dto;

import java.util.List;

import lombok.Data;

/**
 * 封装单次作业测评详情信息类
 */
@Data
public class StudentAnalyzeDto extends WorkBaseAnalyzeBaseDto{
    /**
     * 学生信息
     */

    // 学生id
    private long studentId;
    // 姓名
    private String fullName;
    // 用户名
    private String userName;
    // 班级id
    private Long classId;
    // 测试id
    private long releaseId;
    // 班级总人数
    private Long classStudentNumber;
    /**
     * 作业情况
     */

    // 总得分
    private Double totalGainScore;
    // 得分率
    private Double scoringRate;
    // 本次错题
    private Long wrongNumber;
    /**
     * 总排名
     */

    // 班级排名
    private Integer classRank;
    // 年级排名
    private Integer gradeRank;
    // 班级位置
    private String classPosition;
    // 年级位置
    private String gradePosition;
    // 备注
    private String remark;
    // 编号
    private String testNumber;

    /**
     * 分析项集合
     */

    //作业类型构成
    private List<KAMResult> typeAnalyzeList;
    //难度分析
    private List<KAMResult> diffAnalyzeList;
    //能力分析
    private List<KAMResult> abilityAnalyzeList;
    // 知识分析
    private List<KAMResult> knowledgeAnalyzeList;
    /**
     * 简要介绍
     */
    //本次掌握
    private String masterKnowledgeDesc;
    //本次薄弱
    private String wrongKnowledgeDesc;

    /*本类查看题目信息dto*/
    private WrongInfoDto wrongInfoDto;

}
