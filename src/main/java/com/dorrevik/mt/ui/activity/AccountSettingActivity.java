/*
 * Account settings screen: it shows the cached user's avatar and nickname and opens the nickname
 * and password screens. Changing the avatar is a chain of steps. An action sheet picks camera or
 * gallery. onActivityResult rotates a camera photo upright in place and sends either image to
 * cropping. The cropped bitmap is written to head.jpg and uploaded. Events carry the chain on:
 * UploadEvent saves the new URL, the "setHeadImg" message reloads user info, and UserInfoEvent
 * stores the user and redraws. The avatar and a blurred copy are cached in MTApplication.storage
 * on background threads.
 */
package com.dorrevik.mt.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.user.UploadEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.ui.view.blur.BlurUtils;
import com.dorrevik.mt.ui.view.blurdialog.ActionSheetDialog;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.PhotoHelper;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountSettingActivity extends MTBaseActivity {

	@InjectView(R.id.relativeLayout_headimg)
	RelativeLayout relativeLayout_headimg;
	@InjectView(R.id.imageView_head)
	ImageView imageView_head;
	@InjectView(R.id.textView_nickname)
	TextView textView_nickname;
	@InjectView(R.id.relativeLayout_passwordsetting)
	RelativeLayout relativeLayout_passwordsetting;
	@InjectView(R.id.textView_split)
	TextView textView_split;

	/**
	 * Created in onCreate; used for the cached user, the upload, setHeadImg and the info reload.
	 */
	private UserPresenter accountPresenter;
	private User user;

	/**
	 * Last avatar shown or chosen; the caching thread in uploadHeadBitmap reads this field when it
	 * runs.
	 */
	private Bitmap headBitmap;
	/**
	 * MediaStore entry that the camera writes into. It is read back in onActivityResult and is
	 * kept across recreation through onSaveInstanceState.
	 */
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsetting);
		ButterKnife.inject(this);

		accountPresenter = new UserPresenter();
		// The camera's photo uri outlives a recreation while the camera app is in front.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// finish only schedules closing, so loadUser and showUserInfo below still run in this
		// call.
		if (!MTApplication.hasToken()) {
			finish();
		}
		// The cached user is reread each time the screen becomes visible, such as on return from
		// the nickname or password screen.
		loadUser();
		showUserInfo();
	}

	private void showUserInfo() {
		if (user != null) {
			// Users without a mobile number get the password row and its divider hidden; nothing
			// here shows them again.
			if (StringUtil.isEmpty(user.getMobile())) {
				relativeLayout_passwordsetting.setVisibility(View.GONE);
				textView_split.setVisibility(View.GONE);
			}
			updateNickname();
			refreshHead();
		}
	}

	private void loadUser() {
		user = accountPresenter.getCachedUser(MTApplication.token);
	}

	private void updateNickname() {
		if (user != null) {
			if (!StringUtil.isEmpty(user.getNickname())) {
				textView_nickname.setText(user.getNickname());
			} else {
				// An empty name clears any earlier text instead of leaving it in place.
				textView_nickname.setText("");
			}
		}
	}

	private void refreshHead() {
		loadHeadImage();
	}

	private void loadHeadImage() {
		if (user != null) {
			// A cached avatar is shown at once. uploadHeadBitmap overwrites this key, so a new
			// avatar appears here without a download.
			headBitmap = MTApplication.storage.getBitmap("cache_key_headimg");
			if (headBitmap != null) {
				imageView_head.setImageBitmap(headBitmap);
			} else {
				imageView_head.setImageResource(R.mipmap.defult_head);
			}

			// Downloads only on a cache miss when the user has a himg value.
			if (headBitmap == null && user.getHimg() != null) {
				MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(user.getHimg()),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							if (bitmap != null) {
								// The RGB_565 copy gives the blur its own bitmap, while the
								// original goes into the view and the cache.
								final Bitmap blurSource = bitmap.copy(Bitmap.Config.RGB_565, true);
								imageView_head.setImageBitmap(bitmap);
								new Thread() {
									@Override
									public void run() {
										super.run();
										// cache_key_headimg is what loadHeadImage reads next time;
										// the blurred version, radius 40, goes under a second key.
										MTApplication.storage.putBitmap("cache_key_headimg", bitmap);
										MTApplication.storage.putBitmap("cache_key_headblurimg", BlurUtils.blur(blurSource, 40, false));
									}
								}.start();
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});
			}
		}
	}

	@OnClick(R.id.imageView_back)
	public void back() {
		finish();
	}

	@OnClick(R.id.relativeLayout_nickname)
	public void nicknameSetting() {
		this.startActivity(new Intent(this, NicknameSettingActivity.class));
	}

	@OnClick(R.id.relativeLayout_headimg)
	public void headImageSetting() {
		showImageSourceDialog();
	}

	@OnClick(R.id.relativeLayout_passwordsetting)
	public void passwordSetting() {
		this.startActivity(new Intent(this, PasswordSettingActivity.class));
	}

	private void showImageSourceDialog() {
		new ActionSheetDialog(this)
			.builder()
			.setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// The time-based title names the new MediaStore image. The insert returns the
					// content Uri kept in photoUri.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
					String currentDate = dateFormat.format(new Date());
					ContentValues contentValues = new ContentValues();
					contentValues.put(MediaStore.Images.Media.TITLE, currentDate);
					photoUri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
					PhotoHelper.getInstance().takePhoto(AccountSettingActivity.this, photoUri);
				}
			})
			.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					PhotoHelper.getInstance()
						.pickFromGallery(AccountSettingActivity.this);
				}
			})
			.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request code 3 takes the same path as the camera result.
			if (requestCode == PhotoHelper.REQUEST_CAMERA
				|| requestCode == 3) {
				// 拍照，转向裁剪
				String path = getPathFromUri(photoUri);
				// Rotation is 0 unless EXIF says 90, 180 or 270. Only then is the file decoded,
				// turned and rewritten, so cropping sees an upright image.
				int rotation = readExifRotation(path);
				if (rotation != 0) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					bitmap = rotateBitmap(bitmap, rotation);
					saveBitmapToFile(bitmap, path);
				}
				// Cropping reads the content Uri, which still refers to the file just rewritten.
				Uri uri = photoUri;
				LogUtils.log("uri=" + uri);

				PhotoHelper.getInstance()
					.cropImage(this, uri);

			} else if (requestCode == PhotoHelper.REQUEST_GALLERY) {
				// 获取图片uri，转向裁剪
				Uri uri = data.getData();
				LogUtils.log("uri=" + uri);

				// The gallery Uri is turned into a file path and then into a file Uri for the crop
				// step.
				String path = PhotoHelper.getInstance().getImagePath(this, uri);
				PhotoHelper.getInstance()
					.cropImage(this, Uri.fromFile(new File(path)));

			} else if (requestCode == PhotoHelper.REQUEST_CROP) {
				// 获取裁剪后的图片，转向上传
				Bitmap bitmap = data.getParcelableExtra("data");
				// The crop returns its bitmap in the "data" extra; a null there ends in a toast
				// inside uploadHeadBitmap.
				uploadHeadBitmap(bitmap);
			}
		}
	}

	/**
	 * Reads the file path from the DATA column of the first row; gives null when the query returns
	 * no rows.
	 */
	private String getPathFromUri(Uri uri) {
		String [] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);

		String path = null;
		if (cursor.moveToFirst()) {
			int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(idx);
		}
		cursor.close();

		return path;
	}

	/**
	 * Orientation values other than the three rotations, including a missing tag, give 0. So does
	 * an IOException, and then no rotation is applied.
	 */
	private int readExifRotation(String path) {
		int rotate = 0;

		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotate;
	}

	/**
	 * Turns the bitmap by the given degrees; for example, 4000x3000 turned 90 becomes 3000x4000.
	 * On OutOfMemoryError the input comes back unchanged. The input is recycled only when a new
	 * bitmap was made, so callers must use the returned bitmap, never the argument.
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		Bitmap rotated = null;
		try {
			rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// fall back to the unrotated bitmap
		}
		if (rotated == null) {
			rotated = bitmap;
		}

		if (bitmap != rotated) {
			bitmap.recycle();
		}

		return rotated;
	}

	/**
	 * Rewrites the file as JPEG at quality 90. Errors are only printed, and an error after the
	 * delete leaves no file at path.
	 */
	private void saveBitmapToFile(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void uploadHeadBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			showToast("头像设置失败，请重新设置");
		} else {
			headBitmap = bitmap;
			// The upload starts before the cache write, and the blur copy is taken here on the
			// calling thread.
			saveAndUploadHead(headBitmap);
			final Bitmap blurSource = headBitmap.copy(Bitmap.Config.RGB_565, true);
			if (headBitmap != null) {
				new Thread() {
					@Override
					public void run() {
						super.run();
						// Caches the new avatar under the key loadHeadImage reads, with a blurred
						// copy under the second key.
						MTApplication.storage.putBitmap("cache_key_headimg", headBitmap);
						MTApplication.storage.putBitmap("cache_key_headblurimg", BlurUtils.blur(blurSource, 40, false));
					}
				}.start();
			} else {
				showToast("头像设置失败");
			}
		}
	}

	private void saveAndUploadHead(Bitmap bitmap) {
		// The loading indicator stays up on success until UserInfoEvent arrives; the failure
		// branches here and in the UploadEvent handler hide it.
		showLoading();
		// Each upload overwrites the same cache file, written as JPEG at quality 80.
		File targetFile = new File(getCacheDir(), "head.jpg");
		if (targetFile.exists()) {
			targetFile.delete();
		}
		try {
			targetFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(targetFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			accountPresenter.uploadImage(targetFile);
		} catch (IOException e) {
			hideLoading();
			showToast("头像上传失败");
			e.printStackTrace();
		}
	}

	public void onEventMainThread(UploadEvent event) {
		// An empty URL means the upload failed. Otherwise the URL is set on the account, and the
		// chain continues with the "setHeadImg" message.
		if (StringUtil.isEmpty(event.getUrl())) {
			hideLoading();
			showToast("头像上传失败");
		} else {
			showToast("头像设置成功");
			accountPresenter.setHeadImg(MTApplication.token, event.getUrl());
		}
	}

	@Override
	public void onEventMainThread(MessageEvent event) {
		// Only the "setHeadImg" tag starts the user info reload; every other tag goes to the base
		// class.
		if (event.getTag().equals("setHeadImg")) {
			accountPresenter.loadUserInfo(MTApplication.token);
		} else {
			super.onEventMainThread(event);
		}
	}

	public void onEventMainThread(UserInfoEvent event) {
		hideLoading();
		user = event.getUser();
		// Also stored application-wide, so other code reading MTApplication.user gets the updated
		// user.
		MTApplication.user = user;
		showUserInfo();
	}
}
