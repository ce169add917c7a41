/*
 * Lets a logged-in user change the password. onStart closes the screen when MTApplication has no
 * token, and it clears all three inputs and hides their error icons. editPassword checks the old,
 * new and repeated password in that order and flags only the first failure, with a toast and an
 * error icon. It passes the values on to UserPresenter only when all of them pass. The activity
 * then reacts through the two onEventMainThread handlers, which finish on an editPassword message
 * or mark the old-password field on an error.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.MessageEvent;

public class PasswordSettingActivity extends MTBaseActivity
{	
	/** 输入区 **/
	@InjectView (R.id.editText_oldpassword) EditText editText_oldpassword;
	@InjectView (R.id.editText_password) EditText editText_pwd;
	@InjectView (R.id.editText_repassword) EditText editText_repwd;
	/** end **/
	
	/** 提示区 **/
	@InjectView (R.id.imageView_oldpwdtips) ImageView imageView_oldpwdtips;
	@InjectView (R.id.imageView_pwdtips) ImageView imageView_pwdtips;
	@InjectView (R.id.imageView_repwdtips) ImageView imageView_repwdtips;
	/** end **/
	
	private UserPresenter passwordPresenter;
	
	@Override protected void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_passwordsetting);
		ButterKnife.inject (this);
		
		passwordPresenter = new UserPresenter ();
	}
	
	
	@Override protected void onStart() 
	{
		super.onStart();
		
		if (!MTApplication.hasToken()) { finish (); }
		// This runs on every start, so coming back from the forgotten-password screen also empties
		// the fields.
		resetInputs ();
	}
	
	/** 隐藏提示图标并清空输入框 **/
	private void resetInputs ()
	{
		imageView_oldpwdtips.setVisibility (View.INVISIBLE);
		imageView_pwdtips.setVisibility (View.INVISIBLE);
		imageView_repwdtips.setVisibility (View.INVISIBLE);
		
		editText_oldpassword.setText ("");
		editText_pwd.setText ("");
		editText_repwd.setText ("");
	}
	
	/** 返回按钮 **/
	@OnClick (R.id.imageView_back) public void back ()
	{
		finish ();
	}
	
	/** 修改密码 **/
	@OnClick (R.id.textView_confirm) public void editPassword ()
	{
		final String oldPassword = editText_oldpassword.getText ().toString ();
		if (!isValidPassword (oldPassword))
		{ showToast("密码长度不得小于6位！"); 
		imageView_oldpwdtips.setImageResource (R.mipmap.edit_error);
		imageView_oldpwdtips.setVisibility (View.VISIBLE);
		// Tapping the error icon clears that field and hides the icon again; the listener is set
		// anew on each failed submit.
		imageView_oldpwdtips.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				editText_oldpassword.setText ("");
				imageView_oldpwdtips.setVisibility (View.INVISIBLE);
			}
		});
		}
		else
		{
			final String pwd = editText_pwd.getText ().toString ();
			if (!isValidPassword (pwd))
			{ showToast("密码长度不得小于6位！"); 
			imageView_pwdtips.setImageResource (R.mipmap.edit_error);
			imageView_pwdtips.setVisibility (View.VISIBLE);
			imageView_pwdtips.setOnClickListener (new View.OnClickListener ()
			{
				@Override
				public void onClick (View v)
				{
					editText_pwd.setText ("");
					imageView_pwdtips.setVisibility (View.INVISIBLE);
				}
			});
			}
			else if (!pwd.equals (editText_repwd.getText ().toString ()))
			{ showToast("两次密码输入不一致"); 
			// Reached only when the new password has a valid length; a mismatch with the repeated
			// entry is reported on the third icon.
			imageView_repwdtips.setImageResource (R.mipmap.edit_error);
			imageView_repwdtips.setVisibility (View.VISIBLE);
			imageView_repwdtips.setOnClickListener (new View.OnClickListener ()
			{
				@Override
				public void onClick (View v)
				{
					editText_repwd.setText ("");
					imageView_repwdtips.setVisibility (View.INVISIBLE);
				}
			});
			}
			else
			{
				// The token is read from MTApplication at submit time. Nothing is returned here,
				// and the screen stays open until one of the event handlers below acts.
				passwordPresenter.editPassword(MTApplication.token, oldPassword, pwd);
			}
		}
	}
	
	@Override public void onEventMainThread (MessageEvent event)
	{
		// Events with any other tag are ignored here and are not passed on to the base handler.
		if (event.getTag ().equals ("editPassword"))
		{
			super.onEventMainThread (event);
			finish ();
		}
	}
	
	@Override public void onEventMainThread (ErrorEvent event)
	{
		// Every ErrorEvent that reaches this activity flags the old-password field, whatever
		// request it came from.
		super.onEventMainThread (event);
		imageView_oldpwdtips.setImageResource (R.mipmap.edit_error);
		imageView_oldpwdtips.setVisibility (View.VISIBLE);
		imageView_oldpwdtips.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				editText_oldpassword.setText ("");
				imageView_oldpwdtips.setVisibility (View.INVISIBLE);
			}
		});
	}
	
	@OnClick (R.id.textView_forgetpwd) public void forgetPwd ()
	{
	    startActivity (new Intent (this, ForgetPwdActivity.class));
	}
	
	/**
	 * Accepts 6 to 20 characters inclusive: a 5-character entry fails, 6 and 20 pass, and 21
	 * fails.
	 */
	private boolean isValidPassword (String password) { return (password.length () >= 6 && password.length () <= 20); }
}
