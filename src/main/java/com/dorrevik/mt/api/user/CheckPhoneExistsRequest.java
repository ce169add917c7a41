/*
 * Builds the "checkPhoneExists" user request, handing the phone number to putParam under the key
 * "phone".
 */
package com.dorrevik.mt.api.user;

public class CheckPhoneExistsRequest extends UserRequest {
    private String phone;
    public CheckPhoneExistsRequest(String phone){
        super("checkPhoneExists");
        setPhone(phone);
    }

    public void setPhone(String phone){
        this.phone = phone;
        putParam("phone", phone);
    }
}
