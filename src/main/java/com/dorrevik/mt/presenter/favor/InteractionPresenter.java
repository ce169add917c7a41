/*
 * Sends praise and collection operations for an item given by type and pid, passing the boolean
 * oper through to the request. On a successful reply each method posts a MessageEvent with empty
 * text, and its tag, message_tag_praiseoper or message_tag_collectionOper, lets subscribers tell
 * the two apart.
 */
package com.dorrevik.mt.presenter.favor;

import com.android.volley.Response;
import com.dorrevik.mt.api.request.praise.CollectionOperRequest;
import com.dorrevik.mt.api.request.praise.PraiseOperRequest;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;

import org.json.JSONObject;

public class InteractionPresenter extends BasePresenter {
    public void praise(String token, String type, String pid, boolean oper) {
        request(new PraiseOperRequest(token, type, pid, oper), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onPraiseSuccess((JSONObject)response);
            }

            public void onPraiseSuccess(JSONObject result) {
                if (isSuccess(result)) {
                    MessageEvent event = new MessageEvent("", "message_tag_praiseoper");
                    postEvent(event);
                }
            }
        });
    }

    /**
     * Same flow as praise, but sent through CollectionOperRequest and posted with its own tag.
     */
    public void collect(String token, String type, String pid, boolean oper) {
        request(new CollectionOperRequest(token, type, pid, oper), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                onCollectSuccess((JSONObject)response);
            }

            public void onCollectSuccess(JSONObject result) {
                if (isSuccess(result)) {
                    MessageEvent event = new MessageEvent("", "message_tag_collectionOper");
                    postEvent(event);
                }
            }
        });
    }
}
