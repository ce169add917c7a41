/*
 * Builds the "getPhoneSMSCode" user request, handing the phone number to putParam under the key
 * "phone".
 */
package com.dorrevik.mt.api.user;

public class GetPhoneSmsCodeRequest extends UserRequest {
    private String phone;
    public GetPhoneSmsCodeRequest(String phone) {
        super("getPhoneSMSCode");
        setPhone(phone);
    }

    public void setPhone(String phone){
        this.phone = phone;
        putParam("phone", phone);
    }
}
