/*
 * Builds the "editPassword" user request from the session token, the old password and the new one.
 * Each setter keeps a copy in a field and calls putParam.
 */
package com.dorrevik.mt.api.user;

public class EditPasswordRequest extends UserRequest {
    private String token, oldPassword, password;
    public EditPasswordRequest(String token, String oldPwd, String newPwd){
        super("editPassword");
        setToken(token);
        setOldPassword(oldPwd);
        setPassword(newPwd);
    }

    public void setToken(String token){
        this.token = token;
        putParam("token", token);
    }

    /**
     * The old password goes under "passwd_old", and setPassword puts the new one under "passwd".
     */
    public void setOldPassword(String oldPwd){
        this.oldPassword = oldPwd;
        putParam("passwd_old", oldPwd);
    }

    public void setPassword(String newPwd){
        this.password = newPwd;
        putParam("passwd", newPwd);
    }
}
