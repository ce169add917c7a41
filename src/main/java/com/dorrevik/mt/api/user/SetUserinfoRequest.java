/*
 * Builds the "setUserinfo" user request. The constructor sets only the token, and each profile
 * setter adds one more parameter, so a request carries only the fields whose setters were called.
 */
package com.dorrevik.mt.api.user;

public class SetUserinfoRequest extends UserRequest {
    private String token, birthday, hairType, nickname, skinType, headImg;
    private int sex;

    public SetUserinfoRequest(String token) {
        super("setUserinfo");
        setToken(token);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token", token);
    }

    /**
     * Sex is passed as its decimal text, so 1 becomes "1".
     */
    public void setSex(int sex) {
        this.sex = sex;
        putParam("sex", sex + "");
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
        putParam("birthday", birthday);
    }

    /**
     * Keys are lower case, so hairType goes under "hairtype" and skinType under "skintype".
     * headImg uses "himg".
     */
    public void setHairType(String hairType) {
        this.hairType = hairType;
        putParam("hairtype", hairType);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        putParam("nickname", nickname);
    }

    public void setSkinType(String skinType) {
        this.skinType = skinType;
        putParam("skintype", skinType);
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
        putParam("himg", headImg);
    }
}
