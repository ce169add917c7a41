/*
 * Builds the "resetUserPasswordByCode" user request, which takes no token. The phone, new password
 * and code go to putParam under "phone", "passwd" and "code".
 */
package com.dorrevik.mt.api.user;

public class ResetUserPasswordByCodeRequest extends UserRequest {
    private String phone, password, code;
    /**
     * Uses the same argument order as RegPhoneRequest: phone, then password, then code.
     */
    public ResetUserPasswordByCodeRequest(String phone, String pwd, String code){
        super("resetUserPasswordByCode");
        setPhone(phone);
        setPassword(pwd);
        setCode(code);
    }

    public void setPhone(String phone){
        this.phone = phone;
        putParam("phone", phone);
    }

    public void setPassword(String pwd){
        this.password = pwd;
        putParam("passwd", pwd);
    }

    public void setCode(String code){
        this.code = code;
        putParam("code", code);
    }
}
