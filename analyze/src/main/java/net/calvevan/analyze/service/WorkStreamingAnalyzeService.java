/*
 * Computes a work's statistics and stores them: base totals, student scores and class and grade
 * ranks, class score summaries, per-question class and grade scoring rates with questions to
 * strengthen, and per-student wrong-question reports with suggested practice. The WorkAnalyzeDto
 * built by analyzeWork is the shared state. Later methods read its totals, term and subject, copy
 * its fields into every student and class row, and analyzeScore adds grade fields to it. Work is
 * split by the release id keys of releaseClassMap, and answers and release tasks are matched to a
 * class by release id. The question type, difficulty, ability and knowledge breakdowns are handed
 * to the parent's analyzeDTA with a DTAKEnum value.
 */
package net.calvevan.analyze.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.suggest.SuggestLevelEnum;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.grade.GradeCalculateUtil;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.RandomUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.UserCacheService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import net.calvevan.analyze.dto.ClassAnalyzeDto;
import net.calvevan.analyze.dto.ClassQuestionAnswerDetailDto;
import net.calvevan.analyze.dto.ClassQuestionDto;
import net.calvevan.analyze.dto.KAMBaseDto;
import net.calvevan.analyze.dto.KnowledgeReportJson;
import net.calvevan.analyze.dto.ScoreDistributed;
import net.calvevan.analyze.dto.StudentAnalyzeDto;
import net.calvevan.analyze.dto.StudentSimpleResult;
import net.calvevan.analyze.dto.WorkAnalyzeDto;
import net.calvevan.analyze.dto.WrongInfoDto;
import net.calvevan.analyze.dto.WrongQuestionDto;
import net.calvevan.analyze.enums.DTAKEnum;
import net.calvevan.analyze.enums.ScoringRateLevelEnum;
import net.calvevan.dto.WorkAnalyzeQueueAddForm;
import net.tfedu.business.matching.dto.AnswerDto;
import net.tfedu.business.matching.dto.ExerciseDto;
import net.tfedu.business.matching.dto.QuestionRelateDto;
import net.tfedu.work.dto.QuestionCommonDetailDto;
import net.tfedu.work.dto.WorkDto;
import net.tfedu.work.dto.question.QuestionUnionPrimaryKey;
import net.tfedu.work.dto.question.SuggestQuestion;
import net.tfedu.wrong.dto.ErrorTypeDto;
import net.tfedu.wrong.dto.WrongBookDto;
import net.tfedu.wrong.param.UserErrorTypeListForm;
import net.tfedu.wrong.service.IErrorTypeBaseService;
import net.tfedu.zhl.cloud.resource.dto.TreeNodeDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 *  作业统计分析结果相关计算
 */
@Service(value = "workAnalyzeService")
public class WorkStreamingAnalyzeService extends AbstractDTAAnalyzeService implements IWorkAnalyzeService {

    /**
     * Looks up each student's name, test number and user name by user id while score rows are
     * built.
     */
    @Autowired
    UserCacheService userCacheService;

    /**
     * Supplies each student's own error-reason types, listed by user, term and subject, for the
     * wrong-question report.
     */
    @Autowired
    @Qualifier(value = "iErrorTypeBaseService")
    IErrorTypeBaseService errorTypeBaseService;

    /**
     * Writes the base, student and class results; the methods below call its upsert methods at the
     * end of their work.
     */
    @Autowired
    IWorkAnalyzeStorageBizService workAnalyzeStorageBizService;

    /**
     * Turns low-scoring class questions into suggested questions to strengthen.
     */
    @Autowired
    SuggestBizService suggestBizService;

    /**
     *  基础分 分析
     * @param workAnalyzeQueueAddForm
     * @param workDto
     * @param exerciseDto
     * @param releaseClassMap
     * @param releaseTaskDtoList
     * @param questionRelateDtos
     * @param knowledgeReportJson
     * @return
     */
    public WorkAnalyzeDto analyzeWork(WorkAnalyzeQueueAddForm workAnalyzeQueueAddForm,
                                      WorkDto workDto,
                                      ExerciseDto exerciseDto,
                                      Map<Long,ClassDto> releaseClassMap,
                                      List<ReleaseTaskDto> releaseTaskDtoList,
                                      List<QuestionRelateDto> questionRelateDtos,
                                      KnowledgeReportJson knowledgeReportJson) {
        // 准备基本参数并入库
        WorkAnalyzeDto workBaseAnalyzeResult = new WorkAnalyzeDto();
        // Fills the base result from three sources: ids and names from the work, exam time, pack
        // and transcript from the queue form, and term and subject from the exercise.
        workBaseAnalyzeResult.setWorkId(workDto.getId());
        workBaseAnalyzeResult.setWorkName(workDto.getName());
        workBaseAnalyzeResult.setExamTime(workAnalyzeQueueAddForm.getExamTime());
        workBaseAnalyzeResult.setPackId(workAnalyzeQueueAddForm.getPackId());
        workBaseAnalyzeResult.setTranscriptId(workAnalyzeQueueAddForm.getTranscriptId());
        workBaseAnalyzeResult.setTermId(exerciseDto.getTermId());
        workBaseAnalyzeResult.setSubjectId(exerciseDto.getSubjectId());
        // Only questions with an order number above 0 are counted and summed. For example, relates
        // with order numbers 1, 2 and 0 and scores 5, 5 and 3 give 2 questions and a total of 10;
        // analyzeGradeAnswerStatis filters the same way.
        workBaseAnalyzeResult.setQuestionNumber(questionRelateDtos.stream().filter(p->p.getOrderQuestionNo()>0).count());
        workBaseAnalyzeResult.setTotalScore(questionRelateDtos.stream().filter(p->p.getOrderQuestionNo()>0).collect(Collectors.summingDouble(QuestionRelateDto::getScore)));
        // The class count is the number of releases in the map, and the student count is the
        // number of release tasks over all releases.
        workBaseAnalyzeResult.setReleaseClassNumber(new Long(releaseClassMap.size()));
        workBaseAnalyzeResult.setTotalStudentNumber(new Long(releaseTaskDtoList.size()));
        workBaseAnalyzeResult.setEmptyKnowledgeTree(knowledgeReportJson);
        // Stored now so the base row exists before the other analyses run; analyzeScore stores it
        // again after adding grade fields.
        workAnalyzeStorageBizService.upsertWorkBaseAnalyzeDto(workBaseAnalyzeResult);
        return workBaseAnalyzeResult;
    }


    /**
     * 分析 得分 排名 班级 年级
     * @param workBaseAnalyzeResult
     * @param releaseClassMap
     * @param releaseTaskDtoList
     * @param answerDtos
     */
    @Override
    public void analyzeScore(WorkAnalyzeDto workBaseAnalyzeResult,
                              Map<Long, ClassDto> releaseClassMap,
                              List<ReleaseTaskDto> releaseTaskDtoList,
                              List<AnswerDto> answerDtos) {
        // gradeStudents gathers every class's rows for the grade ranking. classGrades is an
        // AtomicReference because the lambda below can only change an effectively final local.
        List<StudentAnalyzeDto> gradeStudents = new ArrayList<>();
        List<ClassAnalyzeDto> classAnalyzeDtos = new ArrayList<>();
        AtomicReference<String> classGrades = new AtomicReference<>();
        releaseClassMap.entrySet().stream().forEach(releaseClass->{

            // Each map entry is one release of the work to one class; the key is the release id
            // that answers and release tasks carry.
            ClassDto classDto = releaseClass.getValue();
            long releaseId = releaseClass.getKey();

            // 每个学生总得分
            Map<Long, Double> studentScoresMap = answerDtos.stream().filter(a->a.getReleaseId()==releaseId).collect(Collectors.groupingBy(AnswerDto::getCreaterId,Collectors.summingDouble(AnswerDto::getGainScore)));
            // 错题量
            Map<Long, Long> studentWrongMap = answerDtos.stream().filter(a->a.getReleaseId()==releaseId&& a.getCorrect()>AnswerCorrectEnum.RIFGHT.intKey()).collect(Collectors.groupingBy(AnswerDto::getCreaterId,Collectors.counting()));

            // The two maps above only use this release's answers: total gain score per student,
            // and the count of answers whose correct value is above the RIFGHT key. Students with
            // no answers get 0 from both below.
            List<StudentAnalyzeDto> studentAnalyzeDtos = new ArrayList<>();

            // 回填 学生排名相关 排名 超越 wrapper 没有remark
            releaseTaskDtoList.stream().filter(t->t.getReleaseId()==releaseId).forEach(rs -> {
                // When the cache has no detail, the name fields stay unset and the remark is built
                // without them.
                UserDetailDto userDetailDto = userCacheService.getUserDetailDto(rs.getUserId());
                StudentAnalyzeDto studentAnalyzeDto = new StudentAnalyzeDto();
                // Copying the base fields comes first so the per-student setters after it
                // overwrite shared fields such as the ids.
                BeanUtil.copyProperties(workBaseAnalyzeResult, studentAnalyzeDto);
                studentAnalyzeDto.setStudentId(rs.getUserId());
                if(!Util.isEmpty(userDetailDto)){
                    studentAnalyzeDto.setFullName(userDetailDto.getFullName());
                    studentAnalyzeDto.setTestNumber(userDetailDto.getTestNumber());
                    studentAnalyzeDto.setUserName(userDetailDto.getName());
                }
                studentAnalyzeDto.setReleaseId(releaseId);
                studentAnalyzeDto.setClassId(classDto.getId());
                // A student with a release task but no answers scores 0 and still gets a row and a
                // rank.
                studentAnalyzeDto.setTotalGainScore(studentScoresMap.getOrDefault(rs.getUserId(),0d));
                // The rate is gain over total, or 0 when the total is empty or zero or the gain is
                // empty. For example, 45 out of 60 passes 0.75 to RateUtil.getHundred2UnitRate.
                studentAnalyzeDto.setScoringRate(RateUtil.getHundred2UnitRate(Util.isEmpty(workBaseAnalyzeResult.getTotalScore()) || 0d==workBaseAnalyzeResult.getTotalScore() || Util.isEmpty(studentAnalyzeDto.getTotalGainScore()) ? 0d : studentAnalyzeDto.getTotalGainScore()/workBaseAnalyzeResult.getTotalScore()));
                // Students with no wrong answers get 0.
                studentAnalyzeDto.setWrongNumber(studentWrongMap.getOrDefault(rs.getUserId(),0l));
                studentAnalyzeDtos.add(studentAnalyzeDto);
            });

            // Class ranking sorts this list in place by total descending and sets the class rank,
            // position and remark. It must run before the list is copied into gradeStudents.
            setRank(workBaseAnalyzeResult,studentAnalyzeDtos,true);

            // For a release with no students, these statistics report max as negative infinity,
            // min as positive infinity and average as 0, so the class row takes 0 for all three.
            DoubleSummaryStatistics doubleSummaryStatistics = studentAnalyzeDtos.stream().collect(Collectors.summarizingDouble(StudentAnalyzeDto::getTotalGainScore));


            ClassAnalyzeDto classAnalyzeDto = new ClassAnalyzeDto();
            BeanUtil.copyProperties(workBaseAnalyzeResult,classAnalyzeDto);
            classAnalyzeDto.setClassId(classDto.getId());
            classAnalyzeDto.setReleaseId(releaseId);
            classAnalyzeDto.setTotalStudentNumber(new Long(studentAnalyzeDtos.size()));
            // The isEmpty checks replace the infinities the statistics give for an empty release
            // with 0.
            classAnalyzeDto.setMaxGainScore(studentAnalyzeDtos.isEmpty() ? 0d : doubleSummaryStatistics.getMax());
            classAnalyzeDto.setMinGainScore(studentAnalyzeDtos.isEmpty() ? 0d : doubleSummaryStatistics.getMin());
            // For an empty release the average is 0, so the class average is whatever RateUtil
            // gives for 0.
            classAnalyzeDto.setAvgGainScore(RateUtil.getHundred2Unit(doubleSummaryStatistics.getAverage()));
            // Bands are cut against the work's full score, the same bands as the grade-wide
            // distribution.
            classAnalyzeDto.setScoreDistributeds(buildScoreDistributed(studentAnalyzeDtos,workBaseAnalyzeResult.getTotalScore()));
            classAnalyzeDto.setClassName(classDto.getName());
            // Same count as the student number, because there is one row per release task.
            classAnalyzeDto.setReleaseTaskNumber(new Long(studentAnalyzeDtos.size()));
            // Overwritten for each class, so the grade text of the last class visited is the one
            // parsed below.
            classGrades.set(classDto.getGrades());

            gradeStudents.addAll(studentAnalyzeDtos);
            classAnalyzeDtos.add(classAnalyzeDto);
        });

        // Grade ranking re-sorts all students by total descending. build20PercentStudents below
        // relies on that order.
        setRank(workBaseAnalyzeResult,gradeStudents,false);

        // Stays 0 when no class had grade text.
        long gradeYear = 0;
        if(!Util.isEmpty(classGrades.get())){
            String _grades = classGrades.get().trim();
            // Removes "级" when the text is longer than 4 characters or contains it, and what is
            // left must be digits for parseLong. For example "2019级" becomes 2019.
            if(_grades.length()>4 || _grades.contains("级")){
                _grades = _grades.replace("级","");
            }
            gradeYear = Long.parseLong(_grades);
        }
        // With no grade text this passes "0" as the year.
        workBaseAnalyzeResult.setGradeId(GradeCalculateUtil.getYearClass(workBaseAnalyzeResult.getTermId(), String.valueOf(gradeYear), workBaseAnalyzeResult.getExamTime()));
        workBaseAnalyzeResult.setGradeYear(gradeYear);
        // For example, a year of 2019 is stored as "2019级".
        workBaseAnalyzeResult.setGradeYearStr(String.valueOf(gradeYear).concat("级"));
        // Both lists are cut from gradeStudents, which is sorted best first.
        workBaseAnalyzeResult.setFront20PercentStudents(build20PercentStudents(gradeStudents,true));
        workBaseAnalyzeResult.setBack20PercentStudents(build20PercentStudents(gradeStudents,false));
        workBaseAnalyzeResult.setScoreDistributeds(buildScoreDistributed(gradeStudents,workBaseAnalyzeResult.getTotalScore()));

        // 入库
        workAnalyzeStorageBizService.upsertWorkBaseAnalyzeDto(workBaseAnalyzeResult);
        // Student rows are written only after both the class and the grade ranks are set, followed
        // by the class rows.
        workAnalyzeStorageBizService.upsertStudentAnalyzeDto(gradeStudents);
        workAnalyzeStorageBizService.upsertClassAnalyzeDto(classAnalyzeDtos);
    }

    /**
     * 设置排名 班级年级SET一起 方法内按总分倒序排序
     * @param workBaseAnalyzeResult
     * @param studentAnalyzeDtos
     * @param classGradeMark
     */
    private void setRank(WorkAnalyzeDto workBaseAnalyzeResult,List<StudentAnalyzeDto> studentAnalyzeDtos,boolean classGradeMark){
        // List.sort is stable, so students with equal totals keep the order they already had.
        studentAnalyzeDtos.sort(Comparator.comparingDouble(StudentAnalyzeDto::getTotalGainScore).reversed());
        // i holds the rank given out, and orderPlace holds the 1-based place in the sorted list.
        // Equal totals share the rank of the first of them, and the next different total takes its
        // own place. For example, totals 90, 85, 85 and 70 give ranks 1, 2, 2 and 4.
        int i =0;
        int orderPlace = 1;
        double maxScore = 0;
        for(StudentAnalyzeDto studentAnalyzeDto:studentAnalyzeDtos){
            // orderPlace==1 makes sure the first student sets the rank even when the total equals
            // the starting maxScore of 0; otherwise a top score of 0 would keep rank 0.
            if(orderPlace==1 || maxScore!=studentAnalyzeDto.getTotalGainScore()){
                i=orderPlace;
                maxScore=studentAnalyzeDto.getTotalGainScore();
            }
            if(classGradeMark){
                studentAnalyzeDto.setClassRank(i);
                // The position must be set before getRemark, because the remark reads
                // getClassPosition.
                studentAnalyzeDto.setClassPosition(getPosition(i,studentAnalyzeDtos.size()));
                studentAnalyzeDto.setRemark(getRemark(workBaseAnalyzeResult,studentAnalyzeDto,studentAnalyzeDtos.size()));
            }else{
                // Grade rank and position are computed over every release's students.
                studentAnalyzeDto.setGradeRank(i);
                studentAnalyzeDto.setGradePosition(getPosition(i,studentAnalyzeDtos.size()));
            }
            orderPlace++;
        }
    }

    /**
     * 自动单次信息填充
     * @param workBaseAnalyzeResult
     * @param gradeStudent
     * @return
     */
    private String getRemark(WorkAnalyzeDto workBaseAnalyzeResult,StudentAnalyzeDto gradeStudent,int classSize){
        // Builds a message to the student with their full name, wrong count, the work's question
        // count, their score, the full score, and the class position set just before.
        StringBuffer sb = new StringBuffer();
        sb.append(gradeStudent.getFullName()+"同学你好，在本次考试中，你做错了"+gradeStudent.getWrongNumber()+"道题（共"+workBaseAnalyzeResult.getQuestionNumber()+"题），");
        sb.append("得分"+gradeStudent.getTotalGainScore()+"分（满分"+workBaseAnalyzeResult.getTotalScore()+"分），");
        sb.append("超过了全班"+gradeStudent.getClassPosition()+"的同学。");
        return sb.toString();
    }

    /**
     * 题型得分率统计
     * @param workBaseAnalyzeResult
     * @param releaseClassMap
     * @param releaseTaskDtoList
     * @param answerDtos
     * @param typeList
     */
    @Override
    public void analyzeQuestionType(WorkAnalyzeDto workBaseAnalyzeResult,
                                    Map<Long, ClassDto> releaseClassMap,
                                    List<ReleaseTaskDto> releaseTaskDtoList,
                                    List<AnswerDto> answerDtos,
                                    List<KAMBaseDto> typeList) {
        // The parent does the statistics; this passes the type list and QUESTION_TYPE.
        super.analyzeDTA(workBaseAnalyzeResult,releaseClassMap,releaseTaskDtoList,answerDtos,typeList, DTAKEnum.QUESTION_TYPE);
    }



    /**
     * 难度得分率统计
     * @param workBaseAnalyzeResult
     * @param releaseClassMap
     * @param releaseTaskDtoList
     * @param answerDtos
     * @param diffList
     */
    @Override
    public void analyzeDiff(WorkAnalyzeDto workBaseAnalyzeResult,
                            Map<Long, ClassDto> releaseClassMap,
                            List<ReleaseTaskDto> releaseTaskDtoList,
                            List<AnswerDto> answerDtos,
                            List<KAMBaseDto> diffList) {
        // Same path with the difficulty list and DIFF.
        super.analyzeDTA(workBaseAnalyzeResult,releaseClassMap,releaseTaskDtoList,answerDtos,diffList, DTAKEnum.DIFF);

    }

    /**
     * Same path with the ability list and ABILITY.
     */
    public void analyzeAbility(WorkAnalyzeDto workBaseAnalyzeResult,
                               Map<Long, ClassDto> releaseClassMap,
                               List<ReleaseTaskDto> releaseTaskDtoList,
                               List<AnswerDto> answerDtos,
                               List<KAMBaseDto> abilityList) {
        super.analyzeDTA(workBaseAnalyzeResult,releaseClassMap,releaseTaskDtoList,answerDtos,abilityList, DTAKEnum.ABILITY);
    }
    /**
     * Same path with the knowledge list and KNOWLEDGE.
     */
    public void analyzeKnowledge(WorkAnalyzeDto workBaseAnalyzeResult,
                                 Map<Long, ClassDto> releaseClassMap,
                                 List<ReleaseTaskDto> releaseTaskDtoList,
                                 List<AnswerDto> answerDtos,
                                 List<KAMBaseDto> knowledgeList,
                                 List<TreeNodeDto> knowledgeTree) {
        super.analyzeDTA(workBaseAnalyzeResult,releaseClassMap,releaseTaskDtoList,answerDtos,knowledgeList, DTAKEnum.KNOWLEDGE);
    }

    /**
     *  年级 题目得分以及不同班级得分率统计 题目难度统计
     * @param workBaseAnalyzeResult
     * @param releaseClassMap
     * @param questionSimpleList
     * @param answerDtos
     * @param questionRelateDtos
     */
    @Override
    public void analyzeGradeAnswerStatis(WorkAnalyzeDto workBaseAnalyzeResult,
                                         Map<Long, ClassDto> releaseClassMap,
                                         List<QuestionCommonDetailDto> questionSimpleList,
                                         List<AnswerDto> answerDtos,
                                         List<QuestionRelateDto> questionRelateDtos,
                                         Map<QuestionUnionPrimaryKey,String> questionKnowledgesMap,
                                         Map<QuestionUnionPrimaryKey,String> questionKnowledgesCodesMap,
                                         Map<QuestionUnionPrimaryKey,String> questionDiffMap) {

        // Reassigning the parameter means the template and everything after it see only questions
        // with an order number above 0.
        questionRelateDtos = questionRelateDtos.stream().filter(p->p.getOrderQuestionNo()>0).collect(Collectors.toList());
        // The template holds the questions grouped by type code in relate order, with knowledge
        // names attached.
        List<ClassQuestionDto> classQuestionTemplate = getClassQuestionTemplate(questionRelateDtos,questionSimpleList,questionKnowledgesMap);

        // Grade values are filled once, before cloning, so every class copy carries the same grade
        // averages and rates.
        fillGradeScoringInfo(classQuestionTemplate,answerDtos);

        List<ClassAnalyzeDto> classAnalyzeDtos = new ArrayList<>();

        releaseClassMap.entrySet().stream().forEach(releaseClass->{

            // Each release gets its own copy of the template from ClassQuestionDto.clone to fill
            // with class values.
            List<ClassQuestionDto> classQuestionAnswerDtos = cloneClassQuestionTemplate(classQuestionTemplate);

            ClassDto classDto = releaseClass.getValue();
            long releaseId = releaseClass.getKey();

            ClassAnalyzeDto classAnalyzeDto = new ClassAnalyzeDto();
            BeanUtil.copyProperties(workBaseAnalyzeResult,classAnalyzeDto);
            // These rows get the class id and the copied base fields, and the class values come
            // from the two setters below.
            classAnalyzeDto.setClassId(classDto.getId());

            // Class rates must be filled first, because the list of questions to strengthen is
            // chosen from them.
            classAnalyzeDto.setClassQuestionAnswerDtos(prepareClassQuestionAnswerDtos(releaseId,answerDtos,questionKnowledgesMap,classQuestionAnswerDtos));
            classAnalyzeDto.setIntensiveQuestionList(prepareIntensiveQuestions(questionKnowledgesCodesMap,questionDiffMap,classAnalyzeDto.getClassQuestionAnswerDtos()));

            classAnalyzeDtos.add(classAnalyzeDto);
        });

        // All class rows are written in one call after every release is done.
        workAnalyzeStorageBizService.upsertClassAnalyzeDto(classAnalyzeDtos);
    }

    /**  获取待强化 题目列表
     * @param questionKnowledgesCodesMap
     * @param questionDiffMap
     * @param classQuestionAnswerDtos
     * @return
     */
    private List<SuggestQuestion> prepareIntensiveQuestions(Map<QuestionUnionPrimaryKey,String> questionKnowledgesCodesMap,
                                                         Map<QuestionUnionPrimaryKey,String> questionDiffMap,
                                                         List<ClassQuestionDto> classQuestionAnswerDtos)
    {
        // An empty or missing class list gives the immutable empty list.
        if(Util.isEmpty(classQuestionAnswerDtos)){
            return Collections.EMPTY_LIST;
        }
        // A question is kept when its class scoring rate is missing, 0 or below 80. For example,
        // rates 95, 60 and missing keep the second and third; a missing rate means nobody in the
        // class answered it.
        double topScoringRate = 80; // 班级得分率低于80%的题目需要强化
        List<QuestionRelateDto> list = classQuestionAnswerDtos.stream().flatMap(p->p.getQuestions().stream())
                .filter(p->Util.isEmpty(p.getClassScoringRate()) || 0d==p.getClassScoringRate() || (!Util.isEmpty(p.getClassScoringRate()) && p.getClassScoringRate()<topScoringRate))
                .map(p->BeanTransferUtil.toObject(p,QuestionRelateDto.class))
                .collect(Collectors.toList());
        if(!Util.isEmpty(list)){
            // The service returns suggestions keyed by question, and they are flattened into one
            // list in the map's order.
            Map<QuestionUnionPrimaryKey,List<SuggestQuestion>> map = suggestBizService.prepareIntensiveQuestions(questionKnowledgesCodesMap,questionDiffMap,list);
            return map.entrySet().stream().flatMap(p->p.getValue().stream()).collect(Collectors.toList());
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * 题目答题情况 作业不同班级做题得分以及题目分析
     * @param answerDtos
     * @param questionKnowledgesMap
     * @param classQuestionTemplate
     * @return
     */
    private List<ClassQuestionDto> prepareClassQuestionAnswerDtos(long releaseId,
                                                                List<AnswerDto> answerDtos,
                                                                Map<QuestionUnionPrimaryKey,String> questionKnowledgesMap,
                                                                List<ClassQuestionDto> classQuestionTemplate){

        // Only this release's answers count: all answers per question, and wrong answers (correct
        // above the RIFGHT key) per question.
        Map<Long, List<AnswerDto>> questionAnswersMap = answerDtos.stream().filter(p->p.getReleaseId()==releaseId).collect(Collectors.groupingBy(AnswerDto::getQuestionId));
        Map<Long,Long> questionWrongsMap = answerDtos.stream().filter(p->p.getReleaseId()==releaseId)
                .filter(p->p.getCorrect()>AnswerCorrectEnum.RIFGHT.intKey())
                .collect(Collectors.groupingBy(AnswerDto::getQuestionId,Collectors.counting()));
        for(ClassQuestionDto classQuestionDto : classQuestionTemplate){
            for(ClassQuestionAnswerDetailDto question : classQuestionDto.getQuestions()){
                // Questions nobody in this release answered keep the template's values, which are
                // the grade values and unset class fields.
                List<AnswerDto> questionAnswerDtos = questionAnswersMap.get(question.getQuestionId());
                if(!Util.isEmpty(questionAnswerDtos)){
                    DoubleSummaryStatistics doubleSummaryStatistics = questionAnswerDtos.stream().collect(Collectors.summarizingDouble(AnswerDto::getGainScore));
                    question.setClassAvgGainScore(RateUtil.getHundred2Unit(doubleSummaryStatistics.getAverage()));
                    // The rate is the class average over the question's score. For example, an
                    // average of 3 on a 5-point question passes 0.6 to
                    // RateUtil.getHundred2UnitRate, and an empty score gives 0.
                    question.setClassScoringRate(RateUtil.getHundred2UnitRate(Util.isEmpty(question.getScore()) || Util.isEmpty(question.getClassAvgGainScore())? 0d:question.getClassAvgGainScore()/question.getScore()));
                    // The level is looked up from the class scoring rate just stored.
                    question.setClassScoringRateLevel(ScoringRateLevelEnum.getByHundredScore(question.getClassScoringRate()).value());
                    question.setClassWrongTimes(questionWrongsMap.getOrDefault(question.getQuestionId(),0l).intValue());
                }
            }
        }

        // Returns the same list it was given, now filled in.
        return classQuestionTemplate;
    }

    /**
     *  模板深度克隆
     * @param classQuestionTemplate
     * @return
     */
    private List<ClassQuestionDto> cloneClassQuestionTemplate(List<ClassQuestionDto> classQuestionTemplate){
        // An empty template gives the immutable empty list.
        if(Util.isEmpty(classQuestionTemplate))
            return Collections.EMPTY_LIST;

        List<ClassQuestionDto> target = new ArrayList<>();
        for(ClassQuestionDto classQuestionDto:classQuestionTemplate){
            // When a clone fails, the stack trace is printed and that type group is left out of
            // this release's copy.
            try {
                target.add(classQuestionDto.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return target;
    }

    /**
     * 填充年级数据
     * @param classQuestionTemplate
     * @param answerDtos
     */
    private void fillGradeScoringInfo(List<ClassQuestionDto> classQuestionTemplate,List<AnswerDto> answerDtos){
        // With no answers at all, the grade fields are left unset.
        if(Util.isEmpty(answerDtos)){
            return ;
        }
        // Averages each question over all answers from every release. For example, gains 4, 5 and
        // 0 give 3.
        Map<Long, Double> questionGradeAvgScoreMap = answerDtos.stream().collect(Collectors.groupingBy(AnswerDto::getQuestionId,Collectors.summarizingDouble(AnswerDto::getGainScore))).entrySet().stream().collect(Collectors.toMap(entry->entry.getKey(),entry->RateUtil.getHundred2Unit(entry.getValue().getAverage())));
        for(ClassQuestionDto classQuestionDto : classQuestionTemplate){
            for(ClassQuestionAnswerDetailDto question : classQuestionDto.getQuestions()){
                Double avgScore = questionGradeAvgScoreMap.get(question.getQuestionId());
                if(!Util.isEmpty(avgScore)){
                    question.setGradeAvgGainScore(avgScore);
                    // The grade rate is the grade average over the question's score, or 0 when the
                    // score is empty.
                    question.setGradeScoringRate(RateUtil.getHundred2UnitRate(Util.isEmpty(question.getScore())? 0d:avgScore/question.getScore()));
                }
            }
        }
    }


    /**
     * 准备班级模板 （题型 题目列表）
     * @param questionSimpleList
     * @return
     */
    private List<ClassQuestionDto> getClassQuestionTemplate(List<QuestionRelateDto> questionRelateDtos,List<QuestionCommonDetailDto> questionSimpleList,Map<QuestionUnionPrimaryKey,String> questionKnowledgesMap){
        // Question ids in questionSimpleList must be distinct, because Collectors.toMap throws
        // IllegalStateException on a repeated key.
        Map<Long, QuestionCommonDetailDto> questionBaseDtoMap = questionSimpleList.stream().collect(Collectors.toMap(p->p.getId(),p->p));
        String currentTypeCode = null;
        ClassQuestionDto classQuestionDto = null;
        QuestionCommonDetailDto questionCommonDetailDto=null;
        List<ClassQuestionAnswerDetailDto> classQuestionAnswerDetailDtos = null;
        List<ClassQuestionDto> result = new ArrayList<>();
        if(!Util.isEmpty(questionRelateDtos)){
            // A new group starts whenever a question's type code differs from the previous kept
            // question's. For example, types A, A, B, A give three groups: A with 2 questions, B
            // with 1 and A with 1.
            for(QuestionRelateDto questionRelateDto : questionRelateDtos){
                questionCommonDetailDto = questionBaseDtoMap.get(questionRelateDto.getQuestionId());
                // Questions without detail are skipped and do not break the current group.
                if(Util.isEmpty(questionCommonDetailDto)){
                    continue;
                }
                // Knowledge names are keyed by question id and question type, and default to an
                // empty string.
                String knowledgeNames = questionKnowledgesMap.getOrDefault(new QuestionUnionPrimaryKey(questionRelateDto.getQuestionId(),questionRelateDto.getQuestionType()),"");
                // Each new group is added to result as soon as it is created, and later questions
                // of the same run are appended to its list.
                if(!questionCommonDetailDto.getTypeCode().equals(currentTypeCode)){
                    classQuestionDto = new ClassQuestionDto();
                    classQuestionDto.setTypeCode(questionCommonDetailDto.getTypeCode());
                    classQuestionDto.setTypeName(questionCommonDetailDto.getTypeName());
                    classQuestionAnswerDetailDtos = new ArrayList<>();
                    classQuestionAnswerDetailDtos.add(new ClassQuestionAnswerDetailDto(questionRelateDto,knowledgeNames));
                    classQuestionDto.setQuestions(classQuestionAnswerDetailDtos);
                    currentTypeCode=questionCommonDetailDto.getTypeCode();
                    result.add(classQuestionDto);
                }else{
                    classQuestionAnswerDetailDtos = classQuestionDto.getQuestions();
                    classQuestionAnswerDetailDtos.add(new ClassQuestionAnswerDetailDto(questionRelateDto,knowledgeNames));
                }
            }

            if(!Util.isEmpty(classQuestionDto) && !result.contains(classQuestionDto)){
                result.add(classQuestionDto);
            }
        }
        return result;
    }

    /**
     * 所有学生错题集合
     * @param workBaseAnalyzeResult
     * @param releaseClassMap
     * @param releaseTaskDtoList
     * @param questionRelateDtos
     * @param answerDtos
     * @param questionKnowledgesMap
     * @param wrongBookDtos
     * @param questionMoreSuggestMap
     */
    @Override
    public void analyzeWrongs(WorkAnalyzeDto workBaseAnalyzeResult,
                              Map<Long, ClassDto> releaseClassMap,
                              List<ReleaseTaskDto> releaseTaskDtoList,
                              List<QuestionRelateDto> questionRelateDtos,
                              List<AnswerDto> answerDtos,
                              Map<QuestionUnionPrimaryKey,String> questionKnowledgesMap,
                              List<WrongBookDto> wrongBookDtos,
                              Map<QuestionUnionPrimaryKey,List<SuggestQuestion>> questionMoreSuggestMap){
        // Collects every release's students so they can be written in one call.
        List<StudentAnalyzeDto> gradeStudents = new ArrayList<>();

        releaseClassMap.entrySet().stream().forEach(releaseClass->{

            ClassDto classDto = releaseClass.getValue();
            long releaseId = releaseClass.getKey();

            // 错题学生答题对象集合 &题目对象集合
            Map<Long, List<AnswerDto>> studentWrongMap = answerDtos.stream().filter(a->a.getReleaseId()==releaseId&& a.getCorrect()>AnswerCorrectEnum.RIFGHT.intKey()).collect(Collectors.groupingBy(AnswerDto::getCreaterId));

            // Each class row builder sees the wrong answers of its release grouped by student,
            // where wrong means a correct value above the RIFGHT key.
            List<StudentAnalyzeDto> studentAnalyzeDtos = new ArrayList<>();

            // One row per release task of this release, including students with no wrong answers.
            releaseTaskDtoList.stream().filter(t -> t.getReleaseId() == releaseId).forEach(rs -> {
                // 获取用户错误原因类型
                List<ErrorTypeDto> userErrorTypes = errorTypeBaseService.list(new UserErrorTypeListForm(rs.getUserId(), workBaseAnalyzeResult.getTermId(), workBaseAnalyzeResult.getSubjectId()));
                // Lists every error-reason name the student has, joined with commas, and is put on
                // each wrong question.
                String errorTypes = userErrorTypes.stream().map(p -> p.getName()).collect(Collectors.joining(","));
                // 错题本的错误原因 qid -> 错误原因

                Map<Long, String> errorTypeNameMap = userErrorTypes.stream().collect(Collectors.toMap(p -> p.getId(), p -> p.getName()));
                // Maps a question to the name of the error reason the student gave in the wrong
                // book, counting only reasons from the student's own list. When one question has
                // several entries, the first is kept.
                Map<Long, String> questionErrorTypeName = wrongBookDtos.stream().filter(p -> p.getCreaterId() == rs.getUserId())
                        .filter(p -> errorTypeNameMap.containsKey(p.getErrorTypeId()))
                        .collect(Collectors.toMap(p -> p.getQuestionId(), p -> errorTypeNameMap.get(p.getErrorTypeId()), (e1, e2) -> e1));

                    // Only the base fields, ids and wrong info are set; the score fields of
                    // analyzeScore are not filled here.
                    StudentAnalyzeDto studentAnalyzeDto = new StudentAnalyzeDto();
                    BeanUtil.copyProperties(workBaseAnalyzeResult, studentAnalyzeDto);
                    studentAnalyzeDto.setStudentId(rs.getUserId());
                    studentAnalyzeDto.setClassId(classDto.getId());

                    // Null when the student has no wrong answers in this release.
                    List<AnswerDto> wrongAnswers = studentWrongMap.get(rs.getUserId());

                    WrongInfoDto wrongInfoDto = new WrongInfoDto();
                    // With no wrong answers, both totals are 0 and the question and suggestion
                    // lists stay unset.
                    if (Util.isEmpty(wrongAnswers) || wrongAnswers.size() == 0) {
                        wrongInfoDto.setTotalLosingScore(0d);
                        wrongInfoDto.setTotalScore(0d);
                    } else {
                        List<WrongQuestionDto> wrongQuestionList = CollectionUtil.list();
                        List<Long> questionIds = wrongAnswers.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
                        // AtomicReference lets the forEach lambda add to the totals.
                        AtomicReference<Double> totalScore = new AtomicReference<>(0d);
                        AtomicReference<Double> gainScore = new AtomicReference<>(0d);
                        // Goes over the relates, not the answers, so each question is taken once
                        // in relate order, and order numbers are not filtered here.
                        questionRelateDtos.stream().filter(p -> questionIds.contains(p.getQuestionId())).forEach(relate -> {
                            WrongQuestionDto wrongQuestionDto = new WrongQuestionDto();
                            wrongQuestionDto.setTitle(getWrongQuestionTitle(relate.getOrderQuestionNo()));
                            wrongQuestionDto.setOrderQuestionNo(relate.getOrderQuestionNo());
                            wrongQuestionDto.setScore(relate.getScore());
                            wrongQuestionDto.setQuestionId(relate.getQuestionId());
                            wrongQuestionDto.setQuestionType(relate.getQuestionType());
                            // The findFirst always has a match, because the relate was kept only
                            // when its id is among the wrong answers.
                            wrongQuestionDto.setGainScore(wrongAnswers.stream().filter(p -> p.getQuestionId() == relate.getQuestionId()).findFirst().get().getGainScore());
                            wrongQuestionDto.setKonwledges(questionKnowledgesMap.getOrDefault(new QuestionUnionPrimaryKey(relate.getQuestionId(), relate.getQuestionType()), ""));
                            // Null when the student's wrong book gives no reason for this
                            // question.
                            wrongQuestionDto.setCurrentErrorType(questionErrorTypeName.get(relate.getQuestionId()));
                            wrongQuestionDto.setErrorTypes(errorTypes);

                            wrongQuestionList.add(wrongQuestionDto);

                            totalScore.updateAndGet(v -> v + relate.getScore());
                            gainScore.updateAndGet(v -> v + wrongQuestionDto.getGainScore());
                        });
                        wrongInfoDto.setTotalScore(totalScore.get());
                        // Lost score is the full score of the wrong questions minus what was
                        // gained on them. For example, scores 5 and 10 with gains 2 and 0 give a
                        // total of 15 and a loss of 13.
                        wrongInfoDto.setTotalLosingScore(totalScore.get() - gainScore.get());
                        wrongInfoDto.setWrongQuestionList(wrongQuestionList);
                        // Suggestions are picked per wrong question from the precomputed
                        // suggestion map.
                        wrongInfoDto.setSuggestQuestionList(choiceSuggests(wrongQuestionList,questionMoreSuggestMap));
                    }
                    studentAnalyzeDto.setWrongInfoDto(wrongInfoDto);
                    studentAnalyzeDtos.add(studentAnalyzeDto);
                });
                // Added once per release after all its students are built.
                gradeStudents.addAll(studentAnalyzeDtos);
            });

        // 入库
        workAnalyzeStorageBizService.upsertStudentAnalyzeDto(gradeStudents);
    }

    /**
     * 准备错题标题
     * @param orderQuestionNo
     * @return
     */
    private String getWrongQuestionTitle(int orderQuestionNo){
        // For example, 3 gives "第3题".
        return new StringBuffer("第").append(orderQuestionNo).append("题").toString();
    }

    /**
     * 为学生适配建议题(基础 进步 拓展)
     * @param wrongQuestionList
     * @param questionMoreSuggestMap
     * @return
     */
    private List<SuggestQuestion> choiceSuggests(List<WrongQuestionDto> wrongQuestionList,
                                                 Map<QuestionUnionPrimaryKey,List<SuggestQuestion>> questionMoreSuggestMap)
    {
        // Collects up to three picks per wrong question, one for each level; a level with no
        // candidate adds null.
        List<SuggestQuestion> result = new ArrayList<>();
        for(WrongQuestionDto wrongQuestionDto : wrongQuestionList){
            // Suggestions are keyed by question id and question type, and wrong questions without
            // any are skipped.
            List<SuggestQuestion> all = questionMoreSuggestMap.get(new QuestionUnionPrimaryKey(wrongQuestionDto.getQuestionId(),wrongQuestionDto.getQuestionType()));
            if(Util.isEmpty(all)){
                continue;
            }

            result.add(selectRandomSuggest(all,wrongQuestionDto.getOrderQuestionNo(),SuggestLevelEnum.BASE));
            result.add(selectRandomSuggest(all,wrongQuestionDto.getOrderQuestionNo(),SuggestLevelEnum.ADVANCE));
            result.add(selectRandomSuggest(all,wrongQuestionDto.getOrderQuestionNo(),SuggestLevelEnum.PROMOTE));
        }

        // Drops the nulls from levels that had no candidate.
        return result.stream().filter(p->!Util.isEmpty(p)).collect(Collectors.toList());
    }

    /**
     * 随机选择一个 建议题
     * @param all
     * @param orderQuestionNo
     * @param suggestLevel
     * @return
     */
    private SuggestQuestion selectRandomSuggest(List<SuggestQuestion> all,int orderQuestionNo,SuggestLevelEnum suggestLevel){
        // A missing or empty list gives null, and choiceSuggests filters that out.
        if(Util.isEmpty(all))
            return null;

        // Keeps only candidates whose suggestLevel equals the level's int key, then asks
        // RandomUtil.randomSet for a set of 1 from them.
        Set<SuggestQuestion> set = RandomUtil.randomSet(all.stream().filter(p->p.getSuggestLevel()==suggestLevel.intKey()).collect(Collectors.toList()),1);

        // No candidate at this level gives null.
        if(Util.isEmpty(set)){
            return null;
        }

        SuggestQuestion result = set.iterator().next();

        // Sets the order number and a title made of the order number, a dot, the level key, a
        // space and the level value on the chosen object, which is then returned.
        result.setOrderQuestionNo(orderQuestionNo);
        result.setTitle(String.valueOf(orderQuestionNo).concat(".").concat(suggestLevel.key()).concat(" ").concat(suggestLevel.value()));

        return result;
    }

    /**
     *  打包 班级前20% 和 后 20%
     * @param gradeStudentSorted
     * @param frontMark
     * @return
     */
    private List<StudentSimpleResult> build20PercentStudents(List<StudentAnalyzeDto> gradeStudentSorted,boolean frontMark){
        // No students gives the immutable empty list.
        if(Util.isEmpty(gradeStudentSorted)){
            return Collections.EMPTY_LIST;
        }
        // The size is 20% rounded down. For example, 12 students give 2, and fewer than 5 give 0
        // and an empty list.
        int maxSize = new Double(gradeStudentSorted.size()*0.2).intValue();
        // The front list starts at the top, and the back list skips to the last maxSize students.
        // For example, with 12 students it skips 10.
        int skipSize = frontMark?0:gradeStudentSorted.size()-maxSize;
        List<StudentSimpleResult> result = new ArrayList<>();
        // The list must already be sorted best first, as the grade ranking leaves it.
        gradeStudentSorted.stream().skip(skipSize).limit(maxSize).forEach(p->result.add(BeanTransferUtil.toObject(p,StudentSimpleResult.class)));

        return result;
    }

    /**
     * 将所有学生的得分情况按照分数段大小（10分制）分成若干组
     * @param studentAnalyzeDtos
     * @param totalScore
     * @return
     */
    private List<ScoreDistributed> buildScoreDistributed(List<StudentAnalyzeDto> studentAnalyzeDtos, double totalScore){
        // The bands are 10 points wide and start at 0.
        int step = 10;

        int intTotalScore = (int) Math.ceil(totalScore);
        // Number of 10-point bands: the total rounded up to whole tens. For example, a total of 95
        // gives 10 bands, 100 gives 10, 20.5 gives 3 (the last one 20.0-20.5), and a total of 0
        // gives none, so the list comes back empty.
        int length = intTotalScore%step==0?intTotalScore/step:intTotalScore/step+1;

        List<ScoreDistributed> target = new ArrayList<>();
        ScoreDistributed scoreDistributed = null;
        long countNumber=0;
        // maxScore carries each band's upper bound on to become the next band's lower bound.
        double maxScore = 0;
        for(int i=1;i<=length;i++){
            double minScore = maxScore;
            maxScore +=step;
            // The last band is capped at the full score. For example, a total of 95 gives 90 to
            // 95.
            if(maxScore>totalScore){
                maxScore = totalScore;
            }
            scoreDistributed = new ScoreDistributed(minScore,maxScore);

            double finalMaxScore = maxScore;
            // Bands below the full score count scores from the lower bound up to but not including
            // the upper bound. The band that reaches the full score includes both ends, so a
            // perfect score is counted, while a score above the full score falls in no band.
            if(maxScore < totalScore){
                countNumber =  studentAnalyzeDtos.stream().filter(p->p.getTotalGainScore()>=minScore && p.getTotalGainScore()<finalMaxScore).count(); // 包括下限 不包括上限
            }else if(maxScore == totalScore){
                countNumber =  studentAnalyzeDtos.stream().filter(p->p.getTotalGainScore()>=minScore && p.getTotalGainScore()<=finalMaxScore).count(); // 包括两头
            }

            // Each band gets its own count, and a band with no students gets 0.
            scoreDistributed.setCountNumber(countNumber);
            target.add(scoreDistributed);

            // Stops at the band that reaches the full score.
            if(maxScore>=totalScore){
                break;
            }
        }

        return target;
    }

    /**
     * 计算超过的学生百分比
     * @param rank
     * @param totalSize
     * @return
     */
    private String getPosition(int rank,int totalSize){
        // An empty list gives an empty string.
        if(0==totalSize)
            return "";

        // Gives the share of students ranked below, with one decimal and a percent sign. For
        // example, rank 1 of 3 gives "66.7%" and the last rank gives "0.0%".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(100d*(totalSize-rank)/totalSize).concat("%");
    }

}
