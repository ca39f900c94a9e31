/* Stand-in for the platform's QuestionUnionPrimaryKey, which can't be had here: a question by id and type. */
package net.tfedu.work.dto.question;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionUnionPrimaryKey implements Serializable {
    private Long questionId;
    private Integer questionType;
}
