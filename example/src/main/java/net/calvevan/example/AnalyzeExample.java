/*
 * Runs a full analysis of one work from a JSON file: main points storage at its second argument,
 * starts a Spring context over PACKAGES, loads the input, runs every step, then prints the names
 * of the stored files. load must come before run, since run's question lookups and suggestions
 * read the bank questions and slave sets that load registers in the context's services. Input
 * mirrors the file's shape, and its three map methods turn questionInfos into lookups keyed by
 * question ID and type.
 */
package net.calvevan.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.we.base.classes.dto.ClassDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.service.UserCacheService;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.calvevan.analyze.dto.KAMBaseDto;
import net.calvevan.analyze.dto.KnowledgeReportJson;
import net.calvevan.analyze.dto.WorkAnalyzeDto;
import net.calvevan.analyze.service.IWorkAnalyzeService;
import net.calvevan.analyze.service.SuggestBizService;
import net.calvevan.dto.WorkAnalyzeQueueAddForm;
import net.tfedu.business.matching.dto.AnswerDto;
import net.tfedu.business.matching.dto.ExerciseDto;
import net.tfedu.business.matching.dto.QuestionRelateDto;
import net.tfedu.question.service.IPackQuestionsBizService;
import net.tfedu.work.dto.QuestionCommonDetailDto;
import net.tfedu.work.dto.WorkDto;
import net.tfedu.work.dto.question.QuestionUnionPrimaryKey;
import net.tfedu.work.dto.question.SuggestQuestion;
import net.tfedu.work.service.IQuestionBizService;
import net.tfedu.wrong.dto.ErrorTypeDto;
import net.tfedu.wrong.dto.WrongBookDto;
import net.tfedu.wrong.service.IErrorTypeBaseService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Runs every analysis of one work through the Spring context, as a caller does.
 * Arguments: the input JSON file (such as example/sample.json) and the folder that stores the rows.
 */
public class AnalyzeExample {

    /** The packages of the services and of the stand-ins. */
    public static final String[] PACKAGES = {"net.calvevan", "com.we", "net.tfedu"};

    /** The stand-ins' records and the analysis input, as the JSON file holds them. */
    public static class Input {
        /**
         * Keyed by user ID; load passes each entry to addUser.
         */
        public Map<Long, UserDetailDto> users;
        /**
         * Keyed by user ID; each list is registered one type at a time.
         */
        public Map<Long, List<ErrorTypeDto>> errorTypes;
        public List<BankQuestion> questionBank;
        public WorkAnalyzeQueueAddForm form;
        public WorkDto work;
        public ExerciseDto exercise;
        public Map<Long, ClassDto> classes;
        public List<ReleaseTaskDto> releaseTasks;
        public List<QuestionRelateDto> questionRelates;
        public List<AnswerDto> answers;
        /**
         * The four KAMBaseDto lists feed the question type, difficulty, ability and knowledge
         * steps respectively.
         */
        public List<KAMBaseDto> types;
        public List<KAMBaseDto> diffs;
        public List<KAMBaseDto> abilities;
        public List<KAMBaseDto> knowledges;
        public List<QuestionInfo> questionInfos;
        public List<WrongBookDto> wrongBooks;

        /**
         * Each of the three maps reads one QuestionInfo field through byQuestion.
         */
        public Map<QuestionUnionPrimaryKey, String> knowledgeNames() {
            return byQuestion(info -> info.knowledgeNames);
        }

        public Map<QuestionUnionPrimaryKey, String> knowledgeCodes() {
            return byQuestion(info -> info.knowledgeCodes);
        }

        public Map<QuestionUnionPrimaryKey, String> diffCodes() {
            return byQuestion(info -> info.diffCode);
        }

        /**
         * Builds a fresh map from questionInfos on each call, keyed by question ID and type
         * together; a later info with the same pair overwrites an earlier one, and a null value
         * becomes a null entry.
         */
        private Map<QuestionUnionPrimaryKey, String> byQuestion(Function<QuestionInfo, String> value) {
            Map<QuestionUnionPrimaryKey, String> map = new HashMap<>();
            for (QuestionInfo info : questionInfos) {
                map.put(new QuestionUnionPrimaryKey(info.questionId, info.questionType), value.apply(info));
            }
            return map;
        }
    }

    /** A question of the bank: its details, difficulty code and slave questions. */
    public static class BankQuestion {
        public QuestionCommonDetailDto detail;
        public String diffCode;
        /**
         * Starts empty, so a bank question whose JSON omits slaveIds registers an empty slave set.
         */
        public Set<Long> slaveIds = new HashSet<>();
    }

    /** A question's knowledge names, knowledge codes and difficulty code. */
    public static class QuestionInfo {
        public Long questionId;
        public Integer questionType;
        public String knowledgeNames;
        public String knowledgeCodes;
        public String diffCode;
    }

    public static void main(String[] args) throws IOException {
        // Set before the context starts; the storage service reads this property on every write.
        System.setProperty("analyze.storage.dir", args[1]);
        // try-with-resources closes the context before the folder is listed.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(PACKAGES)) {
            run(context, load(context, new File(args[0])));
        }
        // TreeSet sorts the stored file names, so the listing order is stable.
        for (String name : new TreeSet<>(Arrays.asList(new File(args[1]).list()))) {
            System.out.println("stored: " + name);
        }
    }

    /** Reads the input and hands the stand-ins their records. */
    public static Input load(ApplicationContext context, File file) throws IOException {
        // A default ObjectMapper fills Input's public fields and throws on any JSON property that
        // Input does not declare.
        Input input = new ObjectMapper().readValue(file, Input.class);
        // Each entry goes to addUser as a pair of user ID and details.
        input.users.forEach(context.getBean(UserCacheService.class)::addUser);
        IErrorTypeBaseService errorTypeService = context.getBean(IErrorTypeBaseService.class);
        // One addErrorType call per error type, keyed by its user ID.
        input.errorTypes.forEach((userId, types) -> types.forEach(type -> errorTypeService.addErrorType(userId, type)));
        IQuestionBizService questionBank = context.getBean(IQuestionBizService.class);
        IPackQuestionsBizService packService = context.getBean(IPackQuestionsBizService.class);
        // Each detail needs its ID set, since the slave set is registered under detail.getId().
        for (BankQuestion question : input.questionBank) {
            questionBank.addQuestion(question.detail, question.diffCode);
            packService.addSlaveQuestions(question.detail.getId(), question.slaveIds);
        }
        return input;
    }

    /** Every analysis step, each on its own copy of the work's base row, the score step last. */
    public static void run(ApplicationContext context, Input in) {
        IWorkAnalyzeService service = context.getBean(IWorkAnalyzeService.class);
        // The base row is built once, with a fresh empty knowledge report; every later step
        // receives its own cloneBaseDto() result of it.
        WorkAnalyzeDto base = service.analyzeWork(in.form, in.work, in.exercise, in.classes, in.releaseTasks,
                in.questionRelates, new KnowledgeReportJson());
        System.out.println("analyzeWork: " + base.getQuestionNumber() + " questions, total score " + base.getTotalScore()
                + ", " + base.getReleaseClassNumber() + " classes, " + base.getTotalStudentNumber() + " students");
        service.analyzeQuestionType(base.cloneBaseDto(), in.classes, in.releaseTasks, in.answers, in.types);
        System.out.println("analyzeQuestionType: " + in.types.size() + " question types");
        service.analyzeDiff(base.cloneBaseDto(), in.classes, in.releaseTasks, in.answers, in.diffs);
        System.out.println("analyzeDiff: " + in.diffs.size() + " difficulties");
        service.analyzeAbility(base.cloneBaseDto(), in.classes, in.releaseTasks, in.answers, in.abilities);
        System.out.println("analyzeAbility: " + in.abilities.size() + " abilities");
        // Only analyzeKnowledge takes a trailing list, and it is passed empty here.
        service.analyzeKnowledge(base.cloneBaseDto(), in.classes, in.releaseTasks, in.answers, in.knowledges, List.of());
        System.out.println("analyzeKnowledge: " + in.knowledges.size() + " knowledge points");

        IQuestionBizService questionBank = context.getBean(IQuestionBizService.class);
        // Bank details in questionRelates order; a relate whose question the bank lacks yields
        // null and is dropped, so details may be shorter than questionRelates.
        List<QuestionCommonDetailDto> details = in.questionRelates.stream()
                .map(relate -> questionBank.getQuestionBaseCommonDto(relate.getQuestionId()))
                .filter(Objects::nonNull).collect(Collectors.toList());
        // Built once: knowledgeNames serves the grade statistics and wrong-book steps, and the two
        // code maps serve grade statistics and suggestions.
        Map<QuestionUnionPrimaryKey, String> knowledgeNames = in.knowledgeNames();
        Map<QuestionUnionPrimaryKey, String> knowledgeCodes = in.knowledgeCodes();
        Map<QuestionUnionPrimaryKey, String> diffCodes = in.diffCodes();
        // Unlike the four dimension steps above, analyzeGradeAnswerStatis takes no release tasks.
        service.analyzeGradeAnswerStatis(base.cloneBaseDto(), in.classes, details, in.answers, in.questionRelates,
                knowledgeNames, knowledgeCodes, diffCodes);
        System.out.println("analyzeGradeAnswerStatis: " + details.size() + " question details");

        // Suggestions must exist before analyzeWrongs, which takes them keyed by question.
        Map<QuestionUnionPrimaryKey, List<SuggestQuestion>> suggests = context.getBean(SuggestBizService.class)
                .prepareSuggestQuestionForWrongs(knowledgeCodes, diffCodes, in.wrongBooks);
        // Sums all suggestion lists; for example, two wrong-book questions with three suggestions
        // each print 6 suggestions for 2.
        System.out.println("prepareSuggestQuestionForWrongs: " + suggests.values().stream().mapToInt(List::size).sum()
                + " suggestions for " + suggests.size() + " wrong-book questions");
        service.analyzeWrongs(base.cloneBaseDto(), in.classes, in.releaseTasks, in.questionRelates, in.answers,
                knowledgeNames, in.wrongBooks, suggests);
        System.out.println("analyzeWrongs: " + in.wrongBooks.size() + " wrong-book rows");

        service.analyzeScore(base.cloneBaseDto(), in.classes, in.releaseTasks, in.answers);
        System.out.println("analyzeScore: " + in.releaseTasks.size() + " students ranked");
    }
}
