/*
 * Stores analysis results as one JSON file per work, per student of a work and per class of a
 * work, merging each DTO into what its file already holds. The public methods only build the file
 * name and hand each DTO to upsert. upsert reads the existing row, overlays the DTO and writes the
 * row back, so a row gathers the fields of every step that stored into it.
 */
package net.calvevan.analyze.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import net.calvevan.analyze.dto.ClassAnalyzeDto;
import net.calvevan.analyze.dto.StudentAnalyzeDto;
import net.calvevan.analyze.dto.WorkAnalyzeDto;

import org.springframework.stereotype.Service;

/**
 * 分析数据存储：每行一个 JSON 文件，放在系统属性 analyze.storage.dir 指定的目录（默认 analyze-data）。
 * A stored row takes every non-null property of the incoming DTO and keeps the others; a list is
 * replaced whole.
 */
@Service
public class WorkAnalyzeStorageBizService implements IWorkAnalyzeStorageBizService {

    /**
     * Null properties are left out, so a merge keeps the earlier values; empty beans still
     * serialize as empty objects.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    @Override
    public void upsertWorkBaseAnalyzeDto(WorkAnalyzeDto analyzeDto) {
        upsert("work-" + analyzeDto.getWorkId(), analyzeDto);
    }

    @Override
    public void upsertStudentAnalyzeDto(List<StudentAnalyzeDto> studentAnalyzeDtoList) {
        for (StudentAnalyzeDto student : studentAnalyzeDtoList) {
            // For example, work 9001 and student 2 give student-9001-2.json.
            upsert("student-" + student.getWorkId() + "-" + student.getStudentId(), student);
        }
    }

    @Override
    public void upsertClassAnalyzeDto(List<ClassAnalyzeDto> classAnalyzeDtoList) {
        for (ClassAnalyzeDto classAnalyzeDto : classAnalyzeDtoList) {
            upsert("class-" + classAnalyzeDto.getWorkId() + "-" + classAnalyzeDto.getClassId(), classAnalyzeDto);
        }
    }

    private void upsert(String name, Object dto) {
        File file = new File(System.getProperty("analyze.storage.dir", "analyze-data"), name + ".json");
        try {
            // An existing file must hold a JSON object, or the cast throws.
            ObjectNode row = file.exists() ? (ObjectNode) objectMapper.readTree(file) : objectMapper.createObjectNode();
            // Each top-level field of the DTO replaces the stored one whole, nested objects and
            // lists included.
            row.setAll((ObjectNode) objectMapper.valueToTree(dto));
            file.getParentFile().mkdirs();
            objectMapper.writerWithDefaultPrettyPrinter().writeValue(file, row);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
