package net.calvevan.analyze.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 按题型分组的题目统计
 */
@Data
public class ClassQuestionDto implements Serializable, Cloneable {

    private String typeCode;    // 题型编码

    private String typeName;    // 题型名称

    private List<ClassQuestionAnswerDetailDto> questions;   // 该题型下的题目

    /**
     * Copies the question list and clones each question, so one class's figures do not reach the
     * next class's copy.
     */
    @Override
    public ClassQuestionDto clone() throws CloneNotSupportedException {
        ClassQuestionDto copy = (ClassQuestionDto) super.clone();
        copy.questions = new ArrayList<>();
        for (ClassQuestionAnswerDetailDto question : questions) {
            copy.questions.add(question.clone());
        }
        return copy;
    }
}
