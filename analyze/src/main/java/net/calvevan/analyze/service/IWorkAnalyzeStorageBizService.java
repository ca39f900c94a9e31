package net.calvevan.analyze.service;

import java.util.List;

import net.calvevan.analyze.dto.ClassAnalyzeDto;
import net.calvevan.analyze.dto.StudentAnalyzeDto;
import net.calvevan.analyze.dto.WorkAnalyzeDto;

/**
 * 分析数据存储
 */
public interface IWorkAnalyzeStorageBizService {

    /**
     * 作业基础数据
     *
     * @param analyzeDto
     */
    void upsertWorkBaseAnalyzeDto(WorkAnalyzeDto analyzeDto);

    /**
     * 存储学生分数等基本信息
     *
     * @param studentAnalyzeDtoList
     */
    void upsertStudentAnalyzeDto(List<StudentAnalyzeDto> studentAnalyzeDtoList);

    /**
     * 存储班级分析数据
     *
     * @param classAnalyzeDtoList
     */
    void upsertClassAnalyzeDto(List<ClassAnalyzeDto> classAnalyzeDtoList);

}
