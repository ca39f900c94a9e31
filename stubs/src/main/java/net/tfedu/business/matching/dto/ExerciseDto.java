/* Stand-in for the platform's ExerciseDto, which can't be had here: the members the analysis calls. */
package net.tfedu.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExerciseDto implements Serializable {
    private Long termId;
    private Long subjectId;
}
