/* Stand-in for the question pack server, which can't be had here: answers from the slave questions it is given. */
package net.tfedu.question.service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service
public class IPackQuestionsBizService {

    private final Map<Long, Set<Long>> slaveQuestionIds = new HashMap<>();

    public void addSlaveQuestions(Long questionId, Set<Long> slaveIds) {
        slaveQuestionIds.computeIfAbsent(questionId, k -> new HashSet<>()).addAll(slaveIds);
    }

    public Set<Long> getQuestionSlaveQuestionIds(Long questionId) {
        return new HashSet<>(slaveQuestionIds.getOrDefault(questionId, Set.of()));
    }
}
