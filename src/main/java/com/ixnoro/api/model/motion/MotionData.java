/*
 * Models a motion-statistics response read by Gson: calorie totals, a day count, a selected date,
 * per-type class counts and a nested UserRunInfo with weekly running figures and rank. The boxed
 * Integer fields stay null when their key is missing, while the primitive fields in UserRunInfo
 * fall back to 0, so callers must null-check the boxed getters before unboxing. The later fields
 * have no setters, so only reflection-based parsing such as Gson's fills them.
 */
package com.ixnoro.api.model.motion;

import com.google.gson.annotations.SerializedName;

public class MotionData {

    /**
     * runAllCalorie : 1
     * allCalorie : 151
     * userRunInfo : {"runWeekDis":5,"rank":161,"weekCalorie":157}
     * strAllCalorie : 42
     * dayTimes : 79
     * selectDate :
     */


    @SerializedName("runAllCalorie")
    private Integer runAllCalorie;

    @SerializedName("allCalorie")
    private Integer allCalorie;

    @SerializedName("userRunInfo")
    private UserRunInfo userRunInfo;

    @SerializedName("strAllCalorie")
    private Integer strAllCalorie;

    @SerializedName("dayTimes")
    private Integer dayTimes;

    /**
     * Kept as a raw String; the sample value is empty, so callers can't assume it parses as a
     * date.
     */
    @SerializedName("selectDate")
    private String selectDate;

    public Integer getRunAllCalorie() {
        return runAllCalorie;
    }

    public void setRunAllCalorie(Integer runAllCalorie) {
        this.runAllCalorie = runAllCalorie;
    }

    public Integer getAllCalorie() {
        return allCalorie;
    }

    public void setAllCalorie(Integer allCalorie) {
        this.allCalorie = allCalorie;
    }

    public UserRunInfo getUserRunInfo() {
        return userRunInfo;
    }

    public void setUserRunInfo(UserRunInfo userRunInfo) {
        this.userRunInfo = userRunInfo;
    }

    public Integer getStrAllCalorie() {
        return strAllCalorie;
    }

    public void setStrAllCalorie(Integer strAllCalorie) {
        this.strAllCalorie = strAllCalorie;
    }

    public Integer getDayTimes() {
        return dayTimes;
    }

    public void setDayTimes(Integer dayTimes) {
        this.dayTimes = dayTimes;
    }

    public String getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    /**
     * Neither this nor the next four counts has a setter; an unboxing use such as
     * getTodayCalorie() + 1 throws NullPointerException when the key was absent.
     */
    @SerializedName("todayCalorie")
    private Integer todayCalorie;

    @SerializedName("teamClassNum")
    private Integer teamClassNum;

    @SerializedName("privateClassNum")
    private Integer privateClassNum;

    @SerializedName("smallClassNum")
    private Integer smallClassNum;

    @SerializedName("liveClassNum")
    private Integer liveClassNum;

    public Integer getTodayCalorie() {
        return todayCalorie;
    }

    public Integer getTeamClassNum() {
        return teamClassNum;
    }

    public Integer getPrivateClassNum() {
        return privateClassNum;
    }

    public Integer getSmallClassNum() {
        return smallClassNum;
    }

    public Integer getLiveClassNum() {
        return liveClassNum;
    }

    /**
     * The nested object under the userRunInfo key; static, so it can be created without a
     * MotionData instance, and it stays null in MotionData when the key is missing.
     */
    public static class UserRunInfo {
        /**
         * runWeekDis : 5
         * rank : 161
         * weekCalorie : 157
         */

        @SerializedName("runWeekDis")
        private float runWeekDis;

        /**
         * Boxed, so a missing rank is null rather than 0; the sample value is 161.
         */
        @SerializedName("rank")
        private Integer rank;

        @SerializedName("weekCalorie")
        private Integer weekCalorie;

        @SerializedName("strengthCalorie")
        private Integer strengthCalorie;

        @SerializedName("runCalorie")
        private Integer runCalorie;

        /**
         * Like runWeekDis (a float), this double is primitive, so an absent key reads as 0.0, not
         * null; its JSON key is run_dis as is.
         */
        @SerializedName("run_dis")
        private double run_dis;

        /**
         * A primitive int, so a missing run_times and a real zero look the same to callers.
         */
        @SerializedName("run_times")
        private int run_times;

        public Integer getStrengthCalorie() {
            return strengthCalorie;
        }

        public Integer getRunCalorie() {
            return runCalorie;
        }

        public double getRun_dis() {
            return run_dis;
        }

        public int getRun_times() {
            return run_times;
        }

        public Integer getRank() {
            return rank;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        public Integer getWeekCalorie() {
            return weekCalorie;
        }

        public void setWeekCalorie(Integer weekCalorie) {
            this.weekCalorie = weekCalorie;
        }

        public float getRunWeekDis() {
            return runWeekDis;
        }

        public void setRunWeekDis(float runWeekDis) {
            this.runWeekDis = runWeekDis;
        }
    }
}
