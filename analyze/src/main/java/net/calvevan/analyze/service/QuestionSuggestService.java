/*
 * Picks recommended follow-up questions for one question, drawn from the questions linked to it
 * and grouped into three levels (BASE, ADVANCE, PROMOTE). The current difficulty code maps to an
 * array of target difficulty codes, one per level. Each level randomly picks up to numberPerLevel
 * questions with its target code, and if none match it widens the search to neighbouring
 * difficulty extends. An exclusion list shared across levels starts with the source question and
 * grows with every pick, so later levels cannot repeat a question.
 */
package net.calvevan.analyze.service;

import com.we.base.common.enums.question.QuestionDiffEnum;
import com.we.base.common.enums.suggest.SuggestLevelEnum;
import com.we.core.common.util.RandomUtil;
import com.we.core.common.util.Util;
import com.we.core.web.annotation.NotValid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.tfedu.common.question.dto.LabelRelatesDto;
import net.tfedu.question.service.IPackQuestionsBizService;
import net.tfedu.work.dto.QuestionCommonDetailDto;
import net.tfedu.work.dto.question.SuggestQuestion;
import net.tfedu.work.enums.LearnByAnalogyLabelRelate;
import net.tfedu.work.form.SuggestQuestionForm;
import net.tfedu.work.service.IQuestionBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QuestionSuggestService implements IQuestionSuggestService{
	
	@Autowired
	IQuestionBizService questionBizService;
	
	@Autowired
	IPackQuestionsBizService packQuestionsBizService; 

	@Override
	public List<SuggestQuestion> querySuggestQuestion(SuggestQuestionForm form) {
		
		// Falls back to the GENERAL difficulty's mapping when the code is empty or has no mapping.
		String[] correspondDifficulty = getTargetDiffs(form.getCurrentDiffCode());

		// Only questions linked to the source question are candidates; without any, the result is
		// empty.
		Set<Long> questionIds = packQuestionsBizService.getQuestionSlaveQuestionIds(form.getQuestionId());
		if(Util.isEmpty(questionIds)){
 			return Collections.EMPTY_LIST;
		}

		List<LabelRelatesDto> diffRelates = questionBizService.getQuestionDiffCode(new ArrayList<>(questionIds));
		
		// Shared by the three calls below and extended by each, so the level order BASE, ADVANCE,
		// PROMOTE decides which level gets a question first.
		List<Long> exceptQuestionIds = new ArrayList<>();
		exceptQuestionIds.add(form.getQuestionId());
		
		List<SuggestQuestion> result = new ArrayList<>();
		
		selectSuggestQuestion(form.getNumberPerLevel(), diffRelates, SuggestLevelEnum.BASE,  
				correspondDifficulty, exceptQuestionIds, result);
		
		selectSuggestQuestion(form.getNumberPerLevel(), diffRelates, SuggestLevelEnum.ADVANCE, 
				correspondDifficulty, exceptQuestionIds, result);
		
		selectSuggestQuestion(form.getNumberPerLevel(), diffRelates, SuggestLevelEnum.PROMOTE, 
				correspondDifficulty, exceptQuestionIds, result);
		
		return result;
	}

	private String[] getTargetDiffs(@NotValid String currentDiffCode) {
		String[] correspondDifficulty = LearnByAnalogyLabelRelate.getCorrespondDifficulty(currentDiffCode);
		if(Util.isEmpty(currentDiffCode) || Util.isEmpty(correspondDifficulty)){
			correspondDifficulty = 
					LearnByAnalogyLabelRelate.getCorrespondDifficulty(QuestionDiffEnum.GENERAL.getCode());
		}
		return correspondDifficulty;
	}

	@Override
	@Deprecated
	public List<SuggestQuestion> queryIntensiveQuestion(SuggestQuestionForm form) {

		SuggestLevelEnum suggestLevelEnum = SuggestLevelEnum.ADVANCE;
		
		String[] correspondDifficulty = getTargetDiffs(form.getCurrentDiffCode());
		
		Set<Long> questionIds = null;
		if(Util.isEmpty(questionIds)){
 			return Collections.EMPTY_LIST;
		}

		List<LabelRelatesDto> diffRelates = questionBizService.getQuestionDiffCode(new ArrayList<>(questionIds));

		List<Long> exceptQuestionIds = new ArrayList<>();
		exceptQuestionIds.add(form.getQuestionId());

		List<SuggestQuestion> result = new ArrayList<>();

		selectSuggestQuestion(form.getNumberPerLevel(), diffRelates, suggestLevelEnum, correspondDifficulty,
				exceptQuestionIds, result);

		return result;
	}

	/**
	 * @description 根据层级，选取推题
	 */
	private void selectSuggestQuestion(int numberPerLevel, 
			List<LabelRelatesDto> diffRelates, SuggestLevelEnum level, 
			String[] correspondDifficulty, List<Long> exceptQuestionIds,
			List<SuggestQuestion> result) {
		
		if(Util.isEmpty(correspondDifficulty) || Util.isEmpty(diffRelates)){
			return;
		}
		
		// The level's intKey is a 1-based index into the mapped difficulties, so the array needs
		// an entry per level used.
		String targetDiffCode = correspondDifficulty[level.intKey()-1];
		// Random pick of up to numberPerLevel unexcluded questions whose label has exactly the
		// target code.
		Set<LabelRelatesDto> selected = 
				RandomUtil.randomSet(diffRelates.stream()
					.filter(p -> !exceptQuestionIds.contains(p.getQuestionId()))
					.filter(p -> targetDiffCode.equals(p.getLabelCode())).collect(Collectors.toList()), numberPerLevel);
		
		// 如果选不出来，再扩散逻辑
		if(Util.isEmpty(selected)){
			// The fallback adds its picks into the same set in place.
			selectSuggestQuestionByRule(selected, targetDiffCode, level.intKey(), diffRelates, exceptQuestionIds, numberPerLevel);
		}
		
		QuestionCommonDetailDto questionCommonDetailDto = null;
		SuggestQuestion suggestQuestion = null;
		// A pick with no question detail is neither returned nor excluded; found ones are excluded
		// so later levels skip them.
		for (LabelRelatesDto labelRelatesDto : selected) {
			questionCommonDetailDto = questionBizService.getQuestionBaseCommonDto(labelRelatesDto.getQuestionId());
			if(!Util.isEmpty(questionCommonDetailDto)){
				suggestQuestion = new SuggestQuestion();
				suggestQuestion.setQuestionId(questionCommonDetailDto.getId());
				suggestQuestion.setQuestionType(questionCommonDetailDto.getThirdpartyType());
				suggestQuestion.setSuggestLevel(level.intKey());
				result.add(suggestQuestion);
				exceptQuestionIds.add(questionCommonDetailDto.getId());
			}
		}
		
	}

	/**
	 * @description  按规则再次选出推荐试题
	 */
	private void selectSuggestQuestionByRule(Set<LabelRelatesDto> selected, String targetDiffCode, int level, 
			List<LabelRelatesDto> diffRelates, List<Long> exceptQuestionIds, int numberPerLevel) {
		
		// The target difficulty's extend value is the starting point; the searches below stay
		// within extends 1 to 5 and stop at the first extend that yields any pick.
		QuestionDiffEnum questionDiffEnum = QuestionDiffEnum.getByCode(targetDiffCode);
		int intExtend = questionDiffEnum.getIntExtend();
		int startExtend = intExtend;
		// BASE tries lower extends first, start-1 down to 1, then higher ones, start+1 up to 5.
		if(level == SuggestLevelEnum.BASE.intKey()){
			while(--intExtend > 0){
				getLabelRelatesDto(selected, diffRelates, exceptQuestionIds, intExtend, numberPerLevel);
				if(!Util.isEmpty(selected)){
					return;
				}
			}
			intExtend = startExtend;
			while(++intExtend <= 5){
				getLabelRelatesDto(selected, diffRelates, exceptQuestionIds, intExtend, numberPerLevel);
				if(!Util.isEmpty(selected)){
					return;
				}
			}
		}else if(level == SuggestLevelEnum.ADVANCE.intKey()){
			// Alternately subtracts and adds a growing step, visiting start-1, start+1, start-2,
			// start+2 and so on; from start 3 that is 2, 4, 1, 5, and the remaining values fall
			// outside 1..5 and are skipped.
			for(int i = 1 ;i <= 8; i++){
				if(i%2 == 1){
					intExtend = intExtend - i;
				}else{
					intExtend = intExtend + i;
				}
				if(intExtend <= 0 || intExtend > 5){
					continue;
				}
				getLabelRelatesDto(selected, diffRelates, exceptQuestionIds, intExtend, numberPerLevel);
				if(!Util.isEmpty(selected)){
					return;
				}
			}
		}else if(level == SuggestLevelEnum.PROMOTE.intKey()){
			// PROMOTE mirrors BASE: higher extends first, then lower ones.
			while(++intExtend <= 5){
				getLabelRelatesDto(selected, diffRelates, exceptQuestionIds, intExtend, numberPerLevel);
				if(!Util.isEmpty(selected)){
					return;
				}
			}
			intExtend = startExtend;
			while(--intExtend > 0){
				getLabelRelatesDto(selected, diffRelates, exceptQuestionIds, intExtend, numberPerLevel);
				if(!Util.isEmpty(selected)){
					return;
				}
			}
		}
	}

	private void getLabelRelatesDto(Set<LabelRelatesDto> selected, List<LabelRelatesDto> diffRelates,
			List<Long> exceptQuestionIds, int intExtend, int numberPerLevel) {
		// Same random pick as the exact match, but for the difficulty code at this extend, added
		// into the caller's set.
		String diffCode = QuestionDiffEnum.getByExtend(intExtend).getCode();
		Set<LabelRelatesDto> labelRelatesDtos = RandomUtil.randomSet(diffRelates.stream()
			.filter(p -> !exceptQuestionIds.contains(p.getQuestionId()))
			.filter(p -> diffCode.equals(p.getLabelCode())).collect(Collectors.toList()), numberPerLevel);
		selected.addAll(labelRelatesDtos);
	}
}
