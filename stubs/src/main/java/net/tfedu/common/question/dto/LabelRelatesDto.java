/* Stand-in for the platform's LabelRelatesDto, which can't be had here: a label, here a difficulty code, of a question. */
package net.tfedu.common.question.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class LabelRelatesDto implements Serializable {
    private Long questionId;
    private String labelCode;
}
