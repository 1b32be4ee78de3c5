/*
 * User profile fields with an empty constructor and a copy constructor. The copy constructor
 * copies every field one by one from another instance. The copy is shallow, but all shared
 * references are immutable strings, so changing the copy's fields leaves the source untouched.
 */
package com.solvanex.duobao.model;

public class UserItem {
    // 会员名称
    public String userName;
    // 会员头像
    public String userPhoto;
    // 会员网名
    public String userWeb;
    // 会员备注
    public String descName;
    // 会员经验值
    public String userExperience;
    // 户口地址
    public String userBirthAreaName;
    // 会员等级
    public String grade;
    public String gradeName;
    // 会员余额
    public double balance;
    // 会员积分
    public int points;
    public long userID;

    public UserItem() {
    }

    /**
     * Throws NullPointerException if source is null; any field added to the class must also be
     * added here, or copies leave it at its default.
     */
    public UserItem(UserItem source) {
        userName = source.userName; //用户名称
        userPhoto = source.userPhoto; //用户头像
        userWeb = source.userWeb; //用户网名
        descName = source.descName;
        userExperience = source.userExperience;
        userBirthAreaName = source.userBirthAreaName;
        grade = source.grade;
        gradeName=source.gradeName;
        balance = source.balance; //用户余额
        points = source.points; //用户积分
        userID = source.userID; //用户ID

    }
}
