/*
 * Checks three rules on their own: the bounds of the scoring-rate levels, which slave question
 * querySuggestQuestion picks for each level, and the titles that suggestion preparation gives to
 * wrong-book and intensive questions. The slave test fills the question bank and one slave set in
 * a fresh Spring context. The title test builds SuggestBizService directly and sets its
 * questionSuggestService field to an inline service that returns one question at each of levels 1
 * to 3.
 */
package net.calvevan.analyze.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.calvevan.analyze.enums.ScoringRateLevelEnum;
import net.calvevan.example.AnalyzeExample;
import net.tfedu.business.matching.dto.QuestionRelateDto;
import net.tfedu.question.service.IPackQuestionsBizService;
import net.tfedu.work.dto.QuestionCommonDetailDto;
import net.tfedu.work.dto.question.SuggestQuestion;
import net.tfedu.work.form.SuggestQuestionForm;
import net.tfedu.work.service.IQuestionBizService;
import net.tfedu.wrong.dto.WrongBookDto;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class AnalyzeRulesTest {

    /**
     * 0.9 itself gives A and 0 gives E; stars run from 5 for A down to 1 for E, and 6 gives null.
     */
    @Test
    void scoringRateLevelAtItsBounds() {
        assertEquals(ScoringRateLevelEnum.A, ScoringRateLevelEnum.getByScore(0.91));
        assertEquals(ScoringRateLevelEnum.A, ScoringRateLevelEnum.getByScore(0.9));
        assertEquals(ScoringRateLevelEnum.B, ScoringRateLevelEnum.getByScore(0.8));
        assertEquals(ScoringRateLevelEnum.C, ScoringRateLevelEnum.getByScore(0.6));
        assertEquals(ScoringRateLevelEnum.D, ScoringRateLevelEnum.getByScore(0.3));
        assertEquals(ScoringRateLevelEnum.E, ScoringRateLevelEnum.getByScore(0));
        // 90 on the hundred-point scale gives A, as 0.9 does.
        assertEquals(ScoringRateLevelEnum.A, ScoringRateLevelEnum.getByHundredScore(90));
        assertEquals(ScoringRateLevelEnum.A, ScoringRateLevelEnum.getByStarValue(5));
        assertEquals(ScoringRateLevelEnum.E, ScoringRateLevelEnum.getByStarValue(1));
        assertNull(ScoringRateLevelEnum.getByStarValue(6));
    }

    @Test
    void baseFallsBackToEasierAndPromoteToHarderFirst() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AnalyzeExample.PACKAGES)) {
            IQuestionBizService questionBank = context.getBean(IQuestionBizService.class);
            // Four slaves of question 10: two easy, one general and one hard, with no rather easy
            // or rather hard slave.
            String[][] slaves = {{"11", "easy"}, {"12", "easy"}, {"13", "general"}, {"14", "hard"}};
            for (String[] slave : slaves) {
                QuestionCommonDetailDto detail = new QuestionCommonDetailDto();
                detail.setId(Long.valueOf(slave[0]));
                detail.setThirdpartyType(1);
                questionBank.addQuestion(detail, slave[1]);
            }
            context.getBean(IPackQuestionsBizService.class).addSlaveQuestions(10L, Set.of(11L, 12L, 13L, 14L));

            // A general question asks for rather easy, general and rather hard: neither rather one is there.
            Map<Integer, Long> byLevel = context.getBean(IQuestionSuggestService.class)
                    .querySuggestQuestion(new SuggestQuestionForm(10L, 1, "general", "K1", 1)).stream()
                    .collect(Collectors.toMap(SuggestQuestion::getSuggestLevel, SuggestQuestion::getQuestionId));
            // Either easy slave may fill level 1, so both are accepted.
            assertTrue(Set.of(11L, 12L).contains(byLevel.get(1)));
            assertEquals(13L, byLevel.get(2));
            // Level 3 takes the hard slave, as level 2 took the general one.
            assertEquals(14L, byLevel.get(3));
        }
    }

    @Test
    void wrongBookAndIntensiveTitles() {
        SuggestBizService suggestBizService = new SuggestBizService();
        // Both queries return the same three levels, so the titles depend only on the preparing
        // method and the order number.
        suggestBizService.questionSuggestService = new IQuestionSuggestService() {
            public List<SuggestQuestion> querySuggestQuestion(SuggestQuestionForm form) {
                return oneAtEachLevel();
            }

            public List<SuggestQuestion> queryIntensiveQuestion(SuggestQuestionForm form) {
                return oneAtEachLevel();
            }
        };
        WrongBookDto wrong = new WrongBookDto();
        wrong.setQuestionId(103L);
        wrong.setQuestionType(1);
        // Order number 3 prefixes each title: 3.1, 3.2 and 3.3.
        wrong.setOrderNumber(3);
        assertEquals(List.of("3.1基础", "3.2进步", "3.3拓展"),
                titles(suggestBizService.prepareSuggestQuestionForWrongs(Map.of(), Map.of(), List.of(wrong))));

        QuestionRelateDto relate = new QuestionRelateDto();
        relate.setQuestionId(104L);
        relate.setQuestionType(2);
        relate.setOrderQuestionNo(4);
        // Intensive titles number level 2 as .4 with 变式练习, while levels 1 and 3 keep .1 and .3.
        assertEquals(List.of("4.1基础", "4.4变式练习", "4.3拓展"),
                titles(suggestBizService.prepareIntensiveQuestions(Map.of(), Map.of(), List.of(relate))));
    }

    /**
     * Only suggestLevel is set; the other fields stay at their defaults.
     */
    static List<SuggestQuestion> oneAtEachLevel() {
        List<SuggestQuestion> result = new ArrayList<>();
        for (int level = 1; level <= 3; level++) {
            SuggestQuestion question = new SuggestQuestion();
            question.setSuggestLevel(level);
            result.add(question);
        }
        return result;
    }

    /**
     * Reads only the first map value, so each call above prepares a single question.
     */
    static List<String> titles(Map<?, List<SuggestQuestion>> suggestions) {
        return suggestions.values().iterator().next().stream().map(SuggestQuestion::getTitle).collect(Collectors.toList());
    }
}
