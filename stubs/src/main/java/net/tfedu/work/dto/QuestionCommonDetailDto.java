/* Stand-in for the platform's QuestionCommonDetailDto, which can't be had here: the members the analysis calls. */
package net.tfedu.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class QuestionCommonDetailDto implements Serializable {
    private Long id;
    private String typeCode;
    private String typeName;
    private Integer thirdpartyType;
}
