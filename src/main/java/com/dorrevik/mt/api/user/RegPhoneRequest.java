/*
 * Builds the "regPhone" user request from a phone, a password and a code, passed to putParam under
 * "phone", "passwd" and "code".
 */
package com.dorrevik.mt.api.user;

public class RegPhoneRequest extends UserRequest {
    private String phone, code, password;

    /**
     * Arguments come in the order phone, password, code, which differs from the field order.
     */
    public RegPhoneRequest(String phone, String pwd, String code){
        super("regPhone");
        setPhone(phone);
        setPassword(pwd);
        setCode(code);
    }

    public void setPhone(String phone){
        this.phone = phone;
        putParam("phone", phone);
    }

    public void setCode(String code){
        this.code = code;
        putParam("code", code);
    }

    public void setPassword(String pwd){
        this.password = pwd;
        putParam("passwd", pwd);
    }
}
