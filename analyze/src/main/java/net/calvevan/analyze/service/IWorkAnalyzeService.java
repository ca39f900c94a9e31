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
     * @param classIdToClassMap key:classId classDto
     * @param releaseTask   任务列表，作业的每次发布对应一个任务
     * @param questionRelatesAll    单一问题分析数据，大题对应其下面的所有小题
     * @param knowledgeReportJson   知识点分析
     * @return 作业的基础数据
     */
    WorkAnalyzeDto analyzeWork(WorkAnalyzeQueueAddForm reportForm, WorkDto work, ExerciseDto exercise,
                               Map<Long, ClassDto> classIdToClassMap, List<ReleaseTaskDto> releaseTask,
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
     * @param classDtoMap key:classId classDto
     * @param taskIdAnswerDtoListMap
     * @param answerDtoList
     * @param kamBaseDtos
     */
    void analyzeQuestionType(WorkAnalyzeDto baseAnalyzeDto, Map<Long, ClassDto> classDtoMap, List<ReleaseTaskDto> taskIdAnswerDtoListMap,
                             List<AnswerDto> answerDtoList, List<KAMBaseDto> kamBaseDtos);

    /**
     * 难度分析
     *
     * @param workAnalyzeDto
     * @param classIdClassMap
     * @param releaseTasks
     * @param answerDtoList
     * @param kamBases
     */
    void analyzeDiff(WorkAnalyzeDto workAnalyzeDto, Map<Long, ClassDto> classIdClassMap,
                     List<ReleaseTaskDto> releaseTasks, List<AnswerDto> answerDtoList, List<KAMBaseDto> kamBases);

    /**
     * 知识点分析
     *
     * @param baseAnalyzeDto
     * @param classDtoMap
     * @param taskIdAnswerDtoListMap
     * @param answerDtoList
     * @param kamBases
     * @param knowledgePointList
     */
    void analyzeKnowledge(WorkAnalyzeDto baseAnalyzeDto, Map<Long, ClassDto> classDtoMap,
                          List<ReleaseTaskDto> taskIdAnswerDtoListMap, List<AnswerDto> answerDtoList,
                          List<KAMBaseDto> kamBases, List<TreeNodeDto> knowledgePointList);


    /**
     * 全年级答题统计分析
     *
     * @param analyzeDto
     * @param classDtoMap
     * @param questionCommonDetailDtoMap
     * @param answerDtoList
     * @param questionRelatesAll
     * @param easyQuestionMap key:questionUnionPrimaryKey aIds(多个以逗号分开)
     * @param middleQuestionMap key:questionUnionPrimaryKey aIds(多个以逗号分开)
     * @param difficultQuestionMap key:questionUnionPrimaryKey aIds(多个以逗号分开)
     */
    void analyzeGradeAnswerStatis(WorkAnalyzeDto analyzeDto, Map<Long, ClassDto> classDtoMap,
                                  List<QuestionCommonDetailDto> questionCommonDetailDtoMap, List<AnswerDto> answerDtoList, List<QuestionRelateDto> questionRelatesAll,
                                  Map<QuestionUnionPrimaryKey, String> easyQuestionMap, Map<QuestionUnionPrimaryKey, String> middleQuestionMap, Map<QuestionUnionPrimaryKey, String> difficultQuestionMap);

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
     * @param taskIdAnswerDtoListMap
     * @param easyQuestionMap key: questionUnionPrimaryKey
     */
    void analyzeWrongs(WorkAnalyzeDto baseAnalyzeDto, Map<Long, ClassDto> classDtoMap,
                       List<ReleaseTaskDto> taskIdAnswerDtoListMap, List<QuestionRelateDto> questionRelatesAll,
                       List<AnswerDto> answerDtoList, Map<QuestionUnionPrimaryKey, String> easyQuestionMap,
                       List<WrongBookDto> wrongBookDtoList, Map<QuestionUnionPrimaryKey, List<SuggestQuestion>> questionUnionPrimaryKeysToSuggestQuestionsMap);

}
