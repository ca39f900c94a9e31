/*
 * Describes one score band from minScore to maxScore, with a count of entries in it and a text
 * label.
 */
package net.calvevan.analyze.dto;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Data;

@Data
public class ScoreDistributed implements Serializable {

    private double minScore;
    private double maxScore;
    private long countNumber;
    private String desc;


    public ScoreDistributed(double minScore, double maxScore) {
        this.minScore = minScore;
        this.maxScore = maxScore;
        // The label joins both bounds with a dash in Double's string form, so 60 and 70 give
        // "60.0-70.0".
        this.desc = String.valueOf(minScore).concat("-").concat(String.valueOf(maxScore));
    }

    public ScoreDistributed() {}

    /**
     * Maps the named bean properties onto these parameters, in order, for tools that build objects
     * through constructors.
     */
    @ConstructorProperties({"minScore", "maxScore", "countNumber", "desc"})
    public ScoreDistributed(double minScore, double maxScore, long countNumber, String desc) {
        this.minScore = minScore;
        this.maxScore = maxScore;
        this.countNumber = countNumber;
        this.desc = desc;
    }

}
