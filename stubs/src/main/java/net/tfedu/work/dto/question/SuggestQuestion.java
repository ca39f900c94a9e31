/* Stand-in for the platform's SuggestQuestion, which can't be had here: a practice question suggested for a question. */
package net.tfedu.work.dto.question;

import java.io.Serializable;

import lombok.Data;

@Data
public class SuggestQuestion implements Serializable {
    private Long questionId;
    private Integer questionType;
    private Integer suggestLevel;
    private int orderQuestionNo;
    private String title;
}
