/*
 * Computes per-category score analysis (difficulty, question type, ability or knowledge, chosen by
 * DTAKEnum) for one piece of work at three levels: student, class and grade. analyzeDTA builds one
 * KAMResult per student per category from that student's answers. It averages those results per
 * class and then across all students for the grade, and fills each lower level's upScoringRate
 * from the level above. All results are gathered in memory and written through the storage service
 * at the end. The four setters pick which analyze list receives the results.
 */
package net.calvevan.analyze.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.calvevan.analyze.dto.ClassAnalyzeDto;
import net.calvevan.analyze.dto.KAMBaseDto;
import net.calvevan.analyze.dto.KAMResult;
import net.calvevan.analyze.dto.StudentAnalyzeDto;
import net.calvevan.analyze.dto.WorkAnalyzeDto;
import net.calvevan.analyze.enums.DTAKEnum;
import net.calvevan.analyze.enums.ImproveAdviceEnum;
import net.calvevan.analyze.enums.ScoringRateLevelEnum;
import net.calvevan.analyze.util.KnowledgeDescUtil;
import net.tfedu.business.matching.dto.AnswerDto;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: DTA 模块抽象集合
 */
public abstract class AbstractDTAAnalyzeService {

	/**
	 * Receives the finished work, class and student results; nothing is written until every level
	 * has been computed.
	 */
	@Autowired
	IWorkAnalyzeStorageBizService workAnalyzeStorageBizService;

	public void analyzeDTA(WorkAnalyzeDto workBaseAnalyzeResult,//
    		Map<Long, ClassDto> releaseClassMap,//
    		List<ReleaseTaskDto> releaseTaskDtoList,//
    		List<AnswerDto> answerDtos,//
    		List<KAMBaseDto> typeList,//
    		DTAKEnum dtakEnum) {//
		
		// With no categories nothing is computed or stored; this also keeps the divisor of the
		// next line above zero.
		if(Util.isEmpty(typeList)){
			return;
		}
		
		// Average full score per category, used by addImproveAdvice: a work total of 100 over 4
		// categories gives 25 before RateUtil.getHundred2Unit is applied.
		double knowledgeAvgScore = RateUtil.getHundred2Unit(workBaseAnalyzeResult.getTotalScore() / typeList.size());
		
		// Collectors.toMap throws IllegalStateException on duplicate codes, so category codes must
		// be unique; the map rebuilds category bases for class and grade aggregates.
		Map<String, KAMBaseDto> kamBaseDtoMap = typeList.stream().collect(Collectors.toMap(p -> p.getCode(), p -> p));
		
		// Pools every student's per-category result across all classes, so the grade averages over
		// students rather than over class averages.
		List<KAMResult> classAllTypeList = new ArrayList<>();
		List<StudentAnalyzeDto> gradeStudents = new ArrayList<>();
		List<ClassAnalyzeDto> classAnalyzeDtos = new ArrayList<>();
		
		// Each entry pairs a release id (key) with the class it was released to.
		releaseClassMap.entrySet().stream().forEach(releaseClass -> {
			
			ClassDto classDto = releaseClass.getValue();
			long releaseId = releaseClass.getKey();
			
			List<KAMResult> classStudentAllTypes = new ArrayList<>();
			List<StudentAnalyzeDto> classStudents = new ArrayList<>();
			
			// Tasks whose release id matches this class's key give one student each, identified by
			// getUserId.
			releaseTaskDtoList.stream()
					.filter(t -> t.getReleaseId() == releaseId)
					.forEach(rs -> {
						
						KAMResult kamResult = null;
						List<AnswerDto> answerDtoList  = null;
						
						List<KAMResult> studentTypeList = new ArrayList<>();
						for (KAMBaseDto dto : typeList) {
							List<Long> questionIds = dto.getQuestionList()
									.stream()
									.map(p -> p.getQuestionId())
									.collect(Collectors.toList());

							// Only answers by this student to questions of the current category
							// count; the list is rebuilt for every category.
							answerDtoList = answerDtos
									.stream()
									.filter(p -> p.getCreaterId() == rs.getUserId() && questionIds.contains(p.getQuestionId()))
									.collect(Collectors.toList());

							// 封装KAMR
							kamResult = BeanTransferUtil.toObject(dto, KAMResult.class);
							// gainScore is the sum of the answers' gain scores; avgGainScore
							// divides it by the category's question count and scoringRate by its
							// total score.
							kamResult.setGainScore(answerDtoList.stream().collect(Collectors.summingDouble(AnswerDto::getGainScore)));
							kamResult.setAvgGainScore(RateUtil.getHundred2Unit(kamResult.getGainScore() / kamResult.getQuestionNumber()));
							// An answer counts as wrong when its correct value is greater than the
							// RIFGHT key.
							kamResult.setWrongs(
									new Long(answerDtoList.stream().filter(p -> p.getCorrect() > AnswerCorrectEnum.RIFGHT.intKey()).count())
											.intValue());
							// 百分率
							kamResult.setScoringRate(RateUtil.getHundred2UnitRate(kamResult.getGainScore() / kamResult.getTotalScore()));
							kamResult.setScoringRateLevel(ScoringRateLevelEnum.getByHundredScore(kamResult.getScoringRate()).key());

							addImproveAdvice(dtakEnum, knowledgeAvgScore, kamResult);

							studentTypeList.add(kamResult);
						}

						// 封装 StudentAnalyze
						StudentAnalyzeDto studentAnalyzeDto = new StudentAnalyzeDto();
						// Work-level fields are copied first so that the student and class ids set
						// next are not overwritten.
						BeanUtil.copyProperties(workBaseAnalyzeResult, studentAnalyzeDto);

						studentAnalyzeDto.setStudentId(rs.getUserId());
						studentAnalyzeDto.setClassId(classDto.getId());
						setStudentTargetDTAKResult(dtakEnum, studentAnalyzeDto, studentTypeList);

						// The class pool feeds the class average, while gradeStudents collects
						// every student for storage.
						classStudentAllTypes.addAll(studentTypeList);
						classStudents.add(studentAnalyzeDto);
						gradeStudents.add(studentAnalyzeDto);
						
					});
			
			ClassAnalyzeDto classAnalyzeDto = new ClassAnalyzeDto();
			BeanUtil.copyProperties(workBaseAnalyzeResult, classAnalyzeDto);
			classAnalyzeDto.setClassId(classDto.getId());
			
			// 计算班级KAM
			List<KAMResult> classTypeList = getClassOrGradeKAMList(classStudentAllTypes, kamBaseDtoMap);
			classAllTypeList.addAll(classStudentAllTypes);
			setClassTargetDTAKResult(dtakEnum, classAnalyzeDto, classTypeList);
			// 回填 学生KAM上级KAM
			setStudentUpTargetDTAResult(dtakEnum, classTypeList, classStudents);
			
			classAnalyzeDtos.add(classAnalyzeDto);
			
		});
		
		// 计算年级KAM
		List<KAMResult> gradeTypeList = getClassOrGradeKAMList(classAllTypeList, kamBaseDtoMap);
		
		// 填充年级KAM
		setGradeTargetDTAKResult(dtakEnum, workBaseAnalyzeResult, gradeTypeList);
		// 回填 班级KAM上级KAM
		setClassUpTargetDTAResult(dtakEnum, gradeTypeList, classAnalyzeDtos);
		
		// 返回结果入库
		workAnalyzeStorageBizService.upsertWorkBaseAnalyzeDto(workBaseAnalyzeResult);
		workAnalyzeStorageBizService.upsertClassAnalyzeDto(classAnalyzeDtos);
		workAnalyzeStorageBizService.upsertStudentAnalyzeDto(gradeStudents);
	}

	/**
	 * @description 设置班级上级KAM数据
	 */
	protected void setClassUpTargetDTAResult(DTAKEnum dtakEnum, List<KAMResult> gradeTypeList,
			List<ClassAnalyzeDto> classAnalyzeDtos) {
		// Nothing to fill when either the grade results or the classes are missing.
		if (Util.isEmpty(gradeTypeList) || Util.isEmpty(classAnalyzeDtos)) {
			return;
		}
		// Keyed by category code; codes are unique because each comes from one groupingBy key.
		Map<String, KAMResult> upKamResultMap = gradeTypeList.stream().collect(Collectors.toMap(p -> p.getCode(), p -> p));
		classAnalyzeDtos.stream().forEach(p -> {
			List<KAMResult> targetList = null;
			
			// Reads back the list that setClassTargetDTAKResult attached for the same DTAKEnum.
			switch (dtakEnum) {
				case DIFF:
					targetList = p.getDiffAnalyzeList();
					break;
				case QUESTION_TYPE:
					targetList = p.getTypeAnalyzeList();
					break;
				case ABILITY:
					targetList = p.getAbilityAnalyzeList();
					break;
				case KNOWLEDGE:
					targetList = p.getKnowledgeAnalyzeList();
					break;
				default:
					break;
			}
			
			if (!Util.isEmpty(targetList)) {
				KAMResult up = null;
				for (KAMResult kamResult : targetList) {
					// Codes absent from the grade map leave upScoringRate unset.
					up = upKamResultMap.get(kamResult.getCode());
					if (!Util.isEmpty(up)) {
						kamResult.setUpScoringRate(up.getScoringRate());
					}
				}
			}
		});
	}

	/**
	 * Same as setClassUpTargetDTAResult, one level down: each student entry takes the class's
	 * scoring rate for its code.
	 */
	protected void setStudentUpTargetDTAResult(DTAKEnum dtakEnum, List<KAMResult> classTypeList,
			List<StudentAnalyzeDto> classStudents) {
		if (Util.isEmpty(classTypeList) || Util.isEmpty(classStudents)) {
			return;
		}
		Map<String, KAMResult> upKamResultMap = classTypeList.stream().collect(Collectors.toMap(p -> p.getCode(), p -> p));
		
		classStudents.stream().forEach(p -> {
			List<KAMResult> targetList = null;
			
			switch (dtakEnum) {
				case DIFF:
					targetList = p.getDiffAnalyzeList();
					break;
				case QUESTION_TYPE:
					targetList = p.getTypeAnalyzeList();
					break;
				case ABILITY:
					targetList = p.getAbilityAnalyzeList();
					break;
				case KNOWLEDGE:
					targetList = p.getKnowledgeAnalyzeList();
					break;
				default:
					break;
			}
			
			if (!Util.isEmpty(targetList)) {
				KAMResult up = null;
				for (KAMResult kamResult : targetList) {
					up = upKamResultMap.get(kamResult.getCode());
					if (!Util.isEmpty(up)) {
						kamResult.setUpScoringRate(up.getScoringRate());
					}
				}
			}
		});
	}
	
	/**
	 * @description 提供参考意见，仅对知识点类别
	 */
	protected void addImproveAdvice(DTAKEnum dtakEnum, double knowledgeAvgScore, KAMResult kamResult) {
		// Advice is only set for knowledge categories; other kinds leave it unset.
		if (DTAKEnum.KNOWLEDGE == dtakEnum) {
			double thresholdValue = 80;
			// Categories worth at least the average share get INTENSIVE advice, others COMMON; a
			// rate strictly above 80 means MASTER, otherwise IMPROVE. E.g. total 30 against
			// average 25 at rate 85 gives INTENSIVE_MASTER, total 20 at rate 60 gives
			// COMMON_IMPROVE.
			if (kamResult.getTotalScore() >= knowledgeAvgScore) {
				kamResult.setImproveAdvice(kamResult.getScoringRate() > thresholdValue ? ImproveAdviceEnum.INTENSIVE_MASTER.value() : ImproveAdviceEnum.INTENSIVE_IMPROVE.value());
			} else {
				kamResult.setImproveAdvice(kamResult.getScoringRate() > thresholdValue ? ImproveAdviceEnum.COMMON_MASTER.value() : ImproveAdviceEnum.COMMON_IMPROVE.value());
			}
		}
	}
	
	/**
	 * Attaches the class list to the field matching dtakEnum.
	 */
	private void setClassTargetDTAKResult(DTAKEnum dtakEnum, ClassAnalyzeDto classAnalyzeDto, List<KAMResult> classTypeList) {
		
		switch (dtakEnum) {
			case DIFF:
				classAnalyzeDto.setDiffAnalyzeList(classTypeList);
				break;
			case QUESTION_TYPE:
				classAnalyzeDto.setTypeAnalyzeList(classTypeList);
				break;
			case ABILITY:
				classAnalyzeDto.setAbilityAnalyzeList(classTypeList);
				break;
			case KNOWLEDGE:
				classAnalyzeDto.setKnowledgeAnalyzeList(classTypeList);
				break;
			default:
				break;
		}
	}

	/**
	 * Writes the grade list onto the work result itself, which is stored at 139.
	 */
	private void setGradeTargetDTAKResult(DTAKEnum dtakEnum, WorkAnalyzeDto workAnalyzeDto, List<KAMResult> gradeTypeList) {
		
		switch (dtakEnum) {
			case DIFF:
				workAnalyzeDto.setDiffAnalyzeList(gradeTypeList);
				break;
			case QUESTION_TYPE:
				workAnalyzeDto.setTypeAnalyzeList(gradeTypeList);
				break;
			case ABILITY:
				workAnalyzeDto.setAbilityAnalyzeList(gradeTypeList);
				break;
			case KNOWLEDGE:
				workAnalyzeDto.setKnowledgeAnalyzeList(gradeTypeList);
				break;
			default:
				break;
		}
	}

	/**
	 * Attaches the student list to the field matching dtakEnum.
	 */
	private void setStudentTargetDTAKResult(DTAKEnum dtakEnum, StudentAnalyzeDto studentAnalyzeDto,
			List<KAMResult> studentTypeList) {
		
		switch (dtakEnum) {
			case DIFF:
				studentAnalyzeDto.setDiffAnalyzeList(studentTypeList);
				break;
			case QUESTION_TYPE:
				studentAnalyzeDto.setTypeAnalyzeList(studentTypeList);
				break;
			case ABILITY:
				studentAnalyzeDto.setAbilityAnalyzeList(studentTypeList);
				break;
			case KNOWLEDGE:
				studentAnalyzeDto.setKnowledgeAnalyzeList(studentTypeList);
				// Only the knowledge analysis also builds the mastered and wrong knowledge text
				// from the student's list.
				studentAnalyzeDto.setMasterKnowledgeDesc(KnowledgeDescUtil.generateMasterKnowledgeDesc(studentTypeList));
				studentAnalyzeDto.setWrongKnowledgeDesc(KnowledgeDescUtil.generateWrongKnowledgeDesc(studentTypeList));
				break;
			default:
				break;
		}
	}

	private List<KAMResult> getClassOrGradeKAMList(List<KAMResult> insideAllStudentTypes,
			Map<String, KAMBaseDto> kamBaseDtoMap) {
		List<KAMResult> list = new ArrayList<>();
		// Groups by category code and summarizes gain scores; an empty input gives an empty list,
		// and list order follows the grouping map, not typeList.
		insideAllStudentTypes.stream()
				.collect(Collectors.groupingBy(KAMBaseDto::getCode, Collectors.summarizingDouble(KAMResult::getGainScore)))
				.entrySet().forEach(entry -> {
					// Every code comes from typeList, so the base is found; copying it carries the
					// category's full score, while gainScore and wrongs stay unset on the
					// aggregate.
					KAMBaseDto kamBaseDto = kamBaseDtoMap.get(entry.getKey());
					KAMResult result = BeanTransferUtil.toObject(kamBaseDto, KAMResult.class);
					DoubleSummaryStatistics statistics = entry.getValue();
					// The average gain per student for this code becomes avgGainScore, and the
					// scoring rate is that average over the category total.
					result.setAvgGainScore(RateUtil.getHundred2Unit(statistics.getAverage()));
					result.setScoringRate(RateUtil.getHundred2UnitRate(result.getAvgGainScore() / result.getTotalScore()));
					result.setScoringRateLevel(ScoringRateLevelEnum.getByHundredScore(result.getScoringRate()).key());
					list.add(result);
				});

		return list;
	}
}
