/*
 * Serializable per-student result row with Lombok-generated accessors, equals and hashCode; ranks,
 * score and rank changes are boxed, so they can be null.
 */
package net.calvevan.analyze.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class StudentSimpleResult implements Serializable {
    private long studentId;
    private String fullName;
    private String testNumber;
    private Integer classRank;
    private Integer gradeRank;
    private Double totalGainScore;
    private Integer classRankChange;
    private Integer gradeRankChange;

}
