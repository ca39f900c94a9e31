package net.calvevan.analyze.dto;

import java.io.Serializable;

/**
 * 知识点维度树结构
 */
public class KnowledgeReportJson implements Serializable {
}
