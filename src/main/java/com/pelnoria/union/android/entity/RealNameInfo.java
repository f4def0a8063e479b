/*
 * Holds a player's real-name result. By the class note, ageRange is 0 for guests, 1 to 3 for minor
 * age brackets and 4 for adults, but nothing here enforces that range.
 */
package com.pelnoria.union.android.entity;

/**
 * 实名信息，ageRange：0游客，1-3未成年人的年龄段，4成年人
 */
public class RealNameInfo {
    private int ageRange;
    private int realNameType;
    private String fullName;
    private String idCard;

    public int getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(int ageRange) {
        this.ageRange = ageRange;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(int realNameType) {
        this.realNameType = realNameType;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    //上报的证件号
    public String getRealNameTypeValue() {
        return idCard;
    }
}
