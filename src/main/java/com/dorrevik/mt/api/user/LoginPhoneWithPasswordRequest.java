/*
 * Builds the "loginPhoneWithPassword" user request. The phone goes under "phone" and the password
 * under "passwd", the same key the other password requests in this package use.
 */
package com.dorrevik.mt.api.user;

public class LoginPhoneWithPasswordRequest extends UserRequest {
    private String phone, password;
    public LoginPhoneWithPasswordRequest(String phone, String pwd) {
        super("loginPhoneWithPassword");
        setPhone(phone);
        setPassword(pwd);
    }

    public void setPhone(String phone){
        this.phone = phone;
        putParam("phone", phone);
    }

    public void setPassword(String pwd){
        this.password = pwd;
        putParam("passwd", pwd);
    }
}
