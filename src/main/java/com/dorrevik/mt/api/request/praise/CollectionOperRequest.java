/*
 * Toggles a collection mark through collectionOper, sending token, type, pid and a boolean
 * operation. Each setter here calls putParam before it stores the field.
 */
package com.dorrevik.mt.api.request.praise;

public class CollectionOperRequest extends PraiseBaseRequest {

    private String token;

    private String type;

    private String pid;

    private boolean oper;

    public CollectionOperRequest(String token,String type, String pid, boolean oper) {
        super("collectionOper");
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
     * The boolean is sent as a code: true becomes "1" and false becomes "2", never "0".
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
