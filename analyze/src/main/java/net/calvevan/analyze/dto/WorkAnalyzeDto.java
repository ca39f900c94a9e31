/*
 * Serializable analysis result for one piece of work: it adds a score distribution, top and bottom
 * 20 percent student lists and per-dimension KAMResult lists to the inherited base fields.
 * cloneBaseDto clones the base part and turns it into a new WorkAnalyzeDto through
 * BeanTransferUtil.toObject.
 */
package net.calvevan.analyze.dto;

import com.we.core.db.util.BeanTransferUtil;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;
import java.util.List;

/**
 * With callSuper false, equality and hash use only the fields declared here, so two results that
 * differ only in base fields such as workId compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class WorkAnalyzeDto extends WorkBaseAnalyzeBaseDto implements Serializable {
    private String workName;//作业名称
    private Long questionNumber;//作业题目数量
    private Long releaseClassNumber;//班级数量
    public long gradeId;
    public long gradeYear;
    public String gradeYearStr;
    private List<ScoreDistributed> scoreDistributeds;
    private List<StudentSimpleResult> front20PercentStudents;
    private List<StudentSimpleResult> back20PercentStudents;
    private List<KAMResult>           typeAnalyzeList;
    private List<KAMResult>           diffAnalyzeList;
    private List<KAMResult>           abilityAnalyzeList;
    private List<KAMResult>           knowledgeAnalyzeList;
    private KnowledgeReportJson emptyKnowledgeTree;//知识点维度树结构

    public WorkAnalyzeDto() {}
    public WorkAnalyzeDto cloneBaseDto(){
        WorkAnalyzeDto analyzeDto = null;
        try {
            analyzeDto = BeanTransferUtil.toObject(super.clone(), WorkAnalyzeDto.class);
        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the trace is printed and null is returned, so callers
            // get null.
            e.printStackTrace();
        }
        return analyzeDto;
    }



}
