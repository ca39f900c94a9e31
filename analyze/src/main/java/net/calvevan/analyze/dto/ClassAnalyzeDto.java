/*
 * Carries one class's analysis of a release: score extremes and average, score bands, students
 * whose results changed sharply, breakdowns by type, difficulty, ability and knowledge,
 * per-question statistics and suggested questions, added to the inherited base analysis fields.
 */
package net.calvevan.analyze.dto;

import java.util.List;

import lombok.Data;
import net.tfedu.work.dto.question.SuggestQuestion;

@Data
public class ClassAnalyzeDto extends WorkBaseAnalyzeBaseDto{
    private Long classId;    // 班级ID
    private Long releaseId;   // 发布ID
    private String className;    // 班级名称
    private Long releaseTaskNumber; // 本次发布下所有作答人数，包括KET DET 已提交+未作答
    private Double maxGainScore;    // 最高分
    private Double minGainScore;    // 最低分
    private Double avgGainScore;    // 平均分

    private List<ScoreDistributed> scoreDistributeds;  // 区段分布

    private List<StudentSimpleResult> bigChangeList;  // 成绩前后变化较大的学生

    private List<KAMResult> typeAnalyzeList;    //题型分析
    private List<KAMResult> diffAnalyzeList;    //难度分析
    private List<KAMResult> abilityAnalyzeList; //能力分析
    private List<KAMResult> knowledgeAnalyzeList; //知识点分析
    private List<ClassQuestionDto>classQuestionAnswerDtos;//按照题目统计分析，统计依据题型
    List<SuggestQuestion> intensiveQuestionList; // 推荐的强化题列表
}
