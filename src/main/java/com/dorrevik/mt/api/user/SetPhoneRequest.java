/*
 * Builds the "setPhone" user request from a token, a phone and a code, each passed to putParam
 * under its own name.
 */
package com.dorrevik.mt.api.user;

public class SetPhoneRequest extends UserRequest {
	private String token, phone, code;
	/**
	 * The phone is set first, before the token, unlike the argument order.
	 */
	public SetPhoneRequest(String token, String phone, String code) {
		super("setPhone");
		setPhone(phone);
		setToken(token);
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
	
	public void setToken(String token){
		this.token = token;
		putParam("token", token);
	}
}
