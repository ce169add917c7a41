/*
 * Shows and posts comments on a parent item named by the intent extras "type" (default 4), "pid"
 * and "title". Each start loads page 1, and scrolling to the last row requests the next page. The
 * appending flag tells showComments whether to add the incoming page to the list or replace the
 * list with it. The input is kept to 200 characters, and a paste containing emoji is undone. A
 * MessageEvent tagged "comment" with "success" clears the input and reloads from page 1.
 */
package com.dorrevik.mt.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.comment.CommentPresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.comment.CommentListEvent;
import com.dorrevik.mt.presenter.model.comment.Comment;
import com.dorrevik.mt.ui.adapter.CommentAdapter;
import com.dorrevik.mt.util.EmojiFilter;
import com.dorrevik.mt.util.StringUtil;

import java.util.List;

public class CommentsActivity extends MTBaseActivity {
    private RecyclerView commentList;
    private TextView titleView, sendButton;
    private EditText inputEdit;
    private CommentPresenter presenter;
    private int parentId, commentType = 4, selectionEnd;
    private String title, lastText;
    /**
     * Set just before the emoji handler restores the old text. The onTextChanged call caused by
     * that restore skips the emoji check and clears the flag again.
     */
    private boolean ignoreChange;
    private final int maxLength = 200;
    private List<Comment> comments;
    private CommentAdapter adapter;
    /**
     * Each load fetches the first page of up to 30 comments; scrolling to the end appends the next.
     */
    private int pageIndex = 1, pageSize = 30;
    /**
     * Set when a next page is requested and cleared in showComments. Until then, further scrolling
     * cannot request another page.
     */
    private boolean appending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initViews();
        initData();
    }
    private void initViews(){
        commentList = (RecyclerView) findViewById(R.id.recyclerView);

        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                // Requests the next page only while scrolling down, with no page already pending,
                // and with the final row visible. For example, with 30 rows a last visible
                // position of 29 requests page 2.
                if (dy > 0 && !appending && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    appending = true;
                    // pageIndex is incremented before the call, so the request asks for the
                    // following page. No loading state is shown for these appended pages.
                    presenter.getCommentList(MTApplication.token, commentType, parentId, ++pageIndex, pageSize, null);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.textView_title);

        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inputEdit = (EditText) findViewById(R.id.editText);
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int textBeginIndex, int textWillBeDeleteCount, int textWillBeInsertedCount) {//当前字符串 即将被删除字符的位置(包含)   即将被删除字符长度 即将被添加字符长度 若发生变化是在过去内容的基础上进行
                // Here s is still the text before the change, so this toast only fires when the
                // text already exceeds the limit.
                if (inputEdit.getText().toString().length() > maxLength) {
                    CommentsActivity.this.showToast("最多只能输入" + maxLength + "个字符");
                }
                if (!ignoreChange) {
                    // 记录变化，供onTextChanged中比较
                    selectionEnd = CommentsActivity.this.inputEdit.getSelectionEnd();//当前光标所处的位置
                    lastText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputEdit.getText().toString().length() > maxLength) {
                    // Cuts the text to its first 200 characters. The setText runs this watcher
                    // again, but the length is then exactly 200, so the text is not cut a second
                    // time.
                    CharSequence content = s.subSequence(0, maxLength);
                    inputEdit.setText(content);
                    CommentsActivity.this.showToast("最多只能输入" + maxLength + "个字符");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int textBeginIndex, int textWillBeDeleteCount, int textWillBeInsertedCount) {
                if (!ignoreChange) {
                    // Two or more characters inserted at once are treated as a paste. The inserted
                    // span starts where the change starts.
                    if (textWillBeInsertedCount >= 2) {//两个字符或以上，为粘贴内容
                        // The inserted span runs from textBeginIndex for textWillBeInsertedCount
                        // characters. For example, pasting three characters at index 5 checks
                        // subSequence(5, 8).
                        CharSequence input = s.subSequence(textBeginIndex, textBeginIndex + textWillBeInsertedCount);
                        if (EmojiFilter.containsEmoji(input.toString())) {
                            ignoreChange = true;
                            // Restores the text saved in beforeTextChanged, so the whole paste is
                            // discarded, not just the emoji in it.
                            inputEdit.setText(lastText);
                            inputEdit.invalidate();
                            showToast("不支持表情输入");
                        }
                    }
                } else {
                    ignoreChange = false;
                }
            }
        });

        sendButton = (TextView) findViewById(R.id.textView_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
    }
    private void initData() {
        presenter = new CommentPresenter();
        commentType = getIntent().getIntExtra("type", 4);
        // When no "pid" extra is given, the value -1 makes loadComments close the activity.
        parentId = getIntent().getIntExtra("pid", -1);
        title = getIntent().getStringExtra("title");

        if (StringUtil.isEmpty(title))
            title = "评论";
        titleView.setText(title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadComments();
    }

    /**
     * Populate the comment list with<br/>
     * the list of given comments
     *
     * @param commentList
     */
    private void showComments(List<Comment> commentList) {
        // The first result adopts the list and creates the adapter. Each later result either
        // appends to the list or replaces it in place, depending on appending.
        if (this.comments != null) {
            if (appending) {
                // Do nothing
            } else {
                this.comments.clear();
            }
            this.comments.addAll(commentList);
            appending = false;

            adapter.setData(this.comments);
        } else {
            this.comments = commentList;

            adapter = new CommentAdapter(this, this.commentList, this.comments, null);
            this.commentList.setAdapter(adapter);
        }
    }

    private void loadComments() {
        if (parentId == -1) {
            finish();
        } else {
            showLoading();
            // Resetting to 1 means a reload after posting starts over, and the next scroll to the
            // end asks for page 2 again.
            pageIndex = 1;
            presenter.getCommentList(MTApplication.token, commentType, parentId, pageIndex, pageSize, null);
        }
    }

    private void submitComment() {
        String content = inputEdit.getText().toString();
        if (StringUtil.isEmpty(content)) {
            showToast("评论内容不能为空");
            return;
        }
        // Posts longer than 200 characters are refused here as well as cut down by the text
        // watcher.
        if (content.length() > maxLength) {
            showToast("评论内容超出范围");
            return;
        }


        showLoading();
        presenter.postComment(MTApplication.token, commentType, parentId, content);
    }

    public void onEventMainThread(CommentListEvent event) {
        hideLoading();
        showComments(event.getCommentList());
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        // Only a "comment" tag with the message "success" is handled here. Other messages with
        // that tag are ignored, and other tags go to the base activity.
        if (event.getTag().equals("comment")) {
            if (event.getMessage().equals("success")) {
                hideLoading();
                showToast("评论成功");
                inputEdit.setText("");
                loadComments();
            }
        } else
            super.onEventMainThread(event);
    }
}
