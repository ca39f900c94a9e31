/*
 * Four analysis dimensions; declaration order fixes each constant's ordinal value.
 */
package net.calvevan.analyze.enums;

/**
 * 分析维度：难度、题型、能力、知识点
 */
public enum DTAKEnum {
    DIFF,
    QUESTION_TYPE,
    ABILITY,
    KNOWLEDGE
}
