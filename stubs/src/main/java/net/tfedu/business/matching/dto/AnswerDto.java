/* Stand-in for the platform's AnswerDto, which can't be had here: one student's answer to one question. */
package net.tfedu.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class AnswerDto implements Serializable {
    private long createrId;
    private long questionId;
    private long releaseId;
    private double gainScore;
    private int correct;
}
