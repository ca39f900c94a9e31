/*
 * Builds, for each question, a list of suggested follow-up questions and titles them for display.
 * The two public methods take different inputs: wrong-book rows, or related questions for
 * intensive practice. Each one works out a knowledge-code and difficulty-code pair and calls
 * IQuestionSuggestService for one question per suggest level. It then passes the returned list to
 * setOrderInfo, which stamps an order number and title on each entry. Results are keyed by
 * question id plus question type, and a null or empty input gives an empty map.
 */
package net.calvevan.analyze.service;

import com.we.base.common.enums.question.QuestionDiffEnum;
import com.we.base.common.enums.suggest.SuggestLevelEnum;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.tfedu.business.matching.dto.QuestionRelateDto;
import net.tfedu.work.dto.question.QuestionUnionPrimaryKey;
import net.tfedu.work.dto.question.SuggestQuestion;
import net.tfedu.work.form.SuggestQuestionForm;
import net.tfedu.wrong.dto.WrongBookDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SuggestBizService {

    @Autowired
    IQuestionSuggestService questionSuggestService;

    public Map<QuestionUnionPrimaryKey,
            List<SuggestQuestion>> prepareSuggestQuestionForWrongs(
            Map<QuestionUnionPrimaryKey, String> questionKnowledgesCodesMap,
            Map<QuestionUnionPrimaryKey, String> questionDiffMap,
            List<WrongBookDto> wrongBookDtos) {
        Map<QuestionUnionPrimaryKey, List<SuggestQuestion>> result = new HashMap<>();
        if (!Util.isEmpty(wrongBookDtos)) {
            // Each suggest level asks for exactly one question.
            final int defaultNumberPerLevel = 1;
            // Several wrong-book rows can share a question id, and they collapse into one group
            // here; the group's first row supplies the question type and the order number.
            Map<Long, List<WrongBookDto>> questionWrongBooksMap = wrongBookDtos.stream().collect(Collectors.groupingBy(WrongBookDto::getQuestionId));
            questionWrongBooksMap.entrySet().stream().forEach(p -> {
                QuestionUnionPrimaryKey question = new QuestionUnionPrimaryKey(p.getKey(), p.getValue().get(0).getQuestionType());
                // The result is null when the question has no entry, and it is passed to the form
                // unchanged.
                String knowledgeCodes = questionKnowledgesCodesMap.get(question);
                String diffCode = "";
                // Difficulty is chosen in this order: a non-empty diffCode on any row of the
                // group, then questionDiffMap, then the GENERAL code.
                Optional<WrongBookDto> dto = p.getValue().stream().filter(r -> !Util.isEmpty(r.getDiffCode())).findAny();
                if (dto.isPresent()) {
                    diffCode = dto.get().getDiffCode();
                } else {
                    if (questionDiffMap.containsKey(question)) {
                        diffCode = questionDiffMap.get(question);
                    } else {
                        diffCode = QuestionDiffEnum.GENERAL.getCode();
                    }
                }
                SuggestQuestionForm suggestForm = new SuggestQuestionForm(question.getQuestionId(), question.getQuestionType(), diffCode, knowledgeCodes, defaultNumberPerLevel);
                List<SuggestQuestion> suggestQuestions = questionSuggestService.querySuggestQuestion(suggestForm);
                // With suggestMark true, every title uses the level enum's own text.
                setOrderInfo(suggestQuestions, p.getValue().get(0).getOrderNumber(), true);
                result.put(question, suggestQuestions);
            });
        }
        return result;
    }

    /**
     * Sets each suggestion's order number and a title of the form "order.index" plus a level
     * label, changing the list's elements in place; a null or empty list is left alone.
     */
    private void setOrderInfo(List<SuggestQuestion> suggestQuestions, int orderNumber, boolean suggestMark) {
        if (Util.isEmpty(suggestQuestions)) {
            return;
        }
        for (SuggestQuestion suggestQuestion : suggestQuestions) {
            suggestQuestion.setOrderQuestionNo(orderNumber);
            // Outside suggest mode, the advance level is titled as variant practice with index 4
            SuggestLevelEnum suggestLevelEnum = EnumUtil.get(SuggestLevelEnum.class, suggestQuestion.getSuggestLevel());
            String idx = (!suggestMark && suggestQuestion.getSuggestLevel().intValue() == SuggestLevelEnum.ADVANCE.intKey() ? "4" : String.valueOf(suggestQuestion.getSuggestLevel()));
            // For example, order 3 and level 2 give "3.2" followed by the level's value. With
            // suggestMark false and the ADVANCE level, the title becomes "3.4" followed by the
            // variant-practice label.
            String title = String.valueOf(orderNumber).concat(".").concat(idx)
                    .concat((!suggestMark && suggestQuestion.getSuggestLevel().intValue() == SuggestLevelEnum.ADVANCE.intKey() ? "变式练习" : suggestLevelEnum.value()));
            suggestQuestion.setTitle(title);
        }
    }


    public Map<QuestionUnionPrimaryKey, List<SuggestQuestion>> prepareIntensiveQuestions(
            Map<QuestionUnionPrimaryKey, String> questionKnowledgesCodesMap,
            Map<QuestionUnionPrimaryKey, String> questionDiffMap,
            List<QuestionRelateDto> questions) {
        Map<QuestionUnionPrimaryKey, List<SuggestQuestion>> result = new HashMap<>();
        if (!Util.isEmpty(questions)) {
            final int defaultNumberPerLevel = 1;
            questions.stream().forEach(p -> {
                // Both lookups use the dto itself as the key. Unlike the wrong-book path, a
                // missing difficulty has no fallback and is passed on as null.
                String knowledgeCodes = questionKnowledgesCodesMap.get(p);
                String diffCode = questionDiffMap.get(p);
                SuggestQuestionForm suggestForm = new SuggestQuestionForm(
                        p.getQuestionId(),
                        p.getQuestionType(),
                        diffCode,
                        knowledgeCodes,
                        defaultNumberPerLevel);
                List<SuggestQuestion> suggestQuestions =
                        questionSuggestService.queryIntensiveQuestion(suggestForm);
                // Passing false here makes ADVANCE-level suggestions take the variant-practice
                // title and index 4.
                setOrderInfo(suggestQuestions, p.getOrderQuestionNo(), false);
                // If the list holds the same id and type twice, the later entry replaces the
                // earlier one's suggestions.
                result.put(new QuestionUnionPrimaryKey(p.getQuestionId(),
                        p.getQuestionType()), suggestQuestions);

            });
        }

        return result;
    }

}
