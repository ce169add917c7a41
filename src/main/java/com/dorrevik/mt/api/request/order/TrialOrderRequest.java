/*
 * Builds the trial order call. Each setter stores its value in a field and passes it to putParam
 * under the backend's key, for example trialId under "trial_id".
 */
package com.dorrevik.mt.api.request.order;

public class TrialOrderRequest extends OrderBaseRequest {

    private String token;

    private String trialId;

    private String addrId;

    private String answers;

    /**
     * The answers are the survey answers as one JSON object string.
     */
    public TrialOrderRequest(String token, String trialId, String addrId, String answers){
        super("trial");
        // The constructor goes through the setters so each field and its param start out equal.
        // Calling a setter later passes the new value to putParam again.
        setToken(token);
        setTrialId(trialId);
        setAddrId(addrId);
        setAnswers(answers);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    public void setTrialId(String trialId) {
        this.trialId = trialId;
        putParam("trial_id",trialId);
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
        putParam("addr_id",addrId);
    }

    public void setAnswers(String answers) {
        this.answers = answers;
        putParam("answers",answers);
    }

}
