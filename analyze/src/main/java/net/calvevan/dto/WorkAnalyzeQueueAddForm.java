/*
 * Serializable form carrying an exam time, a pack ID and a transcript ID.
 */
package net.calvevan.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 作业分析队列信息
 */
@Data
public class WorkAnalyzeQueueAddForm implements Serializable {
    private Date examTime;      // 考试时间
    private long packId;
    private long transcriptId;  // 成绩ID
}
