package net.calvevan.analyze.service;

import java.util.List;

import net.tfedu.work.dto.question.SuggestQuestion;
import net.tfedu.work.form.SuggestQuestionForm;

/**
 * 推荐试题service
 */
public interface IQuestionSuggestService {

    /**
     * 为一道题按层级（基础 进步 拓展）推荐试题
     *
     * @param form
     */
    List<SuggestQuestion> querySuggestQuestion(SuggestQuestionForm form);

    /**
     * 推荐强化题
     *
     * @param form
     */
    List<SuggestQuestion> queryIntensiveQuestion(SuggestQuestionForm form);
}
