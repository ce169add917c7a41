/*
 * Lets the user set a nickname of at most 12 characters without emoji. onCreate loads the cached
 * user to show the current nickname as a hint. It also attaches a TextWatcher that rolls back
 * multi-character inserts containing emoji and truncates text beyond 12 characters. Confirm trims
 * and validates the text, then asks UserPresenter to save it. A UserInfoEvent closes the screen,
 * and a MessageEvent asks for the user info again.
 */
package com.dorrevik.mt.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.util.EmojiFilter;
import com.dorrevik.mt.util.StringUtil;

public class NicknameSettingActivity extends MTBaseActivity {
    @InjectView(R.id.editText_nickname)
    EditText editText_nickname;

    private UserPresenter userPresenter;

    private User currentUser;

    private String nickname;

    /**
     * Set just before the watcher's own rollback setText, so the callbacks that call triggers
     * neither save the rejected text nor re-check it; onTextChanged clears it on that pass.
     */
    private boolean suppressWatcher;

    /**
     * Cursor position before an edit, saved along with lastValidText.
     */
    private int selectionEnd;

    /**
     * Text as it was before the latest user edit, restored when an inserted run contains emoji.
     */
    private String lastValidText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nicknamesetting);

        ButterKnife.inject(this);

        userPresenter = new UserPresenter();

        currentUser = userPresenter.getCachedUser(MTApplication.token);

        showNicknameHint();

        addNicknameWatcher();
    }

    private void showNicknameHint() {
        // The hint is set only for a non-empty nickname; getCachedUser must return a user here.
        if (!StringUtil.isEmpty(currentUser.getNickname())) {
            editText_nickname.setHint(currentUser.getNickname());
        }
    }

    private void addNicknameWatcher() {
        editText_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Checks the text before the change, so the toast shows when editing text that is
                // already longer than 12.
                if (editText_nickname.getText().toString().length() > 12) {
                    showToast("\u6635\u79f0\u6700\u591a\u53ea\u80fd\u8f93\u516512\u4e2a\u5b57\u7b26");
                }

                // Skipped during the rollback's setText, whose before-text still holds the
                // rejected input and must not become lastValidText.
                if (!suppressWatcher) {
                    selectionEnd = editText_nickname.getSelectionEnd();

                    lastValidText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!suppressWatcher) {
                    // Only inserts of two or more chars are checked; a character outside the BMP,
                    // stored as a surrogate pair, arrives with count 2.
                    if (count >= 2) {
                        // For example, with a change at 3 and a 2-character insert, the inserted
                        // text is characters 3 to 5.
                        CharSequence input = s.subSequence(start, start + count);

                        if (EmojiFilter.containsEmoji(input.toString())) {
                            suppressWatcher = true;

                            // This setText re-enters the watcher, and suppressWatcher makes that
                            // pass skip the snapshot and then clear the flag.
                            editText_nickname.setText(lastValidText);

                            editText_nickname.invalidate();

                            showToast("\u4e0d\u652f\u6301\u8868\u60c5\u8f93\u5165");
                        }
                    }
                } else {
                    suppressWatcher = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText_nickname.getText().toString().length() > 12) {
                    // Keeps the first 12 chars, so 15 chars become 12; the setText re-enters
                    // afterTextChanged, which then finds 12 and stops.
                    CharSequence text = s.subSequence(0, 12);

                    editText_nickname.setText(text);

                    showToast("\u6635\u79f0\u6700\u591a\u53ea\u80fd\u8f93\u516512\u4e2a\u5b57\u7b26");
                }
            }
        });
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.textView_confirm)
    public void setNickName() {
        nickname = editText_nickname.getText().toString().trim();

        // The text is trimmed first, so whitespace-only input counts as empty.
        if (StringUtil.isEmpty(nickname)) {
            showToast("\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a");

            return;
        }

        // Length is checked again on the trimmed value before any request is sent.
        if (nickname.length() > 12) {
            showToast("\u6635\u79f0\u4e0d\u80fd\u8d85\u8fc712\u4e2a\u5b57\u7b26");

            return;
        }

        showLoading();

        userPresenter.setNickName(MTApplication.token, nickname);
    }

    public void onEventMainThread(UserInfoEvent userInfoEvent) {
        hideLoading();

        showToast("\u6635\u79f0\u8bbe\u7f6e\u6210\u529f");

        finish();
    }

    @Override
    public void onEventMainThread(MessageEvent messageEvent) {
        // Unlike UserInfoEvent, a MessageEvent only asks the presenter to reload the user info and
        // leaves the screen open.
        userPresenter.loadUserInfo(MTApplication.token);
    }
}
