/* Stand-in for the platform's SuggestQuestionForm, which can't be had here: what a suggestion is asked for. */
package net.tfedu.work.form;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SuggestQuestionForm implements Serializable {
    private Long questionId;
    private Integer questionType;
    private String currentDiffCode;
    private String knowledgeCodes;
    private int numberPerLevel;
}
