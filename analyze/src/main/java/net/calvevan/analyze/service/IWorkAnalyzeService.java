package net.calvevan.analyze.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.release.dto.ReleaseTaskDto;

import java.util.List;
import java.util.Map;

import net.calvevan.analyze.dto.KAMBaseDto;
import net.calvevan.analyze.dto.KnowledgeReportJson;
import net.calvevan.analyze.dto.WorkAnalyzeDto;
import net.calvevan.dto.WorkAnalyzeQueueAddForm;
import net.tfedu.business.matching.dto.AnswerDto;
import net.tfedu.business.matching.dto.ExerciseDto;
import net.tfedu.business.matching.dto.QuestionRelateDto;
import net.tfedu.work.dto.QuestionCommonDetailDto;
import net.tfedu.work.dto.WorkDto;
import net.tfedu.work.dto.question.QuestionUnionPrimaryKey;
import net.tfedu.work.dto.question.SuggestQuestion;
import net.tfedu.wrong.dto.WrongBookDto;
import net.tfedu.zhl.cloud.resource.dto.TreeNodeDto;

/**
 * <p>
 * 作业分析service
 * </p>
 */
public interface IWorkAnalyzeService {

    /**
     * 分析作业组装数据，供入库使用
     *
     * @param reportForm    队列信息
     * @param work          作业信息
     * @param exercise      作业试卷
     * @param releaseClassMap key:releaseId classDto
     * @param releaseTask   任务列表，作业的每次发布对应一个任务
     * @param questionRelatesAll    单一问题分析数据，大题对应其下面的所有小题
     * @param knowledgeReportJson   知识点分析
     * @return 作业的基础数据
     */
    WorkAnalyzeDto analyzeWork(WorkAnalyzeQueueAddForm reportForm, WorkDto work, ExerciseDto exercise,
                               Map<Long, ClassDto> releaseClassMap, List<ReleaseTaskDto> releaseTask,
                               List<QuestionRelateDto> questionRelatesAll, KnowledgeReportJson knowledgeReportJson);

    /**
     * 分数分析
     *
     * @param analyzeDto
     * @param classDtoMap
     * @param releaseTasks
     * @param answerDtoList
     */
    void analyzeScore(WorkAnalyzeDto analyzeDto, Map<Long, ClassDto> classDtoMap,
                      List<ReleaseTaskDto> releaseTasks, List<AnswerDto> answerDtoList);

    /**
     * 题型分析
     * 分析方式：按照题目的类型进行分析
     *
     * @param baseAnalyzeDto  作业对象只有，工作分析队列属性
     * @param classDtoMap key:releaseId classDto
     * @param releaseTasks
     * @param answerDtoList
     * @param kamBaseDtos
     */
    void analyzeQuestionType(WorkAnalyzeDto baseAnalyzeDto, Map<Long, ClassDto> classDtoMap, List<ReleaseTaskDto> releaseTasks,
                             List<AnswerDto> answerDtoList, List<KAMBaseDto> kamBaseDtos);

    /**
     * 难度分析
     *
     * @param workAnalyzeDto
     * @param classDtoMap
     * @param releaseTasks
     * @param answerDtoList
     * @param kamBases
     */
    void analyzeDiff(WorkAnalyzeDto workAnalyzeDto, Map<Long, ClassDto> classDtoMap,
                     List<ReleaseTaskDto> releaseTasks, List<AnswerDto> answerDtoList, List<KAMBaseDto> kamBases);

    /**
     * 知识点分析
     *
     * @param baseAnalyzeDto
     * @param classDtoMap
     * @param releaseTasks
     * @param answerDtoList
     * @param kamBases
     * @param knowledgePointList
     */
    void analyzeKnowledge(WorkAnalyzeDto baseAnalyzeDto, Map<Long, ClassDto> classDtoMap,
                          List<ReleaseTaskDto> releaseTasks, List<AnswerDto> answerDtoList,
                          List<KAMBaseDto> kamBases, List<TreeNodeDto> knowledgePointList);


    /**
     * 全年级答题统计分析
     *
     * @param analyzeDto
     * @param classDtoMap
     * @param questionCommonDetailDtos
     * @param answerDtoList
     * @param questionRelatesAll
     * @param questionKnowledgesMap key:questionUnionPrimaryKey 知识点名称(多个以逗号分开)
     * @param questionKnowledgesCodesMap key:questionUnionPrimaryKey 知识点编码(多个以逗号分开)
     * @param questionDiffMap key:questionUnionPrimaryKey 难度编码
     */
    void analyzeGradeAnswerStatis(WorkAnalyzeDto analyzeDto, Map<Long, ClassDto> classDtoMap,
                                  List<QuestionCommonDetailDto> questionCommonDetailDtos, List<AnswerDto> answerDtoList, List<QuestionRelateDto> questionRelatesAll,
                                  Map<QuestionUnionPrimaryKey, String> questionKnowledgesMap, Map<QuestionUnionPrimaryKey, String> questionKnowledgesCodesMap, Map<QuestionUnionPrimaryKey, String> questionDiffMap);

    /**
     * 能力分析
     * @param analyzeDto
     * @param classDtoMap
     * @param releaseTasks
     * @param answerDtoList
     * @param kamBases
     */
    void analyzeAbility(WorkAnalyzeDto analyzeDto, Map<Long, ClassDto> classDtoMap,
                        List<ReleaseTaskDto> releaseTasks, List<AnswerDto> answerDtoList, List<KAMBaseDto> kamBases);


    /**
     * 错题分析
     *
     * @param baseAnalyzeDto
     *
     * @param classDtoMap
     * @param releaseTasks
     * @param questionKnowledgesMap key: questionUnionPrimaryKey
     */
    void analyzeWrongs(WorkAnalyzeDto baseAnalyzeDto, Map<Long, ClassDto> classDtoMap,
                       List<ReleaseTaskDto> releaseTasks, List<QuestionRelateDto> questionRelatesAll,
                       List<AnswerDto> answerDtoList, Map<QuestionUnionPrimaryKey, String> questionKnowledgesMap,
                       List<WrongBookDto> wrongBookDtoList, Map<QuestionUnionPrimaryKey, List<SuggestQuestion>> questionUnionPrimaryKeysToSuggestQuestionsMap);

}
