/*
 * Base fields shared by work analysis results, with Lombok accessors and a clone that the subclass
 * uses.
 */
package net.calvevan.analyze.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
public class WorkBaseAnalyzeBaseDto implements Serializable, Cloneable {
    public long packId;
    private long transcriptId;//成绩ID
    private Long termId;
    private Long subjectId;
    private Long workId;//考试ID
    private Date examTime;//考试时间
    private Double totalScore; //总分
    private Long totalStudentNumber; //学生人数
    public WorkBaseAnalyzeBaseDto(){}
    /**
     * Object.clone gives a shallow copy, so the mutable Date examTime is shared with the copy
     * rather than duplicated.
     */
    @Override
    protected WorkBaseAnalyzeBaseDto clone() throws CloneNotSupportedException {
        return (WorkBaseAnalyzeBaseDto)super.clone();
    }

}
