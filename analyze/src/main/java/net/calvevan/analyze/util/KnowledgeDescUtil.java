/*
 * Turns per-knowledge-point analysis results into a single Chinese summary sentence for a student.
 * One method splits the points by whether the scoring rate is exactly 100. The other splits them
 * by their improve-advice category and names the intensive points first, then the common ones.
 * Both return an empty string for a null or empty list.
 */
package net.calvevan.analyze.util;

import com.we.core.common.util.Util;

import java.util.List;
import java.util.stream.Collectors;

import net.calvevan.analyze.dto.KAMResult;
import net.calvevan.analyze.enums.ImproveAdviceEnum;

public class KnowledgeDescUtil {

    public static String generateMasterKnowledgeDesc(List<KAMResult> studentTypeList) {
        if (Util.isEmpty(studentTypeList)) {
            return "";
        }

        // The test is exact equality with 100.0, so a rate of 99.99 counts as not fully correct.
        List<KAMResult> fullScore = studentTypeList.stream().filter(p -> p.getScoringRate().doubleValue() == 100.0).collect(Collectors.toList());

        StringBuffer sb = new StringBuffer();

        sb.append("本次考试");


        // When no point is full-score, all names are listed, joined by "、". For example, three
        // points A, B and C give a count of 3 followed by A、B、C.
        if (Util.isEmpty(fullScore) || fullScore.size() <= 0) {
            sb.append("没有完全答对的知识点有").append(studentTypeList.size()).append("个,分别是");
            for (int i = 0; i < studentTypeList.size(); i++) {
                sb.append(studentTypeList.get(i).getName());
                if (i < studentTypeList.size() - 1) {
                    sb.append("、");
                }
            }
        } else {
            // Only full-score points are named here; the remaining points appear as a count alone.
            // For example, 5 points with 2 full-score ones name those 2 and then report 3.
            sb.append("的满分知识点有").append(fullScore.size()).append("个，分别是");

            for (int i = 0; i < fullScore.size(); i++) {
                sb.append(fullScore.get(i).getName());
                if (i < fullScore.size() - 1) {
                    sb.append("、");
                }
            }

            if ((studentTypeList.size() - fullScore.size()) > 0) {
                sb.append("。没有完全答对的知识点有").append((studentTypeList.size() - fullScore.size())).append("个");
            }

        }

        // The closing advice phrase is appended in both branches.
        sb.append(",可以参考以下策略逐个攻破哦。");

        return sb.toString();
    }

    public static String generateWrongKnowledgeDesc(List<KAMResult> studentTypeList) {
        if (Util.isEmpty(studentTypeList)) {
            return "";
        }

        // Points whose advice matches neither the intensive nor the common value are left out of
        // the text.
        List<KAMResult> intensive = studentTypeList.stream().filter(p -> ImproveAdviceEnum.INTENSIVE_IMPROVE.value().equals(p.getImproveAdvice())).collect(Collectors.toList());
        List<KAMResult> common = studentTypeList.stream().filter(p -> ImproveAdviceEnum.COMMON_IMPROVE.value().equals(p.getImproveAdvice())).collect(Collectors.toList());

        StringBuffer sb = new StringBuffer();

        sb.append("根据对错题知识点的分值和个人得分情况分析，建议你优先突破");

        // The punctuation after the intensive names depends on whether common points follow: a
        // full stop if none do, otherwise a connective leading into the common list.
        if (!Util.isEmpty(intensive) && intensive.size() > 0) {
            sb.append("重点提分的知识点：");
            for (int i = 0; i < intensive.size(); i++) {
                sb.append(intensive.get(i).getName());

                if (i < intensive.size() - 1) {
                    sb.append("、");
                }
            }

            if (Util.isEmpty(common) || common.size() <= 0) {
                sb.append("。");
            } else {
                sb.append("；其次为");
            }
        }

        // The last common name is followed by a full stop, and the others by "、".
        if (!Util.isEmpty(common) && common.size() > 0) {
            sb.append("普通提分的知识点：");
            for (int i = 0; i < common.size(); i++) {
                sb.append(common.get(i).getName());

                if (i < common.size() - 1) {
                    sb.append("、");
                } else {
                    sb.append("。");
                }
            }
        }

        // If both lists are empty, the text is just the lead phrase followed directly by this
        // closing phrase.
        sb.append("攻克此类薄弱知识点，可以为你加分不少。");

        return sb.toString();

    }

}
