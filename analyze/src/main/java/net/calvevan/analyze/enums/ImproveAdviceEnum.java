/*
 * Four advice values, each pairing a key from "1" to "4" with the label that key() and value()
 * return through IEnum; the labels are the text stored as a knowledge point's improveAdvice.
 */
package net.calvevan.analyze.enums;

import com.we.core.common.enums.IEnum;

/**********************************************************
 * @类名：ImproveAdviceEnum
 * @描述：
 *    知识点提升建议
 */
public enum ImproveAdviceEnum implements IEnum {
    INTENSIVE_MASTER("1", "重点知识已掌握"),
    INTENSIVE_IMPROVE("2", "重点知识优先提分"),
    COMMON_MASTER("3", "普通知识已掌握"),
    COMMON_IMPROVE("4", "普通知识提分")
    ;
    /**
     * 建议key
     */
    private String key;
    /**
     * 建议描述
     */
    private String value;

    ImproveAdviceEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }
}
