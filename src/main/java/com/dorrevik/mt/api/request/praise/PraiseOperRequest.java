/*
 * Applies a praise operation through praiseOper, with token, type and pid as strings and the
 * boolean oper sent as a code.
 */
package com.dorrevik.mt.api.request.praise;

public class PraiseOperRequest extends PraiseBaseRequest {

    private String token;

    private String type;

    private String pid;

    private boolean oper;

    public PraiseOperRequest(String token,String type, String pid, boolean oper) {
        super("praiseOper");
        setToken(token);
        setType(type);
        setPid(pid);
        setOper(oper);
    }

    public void setToken(String token) {
        putParam("token",token);
        this.token = token;
    }

    public void setType(String type) {
        putParam("type",type);
        this.type = type;
    }


    public void setPid(String pid) {
        putParam("pid",pid);
        this.pid = pid;
    }

    /**
     * True is sent as "1" and false as "2", the same coding the collection request uses.
     */
    public void setOper(boolean oper) {
        if(oper){
            putParam("oper","1");
        }else{
            putParam("oper","2");
        }
        this.oper = oper;
    }
}
