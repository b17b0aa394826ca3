/*
 * Splits a purchase amount into an equal-installment schedule, charging a flat fee percentage
 * looked up by period count. Principal is divided in whole cents, rounding down, and the leftover
 * cents go to period 1. The total fee is spread evenly across periods as an unrounded double. Only
 * counts present in FEE_RATES are accepted.
 */
package com.ixnoro.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuabeiCalculator {
    // 期数与费率映射（百分比）
    private static final Map<Integer, Double> FEE_RATES = new HashMap<Integer, Double>() {{
        // The keys are the only accepted period counts. Each value is a percentage of the whole
        // amount for the entire plan, not per period: 12 periods on 1200.00 costs 90.00 in total.
        put(3, 0.0);
        put(6, 0.0);
        put(12, 7.5);
    }};

    // 每期还款信息
    public static class Installment {
        public final int period;
        public final double principal;
        public final double fee;
        public final double total; // 本金 + 手续费

        public Installment(int period, double principal, double fee, double total) {
            this.period = period;
            this.principal = principal;
            this.fee = fee;
            this.total = total;
        }
    }

    /*
     * @param totalAmount 总金额（单位：元）
     * @param installments 期数（3、6 或 12）
     * @return 每期还款明细列表
     */
    public static List<Installment> calculate(double totalAmount, int installments) {
        // Any count outside the map, including 0 or a negative number, is rejected here. Because
        // of this, the divisions by installments below never divide by zero.
        if (!FEE_RATES.containsKey(installments)) {
            throw new IllegalArgumentException("不支持的期数");
        }

        // 计算总手续费
        double totalFeeRate = FEE_RATES.get(installments);
        double totalFee = totalAmount * totalFeeRate / 100.0;

        // 计算每期本金（按分计算，余数加到第一期）
        BigDecimal baseCents = BigDecimal.valueOf(totalAmount * 100).divide(BigDecimal.valueOf(installments), 0, RoundingMode.DOWN);
        BigDecimal remainder = BigDecimal.valueOf(totalAmount * 100).subtract(baseCents.multiply(BigDecimal.valueOf(installments)));

        // 手续费均摊（按元处理）
        double feePerInstallment = totalFee / installments;

        List<Installment> schedule = new ArrayList<>();
        for (int i = 1; i <= installments; i++) {
            double principal = baseCents.doubleValue() / 100.0;
            if (i == 1) {
                principal += remainder.doubleValue() / 100.0; // 余数加到第一期
            }

            schedule.add(new Installment(
                    i,
                    principal,
                    feePerInstallment,
                    principal + feePerInstallment
            ));
        }
        return schedule;
    }
}
