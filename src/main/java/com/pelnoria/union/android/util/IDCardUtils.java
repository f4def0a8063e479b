/*
 * Validates an 18-character ID number in three stages. First comes the format check, then the
 * weighted-sum check character. Last, the embedded birth date is parsed strictly and must not fall
 * after the reference day. Input is trimmed and upper-cased once in the constructor, so a
 * lowercase final x is accepted.
 */
package com.pelnoria.union.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证校验：17位数字、真实的出生日期和校验码
 */
public class IDCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private final String idCard;
    private final Date today;

    /**
     * @param idCard 身份证号
     * @param today  出生日期不能晚于这一天，null为当前时间
     */
    public IDCardUtils(String idCard, Date today) {
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase(Locale.ROOT);
        this.today = today == null ? new Date() : today;
    }

    public boolean validate() {
        if (!idCard.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Example: for 11010519491231002X the sum over the first 17 digits is 167, and 167 %
            // 11 = 2 selects 'X', matching the last character.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES.charAt(sum % 11) != idCard.charAt(17)) {
            return false;
        }
        Date birthday = getBirthday();
        // A future birth date fails even when the checksum is right; today defaults to the time of
        // construction.
        return birthday != null && !birthday.after(today);
    }

    //出生日期，不是真实日期时为null
    public Date getBirthday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            // Indexes 6 to 13 hold yyyyMMdd; non-lenient parsing rejects impossible dates such as
            // a 31st of February instead of rolling them over.
            return format.parse(idCard.substring(6, 14));
        } catch (ParseException | IndexOutOfBoundsException e) {
            return null;
        }
    }
}
