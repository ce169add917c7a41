/*
 * One question on a trial application. The answer options can arrive as a list of texts (answer),
 * as a key-to-text map (a), or both. Nothing here fills or checks either one, so callers must
 * handle null for both fields.
 */
package com.dorrevik.mt.presenter.model.trial;

import java.util.List;
import java.util.Map;

/**
 * 试用申请的问题
 */
public class Question {
    /**
     * 问题名："sex"、"birthday"、"skintype"、"hairtype" 等
     */
    private String name;
    /**
     * 问题类型："select"、"checkbox"、"text-date" 等
     */
    private String type;
    /**
     * 问题文本
     */
    private String q;
    /**
     * 可选答案的文本
     */
    private List<String> answer;
    /**
     * 答案的键到文本的对应
     */
    private Map<String, String> a;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getQ() {
        return q;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public Map<String, String> getA() {
        return a;
    }
}
