/* Stand-in for the question bank server, which can't be had here: answers from the questions it is given. */
package net.tfedu.work.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tfedu.common.question.dto.LabelRelatesDto;
import net.tfedu.work.dto.QuestionCommonDetailDto;

import org.springframework.stereotype.Service;

@Service
public class IQuestionBizService {

    private final Map<Long, QuestionCommonDetailDto> questions = new HashMap<>();
    private final Map<Long, String> diffCodes = new HashMap<>();

    public void addQuestion(QuestionCommonDetailDto question, String diffCode) {
        questions.put(question.getId(), question);
        diffCodes.put(question.getId(), diffCode);
    }

    public QuestionCommonDetailDto getQuestionBaseCommonDto(Long questionId) {
        return questions.get(questionId);
    }

    /** The difficulty code of each of the questions that has one. */
    public List<LabelRelatesDto> getQuestionDiffCode(List<Long> questionIds) {
        List<LabelRelatesDto> result = new ArrayList<>();
        for (Long questionId : questionIds) {
            if (diffCodes.get(questionId) != null) {
                LabelRelatesDto relate = new LabelRelatesDto();
                relate.setQuestionId(questionId);
                relate.setLabelCode(diffCodes.get(questionId));
                result.add(relate);
            }
        }
        return result;
    }
}
