/* Stand-in for the platform's WrongBookDto, which can't be had here: one row of a student's wrong-question book. */
package net.tfedu.wrong.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class WrongBookDto implements Serializable {
    private long createrId;
    private Long questionId;
    private Integer questionType;
    private String diffCode;
    private int orderNumber;
    private Long errorTypeId;
}
