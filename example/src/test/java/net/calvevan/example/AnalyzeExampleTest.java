/*
 * Checks the stored results of a full analysis of sample.json. runSample builds a fresh Spring
 * context, loads the sample, applies an edit and runs every step; the tests then read back the
 * JSON rows written to a temporary folder. runExample stores the unedited sample once for the
 * class as work 9001. Tests that edit the input first give the work a new ID, 9002 or 9003, so
 * their rows go to separate files and the 9001 rows read by other tests stay as they were. The
 * sample has seven students in classes 11 and 12.
 */
package net.calvevan.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.we.base.classes.dto.ClassDto;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Runs the example on its sample through the Spring context, then reads the stored rows back.
 */
class AnalyzeExampleTest {

    @TempDir
    static Path rows;

    @BeforeAll
    static void runExample() throws IOException {
        // Set before any row is stored; the storage service reads it on each write, so later
        // runSample calls write to the same folder.
        System.setProperty("analyze.storage.dir", rows.toString());
        runSample(input -> {});
    }

    /** Loads the sample, lets the change edit it, then runs every analysis through the Spring context. */
    static void runSample(Consumer<AnalyzeExample.Input> change) throws IOException {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AnalyzeExample.PACKAGES)) {
            // A relative path, so the tests expect to run from the folder holding sample.json.
            AnalyzeExample.Input input = AnalyzeExample.load(context, new File("sample.json"));
            // The edit comes after load has registered users and bank questions, so it changes
            // only what run reads from the input.
            change.accept(input);
            AnalyzeExample.run(context, input);
        }
    }

    static JsonNode row(String name) throws IOException {
        // Names follow the storage service's pattern, such as class-9001-11.
        return new ObjectMapper().readTree(rows.resolve(name + ".json").toFile());
    }

    /** The element of a list whose field has the value's text. */
    static JsonNode find(JsonNode list, String field, Object value) {
        for (JsonNode element : list) {
            // Compares as text, so an int 1 matches a numeric 1 or the string "1"; the first match
            // wins.
            if (element.path(field).asText().equals(String.valueOf(value))) {
                return element;
            }
        }
        throw new AssertionError(field + "=" + value + " not in " + list);
    }

    static List<Double> numbers(JsonNode list, String field) {
        List<Double> result = new ArrayList<>();
        // get rather than path, so a missing field throws instead of reading as 0.
        list.forEach(element -> result.add(element.get(field).asDouble()));
        return result;
    }

    @Test
    void analyzeWorkCountsOnlyNumberedQuestions() throws IOException {
        JsonNode work = row("work-9001");
        // Six questions worth 42 in all, two release classes and seven students.
        assertEquals(6, work.get("questionNumber").asInt());
        assertEquals(42.0, work.get("totalScore").asDouble());
        assertEquals(2, work.get("releaseClassNumber").asInt());
        assertEquals(7, work.get("totalStudentNumber").asInt());
    }

    @Test
    void analyzeScoreRanksAndBands() throws IOException {
        List<Integer> classRanks = new ArrayList<>();
        for (int student = 1; student <= 4; student++) {
            classRanks.add(row("student-9001-" + student).get("classRank").asInt());
        }
        // Students 2 and 3 tie at rank 2, and the next student takes rank 4, not 3.
        assertEquals(List.of(1, 2, 2, 4), classRanks);
        JsonNode second = row("student-9001-2");
        assertEquals(35.0, second.get("totalGainScore").asDouble());
        assertEquals(2, second.get("gradeRank").asInt());
        // Both positions count the other students not above student 2: 2 of the class's 4 gives
        // 50.0%, and 5 of the grade's 7 gives 71.4%.
        assertEquals("50.0%", second.get("classPosition").asText());
        assertEquals("71.4%", second.get("gradePosition").asText());
        assertEquals("李二同学你好，在本次考试中，你做错了2道题（共6题），得分35.0分（满分42.0分），超过了全班50.0%的同学。",
                second.get("remark").asText());

        JsonNode classA = row("class-9001-11");
        assertEquals(42.0, classA.get("maxGainScore").asDouble());
        assertEquals(20.0, classA.get("minGainScore").asDouble());
        // Class 11 scores 42, 35, 35 and 20, which sum to 132 and average 33.
        assertEquals(33.0, classA.get("avgGainScore").asDouble());
        assertEquals(4, classA.get("totalStudentNumber").asInt());
        // Five bands, the last ending at the total: 20 falls in the third, both 35s in the fourth
        // and 42 in the last.
        assertEquals(List.of(0.0, 0.0, 1.0, 2.0, 1.0), numbers(classA.get("scoreDistributeds"), "countNumber"));
        assertEquals("40.0-42.0", classA.get("scoreDistributeds").get(4).get("desc").asText());

        JsonNode work = row("work-9001");
        assertEquals(2019, work.get("gradeYear").asInt());
        assertEquals("2019级", work.get("gradeYearStr").asText());
        // The grade's five band counts cover all seven students.
        assertEquals(List.of(1.0, 1.0, 1.0, 3.0, 1.0), numbers(work.get("scoreDistributeds"), "countNumber"));
        assertEquals(1, work.get("front20PercentStudents").get(0).get("studentId").asInt());
        assertEquals(7, work.get("back20PercentStudents").get(0).get("studentId").asInt());
        // Only student 7 is in the back group.
        assertEquals(1, work.get("back20PercentStudents").size());
    }

    @Test
    void bandsReachAFractionalTotal() throws IOException {
        runSample(input -> {
            input.work.setId(9002L);
            // Question 101 worth 3.5 makes the total 40.5, and student 1 gains all of it.
            input.questionRelates.get(0).setScore(3.5);
            input.answers.stream().filter(answer -> answer.getQuestionId() == 101).forEach(answer -> answer.setGainScore(3.5));
        });
        JsonNode work = row("work-9002");
        assertEquals(40.5, work.get("totalScore").asDouble());
        // All seven students still land in some band, as do all four of class 11, with the top
        // score at 40.5.
        assertEquals(7.0, numbers(work.get("scoreDistributeds"), "countNumber").stream().mapToDouble(Double::doubleValue).sum());
        assertEquals(4.0, numbers(row("class-9002-11").get("scoreDistributeds"), "countNumber").stream().mapToDouble(Double::doubleValue).sum());
        // The last band ends at the fractional total itself.
        assertEquals("40.0-40.5", work.get("scoreDistributeds").get(4).get("desc").asText());
    }

    @Test
    void classWithoutStudentsStoresZeroScores() throws IOException {
        runSample(input -> {
            input.work.setId(9003L);
            // Release 103 has no release tasks.
            ClassDto emptyClass = new ClassDto();
            emptyClass.setId(13L);
            emptyClass.setGrades("2019级");
            input.classes.put(103L, emptyClass);
        });
        // Class 13 gets a row even with no students, holding a zero student count and zero max and
        // min scores.
        JsonNode empty = row("class-9003-13");
        assertEquals(0, empty.get("totalStudentNumber").asInt());
        assertEquals(0.0, empty.get("maxGainScore").asDouble());
        assertEquals(0.0, empty.get("minGainScore").asDouble());
    }

    @Test
    void typeDiffAndAbilityFillStudentClassAndGradeLists() throws IOException {
        JsonNode work = row("work-9001");
        // For each list, every class row has as many entries as the work row, and upScoringRate
        // climbs one level: a class entry holds the grade's scoringRate for its code, and a
        // student entry holds its own class's.
        for (String list : List.of("typeAnalyzeList", "diffAnalyzeList", "abilityAnalyzeList")) {
            for (int classId : List.of(11, 12)) {
                JsonNode classResults = row("class-9001-" + classId).get(list);
                assertEquals(work.get(list).size(), classResults.size(), list);
                for (JsonNode result : classResults) {
                    String code = result.get("code").asText();
                    assertEquals(find(work.get(list), "code", code).get("scoringRate").asDouble(),
                            result.get("upScoringRate").asDouble(), list + " " + code);
                }
            }
            for (int student = 1; student <= 7; student++) {
                JsonNode studentRow = row("student-9001-" + student);
                // Each student is matched with the class named in its own row.
                JsonNode classResults = row("class-9001-" + studentRow.get("classId").asText()).get(list);
                for (JsonNode result : studentRow.get(list)) {
                    assertEquals(find(classResults, "code", result.get("code").asText()).get("scoringRate").asDouble(),
                            result.get("upScoringRate").asDouble(), list + " of " + student);
                }
            }
        }
        // 单选题: class A's students gain 22, 17, 17, 10 of 22; class B's 15, 5, 0.
        assertEquals(75.0, find(row("class-9001-11").get("typeAnalyzeList"), "code", 1).get("scoringRate").asDouble());
        // The seven students gain 66 + 20 = 86, an average of 12.29; the rate 55.86 is 12.29 / 22
        // from the rounded average, while 86 / 154 would give 55.84.
        assertEquals(12.29, find(work.get("typeAnalyzeList"), "code", 1).get("avgGainScore").asDouble());
        assertEquals(55.86, find(work.get("typeAnalyzeList"), "code", 1).get("scoringRate").asDouble());
        assertEquals(17.0, find(row("student-9001-2").get("typeAnalyzeList"), "code", 1).get("gainScore").asDouble());
        // 填空题: student 2 gains exactly 90% of it, the lower bound of 优秀.
        assertEquals("优秀", find(row("student-9001-2").get("typeAnalyzeList"), "code", 2).get("scoringRateLevel").asText());
    }

    @Test
    void analyzeKnowledgeAdviceAndTexts() throws IOException {
        JsonNode second = row("student-9001-2");
        JsonNode knowledge = second.get("knowledgeAnalyzeList");
        // The average share is 42 / 3 = 14: 有理数 (10) is common, 方程 (15) and 函数 (17) intensive.
        assertEquals("普通知识已掌握", find(knowledge, "code", "K1").get("improveAdvice").asText());
        assertEquals("重点知识优先提分", find(knowledge, "code", "K2").get("improveAdvice").asText());
        assertEquals("重点知识已掌握", find(knowledge, "code", "K3").get("improveAdvice").asText());
        // The first sentence names only the full-score points; the missed ones are only counted.
        assertEquals("本次考试的满分知识点有1个，分别是有理数。没有完全答对的知识点有2个,可以参考以下策略逐个攻破哦。",
                second.get("masterKnowledgeDesc").asText());
        assertEquals("根据对错题知识点的分值和个人得分情况分析，建议你优先突破重点提分的知识点：方程。攻克此类薄弱知识点，可以为你加分不少。",
                second.get("wrongKnowledgeDesc").asText());

        JsonNode sixth = row("student-9001-6");
        // Student 6 misses K1, a common point, so it gets the common improve advice.
        assertEquals("普通知识提分", find(sixth.get("knowledgeAnalyzeList"), "code", "K1").get("improveAdvice").asText());
        // With no full-score point, the sentence takes another form and names the missed points
        // instead.
        assertEquals("本次考试没有完全答对的知识点有3个,分别是有理数、方程、函数,可以参考以下策略逐个攻破哦。",
                sixth.get("masterKnowledgeDesc").asText());
        // Intensive points are listed before common ones, and each group is joined with 、.
        assertEquals("根据对错题知识点的分值和个人得分情况分析，建议你优先突破重点提分的知识点：方程、函数；其次为普通提分的知识点：有理数。攻克此类薄弱知识点，可以为你加分不少。",
                sixth.get("wrongKnowledgeDesc").asText());
    }

    @Test
    void analyzeGradeAnswerStatisPerQuestion() throws IOException {
        JsonNode groupsA = row("class-9001-11").get("classQuestionAnswerDtos");
        List<String> groups = new ArrayList<>();
        groupsA.forEach(group -> groups.add(group.get("typeCode").asText() + group.get("questions").size()));
        // Groups follow question order, so a type that returns after another opens a new group:
        // single-choice, fill, then single-choice again.
        assertEquals(List.of("single3", "fill2", "single1"), groups);

        JsonNode q104A = find(groupsA.get(1).get("questions"), "questionId", 104);
        assertEquals(8.25, q104A.get("classAvgGainScore").asDouble());
        // 8.25 of the question's 10 points is 82.5%, which falls in the level 表现良好.
        assertEquals(82.5, q104A.get("classScoringRate").asDouble());
        assertEquals("表现良好", q104A.get("classScoringRateLevel").asText());
        assertEquals(2, q104A.get("classWrongTimes").asInt());
        assertEquals(7.83, q104A.get("gradeAvgGainScore").asDouble());
        assertEquals(78.3, q104A.get("gradeScoringRate").asDouble());
        assertEquals("方程", q104A.get("knowledgs").asText());

        JsonNode q104B = find(row("class-9001-12").get("classQuestionAnswerDtos").get(1).get("questions"), "questionId", 104);
        assertEquals(7.0, q104B.get("classAvgGainScore").asDouble());
        assertEquals(1, q104B.get("classWrongTimes").asInt());
        // Both classes carry the same grade average for the question.
        assertEquals(7.83, q104B.get("gradeAvgGainScore").asDouble());
    }

    @Test
    void wrongsWithSuggestions() throws IOException {
        JsonNode wrongInfo = row("student-9001-2").get("wrongInfoDto");
        assertEquals(15.0, wrongInfo.get("totalScore").asDouble());
        // The 7 lost points equal 42 − 35 from student 2's total.
        assertEquals(7.0, wrongInfo.get("totalLosingScore").asDouble());
        JsonNode q103 = find(wrongInfo.get("wrongQuestionList"), "questionId", 103);
        assertEquals("第3题", q103.get("title").asText());
        assertEquals("粗心,概念不清", q103.get("errorTypes").asText());
        assertEquals("粗心", q103.get("currentErrorType").asText());
        // Question 105 has no current error type, and the null field is left out of the stored
        // JSON.
        assertFalse(find(wrongInfo.get("wrongQuestionList"), "questionId", 105).has("currentErrorType"));

        JsonNode suggests = wrongInfo.get("suggestQuestionList");
        // Three suggestions for each of the two wrong questions; the titles here carry a space
        // before the level name.
        assertEquals(6, suggests.size());
        assertEquals(301, find(suggests, "title", "3.1 基础").get("questionId").asInt());
        assertEquals(302, find(suggests, "title", "3.2 进步").get("questionId").asInt());
        assertEquals(303, find(suggests, "title", "3.3 拓展").get("questionId").asInt());
        // Question 105 is rather hard and has no hard slave: PROMOTE falls back to a rather hard one.
        int advance = find(suggests, "title", "5.2 进步").get("questionId").asInt();
        int promote = find(suggests, "title", "5.3 拓展").get("questionId").asInt();
        assertTrue(Set.of(502, 503).contains(promote));
        // The advance and promote levels must not pick the same question.
        assertNotEquals(advance, promote);

        JsonNode allRight = row("student-9001-1").get("wrongInfoDto");
        assertEquals(0.0, allRight.get("totalLosingScore").asDouble());
        // With nothing wrong, the list is absent rather than empty.
        assertFalse(allRight.has("wrongQuestionList"));
    }

    @Test
    void storedRowKeepsEarlierStepsFields() throws IOException {
        // The fields below come from several steps, so together they show that later merges kept
        // the earlier fields.
        JsonNode student = row("student-9001-4");
        assertEquals(20.0, student.get("totalGainScore").asDouble());
        assertEquals("赵四", student.get("fullName").asText());
        assertEquals(2, student.get("typeAnalyzeList").size());
        assertEquals(3, student.get("knowledgeAnalyzeList").size());
        assertEquals(4, student.get("wrongInfoDto").get("wrongQuestionList").size());
        assertEquals(3, row("class-9001-12").get("classQuestionAnswerDtos").size());
    }
}
