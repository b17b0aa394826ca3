/*
 * Decimal arithmetic for money: each double goes through its String form into BigDecimal, so
 * sub(0.3, 0.1) gives 0.2 instead of 0.19999999999999998, and only the final result converts back
 * to double.
 */
package com.ixnoro.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算：用十进制避免 double 误差
 */
public class CalcUtils {

    public static double sub(double a, double b) {
        return new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(b))).doubleValue();
    }

    public static double multiply(double a, double b) {
        return new BigDecimal(String.valueOf(a)).multiply(new BigDecimal(String.valueOf(b))).doubleValue();
    }

    /**
     * 保留两位小数并去掉末尾的 0，如 12.50 -> 12.5，3.00 -> 3
     */
    public static String formatDouble(double value) {
        BigDecimal scaled = new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return scaled.toPlainString();
    }
}
