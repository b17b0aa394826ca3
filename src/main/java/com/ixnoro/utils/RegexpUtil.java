/*
 * Validates and masks phone numbers, ID numbers and bank card numbers with regular expressions.
 * getPhone reads the stored "imobile" value through SPUtils and returns its first comma-separated
 * entry. The no-argument invisiblePhone masks that stored number.
 */
package com.ixnoro.utils;

import android.text.TextUtils;

import com.framwork.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexpUtil {

    /**
     * 判断手机号
     *
     * @param mobiles
     */
    public static boolean matchPhone(String mobiles) {
        Pattern p = Pattern.compile("^1[3,4,5,6,7,8,9]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 格式校验手机号码
     */
    public static boolean formatPhone(String phone) {
        // This check accepts any 11 digits that start with 1, so 12000000000 passes here even
        // though matchPhone rejects it.
        if (!TextUtils.isEmpty(phone) && 11 == phone.length()) {
            return phone.startsWith("1") && Pattern.compile("^\\d{11}$").matcher(phone).matches();
        }
        return false;
    }

    /**
     * 返回手机号码，并隐藏一部分（4-7位置用*号代替）
     *
     * @param phone
     */
    public static String invisiblePhone(String phone) {
        if (StringUtils.isNotEmpty(phone)) {
            // Every run of 11 digits is masked, for example 13812345678 becomes 138****5678. Text
            // without such a run comes back unchanged.
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            return "";
        }
    }

    /**
     * 将手机号码中间四位变成*号
     */
    public static String invisiblePhone(){
        final String phone = getPhone();
        if (StringUtils.isNotEmpty(phone)) {
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        } else {
            return "";
        }
    }

    /**
     * 保留前5位和后3位，中间10位数字替换成*****
     */
    public static String invisibleIdCard(String idString){
        if (StringUtils.isNotEmpty(idString)) {
            // For example, 110101199001011234 becomes 11010*****234. Ten digits collapse into five
            // asterisks, so the result is shorter.
            return idString.replaceAll("(\\d{5})\\d{10}(\\w{3})", "$1*****$2");
        } else {
            return "";
        }
    }

    /**
     * 将字符串中间4位替换成*号
     * @param money
     */
    public static String string2Asterisk(String money){
        if (TextUtils.isEmpty(money)){
            return money;
        }
        return money.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /*
     * 获取手机号码，多个号码时第一个为主号码
     */
    public static String getPhone() {
        String phone = SPUtils.get("imobile", "");
        if (StringUtils.isNotEmpty(phone)) {
            if (phone.contains(",")) {
                return phone.split(",")[0];
            } else {
                return phone;
            }
        }
        return "";
    }

    /**
     * 将银行卡号分割为4位一组 每4位一组之后加一位空格
     *
     * @return 以4位分割的银行卡号
     */
    public static String getSplitCard(String bankCardNum) {
        if (bankCardNum == null || bankCardNum.isEmpty()) {
            return "";
        }
        // A space follows every full group of four, so 16 digits end with a trailing space.
        return bankCardNum.replaceAll("(.{4})", "$1 ");
    }

    /**
     * 将银行卡号除最后4位外的数字全部替换为*
     *
     * @return 脱敏后的银行卡号
     */
    public static String getInvisibleCard(String bankCardNum) {
        if (bankCardNum == null || bankCardNum.isEmpty()) {
            return "";
        }
        // The zero-width lookbehind always matches, so any digit followed by four more digits is
        // starred. For example, 1234567890 becomes ******7890. A non-digit such as a space breaks
        // the lookahead.
        return bankCardNum.replaceAll("(?<=\\d{0})\\d(?=\\d{4})", "\\*");
    }

}
