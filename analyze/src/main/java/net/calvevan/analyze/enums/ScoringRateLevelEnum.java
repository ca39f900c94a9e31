package net.calvevan.analyze.enums;

import com.we.core.common.enums.IEnum;

import java.util.Arrays;
import java.util.Optional;

/**********************************************************
 * @类名：ScoringRateLevelEnum
 * @描述：
 *    班级或学生分析得分率水平
 */
public enum ScoringRateLevelEnum implements IEnum {
    A("优秀", 0.9, 1.0,"成绩优异", 5),
    B("良好", 0.8, 0.9, "表现良好", 4),
    C("一般", 0.6, 0.8, "成绩一般", 3),
    D("较弱", 0.3, 0.6,"分数偏低", 2),
    E("警惕", 0.0, 0.3, "需要加油喽", 1)
    ;
    /**
     * 水平key
     */
    private String key;
    /**
     * 对应的最小得分率
     */
    private double minVal;
    /**
     * 对应的最大得分率
     */
    private double maxVal;
    /**
     * 水平描述
     */
    private String value;
    /**
     * 星星个数
     */
    private int starValue;

    ScoringRateLevelEnum(String key, double minVal, double maxVal, String value, int starValue) {
        this.key = key;
        this.minVal = minVal;
        this.maxVal = maxVal;
        this.value = value;
        this.starValue = starValue;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public String value() {
        return value;
    }

    public double getMinVal() {
        return minVal;
    }

    public double getMaxVal() {
        return maxVal;
    }

    public int getStarValue() {
        return starValue;
    }

    /**
     * 通过百分制得分获取水平
     */
    public static ScoringRateLevelEnum getByHundredScore(double score){
        // Example: 85 becomes 0.85 and yields B, while 90 becomes 0.9 and yields A.
        return getByScore(score / 100);
    }

    /**
     * 通过得分率获取水平
     */
    public static ScoringRateLevelEnum getByScore(double score){
        // A rate equal to a level's lower bound belongs to that level: 0.9 gives A and 0.6 gives C.
        // maxVal is never consulted, so rates above 1.0 still give A.
        if(score >= A.getMinVal()){
            return A;
        }
        if(score >= B.getMinVal()){
            return B;
        }
        if(score >= C.getMinVal()){
            return C;
        }
        if(score >= D.getMinVal()){
            return D;
        }
        if(score > E.getMinVal()){
            return E;
        }
        // A rate of 0 or any negative rate ends here as E.
        return E;
    }

    /**
     * 通过星星个数获取水平，无匹配时返回null
     */
    public static ScoringRateLevelEnum getByStarValue(int starValue){
        // Star values 1 to 5 are unique, so at most one constant matches; any other count gives
        // null.
        Optional<ScoringRateLevelEnum> optional = Arrays.asList(ScoringRateLevelEnum.values()).stream()
                .filter(p -> p.getStarValue() == starValue)
                .findAny();
        return optional.isPresent() ? optional.get() : null;
    }
}
