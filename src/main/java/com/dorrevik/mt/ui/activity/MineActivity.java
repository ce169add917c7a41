/*
 * Shows the account screen: the user's name, coupon and point counts, an avatar over a blurred
 * backdrop, links to account pages, and logout. onStart asks UserPresenter for user info when
 * MTApplication has a token; the reply arrives as a UserInfoEvent that stores the user and calls
 * refreshUi, which onResume also calls. Changing the avatar runs camera or gallery, then crop,
 * then saveHeadBitmap uploads the file, an UploadEvent triggers setHeadImg, and a "setHeadImg"
 * MessageEvent reloads the user info. Avatar bitmaps are cached in MTApplication.storage under two
 * keys by background threads, which then post a MessageEvent so the images are redrawn on the main
 * thread.
 */
package com.dorrevik.mt.ui.activity;

import android.app.Activity;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.PhotoHelper;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.user.UploadEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.ui.common.AppUrls;
import com.dorrevik.mt.ui.view.CircleImageView;
import com.dorrevik.mt.ui.view.blur.BlurUtils;
import com.dorrevik.mt.ui.view.blurdialog.ActionSheetDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MineActivity extends MTBaseActivity {

	@InjectView(R.id.imageView_headbg)
	ImageView imageView_headbg;
	@InjectView(R.id.textView_username)
	TextView textView_username;
	@InjectView(R.id.textView_couponmun)
	TextView textView_couponmun;
	@InjectView(R.id.textView_integral)
	TextView textView_integral;
	@InjectView(R.id.textView_logout)
	TextView textView_logout;

	/**
	 * Looked up by hand in onCreate because the imageView_head id is bound only to the setHead
	 * click, not to a field.
	 */
	CircleImageView headView;
	private UserPresenter userPresenter;
	/**
	 * Null until a UserInfoEvent arrives and again after logout; promptLoginIfNeeded and setHead treat
	 * null as signed out, even when MTApplication reports a login.
	 */
	private User user;
	/**
	 * The plain avatar, read from the storage cache or set from a crop result. When it is null the
	 * default head drawable is shown.
	 */
	private Bitmap headBitmap;
	/**
	 * The blurred copy of the avatar used as the header backdrop; when null, bg_mine_top is shown.
	 */
	private Bitmap headBlurBitmap;

	private View rootView;
	/**
	 * The MediaStore row created before the camera starts. The camera writes into it, and
	 * onActivityResult reads it back, so it must survive until that result arrives.
	 */
	private Uri cameraImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_mine,
				null);
		setContentView(rootView);
		// Must come after setContentView, because the Finder searches the content view for the
		// ids.
		ButterKnife.inject(this);
		headView = (CircleImageView) findViewById(R.id.imageView_head);
		userPresenter = new UserPresenter();
		// The camera's photo uri outlives a recreation while the camera app is in front.
		if (savedInstanceState != null) {
			cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
		}
		if (!MTApplication.hasToken()) {
			textView_logout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraImageUri", cameraImageUri);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// With a token the screen is drawn again once the UserInfoEvent arrives; without one there
		// is nothing to fetch, so it redraws right away.
		if (MTApplication.hasToken()) {
			loadUserInfo();
		} else {
			refreshUi();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUi();
	}

	/**
	 * Redraws everything from the token state and user. The counts are "0" when signed out or
	 * before user has loaded. For example, a coupon_count of 3 gives "3 个". Each span covers only
	 * the last character, the unit sign, and sets it to 14 pixels.
	 */
	private void refreshUi() {
		// Hiding first and then showing leaves the logout view visible exactly when a token
		// exists.
		textView_logout.setVisibility(View.INVISIBLE);
		if (MTApplication.hasToken()) {
			textView_logout.setVisibility(View.VISIBLE);
		}
		updateHeadImages();
		updateUsername();
		String couponMun = "";
		String integralMun = "";
		if (!MTApplication.hasToken()) {
			couponMun = couponMun + "0";
			integralMun = integralMun + "0";
		} else {
			if (user != null) {
				couponMun = couponMun + user.getCoupon_count();
				integralMun = integralMun + user.getIntegral();
			} else {
				couponMun = couponMun + "0";
				integralMun = integralMun + "0";
			}
		}
		couponMun = couponMun + " 个";
		integralMun = integralMun + " 分";
		Spannable spannableCouponMun = new SpannableString(couponMun);
		spannableCouponMun.setSpan(new AbsoluteSizeSpan(14),
				couponMun.length() - 1, couponMun.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView_couponmun.setText(spannableCouponMun);

		Spannable spannableIntegralMun = new SpannableString(integralMun);
		spannableIntegralMun.setSpan(new AbsoluteSizeSpan(14),
				integralMun.length() - 1, integralMun.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView_integral.setText(spannableIntegralMun);

	}

	/**
	 * loadHeadImages first reloads both bitmaps from the cache. On a miss it starts a download, so
	 * this pass shows the defaults and the later MessageEvent calls this method again to show the
	 * result.
	 */
	private void updateHeadImages() {
		if (MTApplication.hasToken()) {
			loadHeadImages();
			if (headBitmap != null) {
				headView.setImageBitmap(headBitmap);
			} else {
				headView.setImageResource(R.mipmap.defult_head);
			}
			if (headBlurBitmap != null) {
				imageView_headbg.setImageBitmap(headBlurBitmap);
			} else {
				imageView_headbg.setImageResource(R.mipmap.bg_mine_top);
			}
		} else {
			headView.setImageResource(R.mipmap.defult_head);
			imageView_headbg.setImageResource(R.mipmap.bg_mine_top);
		}
	}

	/**
	 * The answer comes back as a UserInfoEvent, handled by onEventMainThread.
	 */
	private void loadUserInfo() {
		userPresenter.loadUserInfo(MTApplication.token);
	}

	/**
	 * Also publishes the user globally through MTApplication.user before redrawing.
	 */
	public void onEventMainThread(UserInfoEvent userInfoEvent) {
		user = userInfoEvent.getUser();
		MTApplication.user = user;
		refreshUi();
	}

	/**
	 * Signed out, the name area becomes a login button. With a token but no loaded user it is left
	 * unchanged. A null nickname falls back to the mobile number, while an empty nickname is shown
	 * as is.
	 */
	private void updateUsername() {
		if (!MTApplication.hasToken()) {
			textView_username.setText(getResources()
					.getString(R.string.login));
			textView_username
					.setBackgroundResource(R.drawable.bg_square);
			textView_username.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoLogin();
				}
			});
		} else {
			if (user != null) {
				textView_username.setOnClickListener(null);
				textView_username.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				if (user.getNickname() == null) {
					textView_username.setText(user.getMobile());
				} else {
					textView_username.setText(user.getNickname());
				}
			}
		}
	}

	@OnClick(R.id.imageView_back)
	public void back() {
		finish();
	}

	/**
	 * The camera item inserts an empty MediaStore image titled with the current time to the
	 * second. It keeps that uri in cameraImageUri before launching the camera, because
	 * onActivityResult later reads the photo from it.
	 */
	@OnClick(R.id.imageView_head)
	public void setHead() {
		if (user == null) {
			gotoLogin();
		} else {
			new ActionSheetDialog(this)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									String fileName = new SimpleDateFormat(
											"yyyy_MM_dd_HH_mm_ss")
											.format(new Date());
									ContentValues values = new ContentValues();
									values.put(MediaStore.Images.Media.TITLE,
											fileName);

									cameraImageUri = getContentResolver()
											.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													values);
									PhotoHelper.getInstance().takePhoto(
											MineActivity.this, cameraImageUri);
								}
							})
					.addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									PhotoHelper.getInstance().pickFromGallery(
											MineActivity.this);
								}
							}).show();
		}
	}

	/**
	 * Does nothing without a user. The download starts only when the cached head bitmap is missing
	 * and the user has a himg. Once loaded, a mutable RGB_565 copy is made on the calling thread
	 * for blurring. A background thread then caches the original and its blur, radius 40, and
	 * posts the cache key as a MessageEvent tag, so updateHeadImages reads the cache again. A
	 * failed or cancelled load leaves the defaults in place.
	 */
	private void loadHeadImages() {
		if (user != null) {
			headBitmap = MTApplication.storage.getBitmap("cache_key_headimg");
			headBlurBitmap = MTApplication.storage.getBitmap("cache_key_headblurimg");
			if (headBitmap == null) {
				if (user.getHimg() != null) {
					MTApplication.imageLoader.loadImage(ImageUrlBuilder
							.resolveUrl(user.getHimg()),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String s, View view) {

								}

								@Override
								public void onLoadingFailed(String s, View view,
										FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(final String s,
										View view, final Bitmap loadedImage) {
									if (loadedImage != null) {
										final Bitmap blurSource = loadedImage
												.copy(Bitmap.Config.RGB_565, true);
										new Thread() {
											@Override
											public void run() {
												super.run();
												MTApplication.storage.putBitmap(
														"cache_key_headimg",
														loadedImage);
												MTApplication.storage
														.putBitmap("cache_key_headblurimg",
																BlurUtils
																		.blur(blurSource,
																				40,
																				false));
												MTApplication.eventBus
														.post(new MessageEvent(
																"",
																"cache_key_headblurimg"));
											}
										}.start();
									}
								}

								@Override
								public void onLoadingCancelled(String s,
										View view) {

								}
							});
				}
			}
		}
	}

	/**
	 * Only RESULT_OK results are handled. Request code 3 takes the same path as the camera.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			// photo taken with the camera
			case PhotoHelper.REQUEST_CAMERA:
			case 3:
				// Resolves the camera uri to a file path. If EXIF reports a rotation, for example
				// ORIENTATION_ROTATE_90 giving 90, the file is rewritten upright before the crop
				// reads it from the same uri.
				String photopath = getImagePath(cameraImageUri);
				int degree = readExifRotation(photopath);
				if (degree != 0) {
					Bitmap bm = BitmapFactory.decodeFile(photopath);
					bm = rotateBitmap(bm, degree);
					saveBitmapToFile(bm, photopath);
				}
				uri = cameraImageUri;
				LogUtils.debug("uri=" + uri);
				PhotoHelper.getInstance().cropImage(this, uri);
				break;
			// photo picked from the gallery
			case PhotoHelper.REQUEST_GALLERY:
				// Turns the gallery's uri into a file uri through the path PhotoHelper resolves,
				// and crops that file.
				uri = data.getData();
				LogUtils.debug("uri=" + uri);
				String path = PhotoHelper.getInstance().getImagePath(this, uri);
				uri = Uri.fromFile(new File(path));
				PhotoHelper.getInstance().cropImage(this, uri);
				break;

			// cropped head image
			case PhotoHelper.REQUEST_CROP:
				// The crop returns the bitmap in the "data" extra. It is saved and uploaded first,
				// then cached and blurred off the main thread, as in loadHeadImages.
				headBitmap = data.getParcelableExtra("data");
				if (headBitmap != null) {
					saveHeadBitmap(headBitmap);
					final Bitmap blurSource = headBitmap.copy(Bitmap.Config.RGB_565, true);
					new Thread() {
						@Override
						public void run() {
							super.run();
							MTApplication.storage.putBitmap("cache_key_headimg",
									headBitmap);
							MTApplication.storage.putBitmap("cache_key_headblurimg",
									BlurUtils.blur(blurSource, 40, false));
							MTApplication.eventBus.post(new MessageEvent("",
									"cache_key_headblurimg"));
						}
					}.start();
				} else {
					showToast("头像设置失败");
				}
				break;
			}
		}
	}

	// 获得照片的地址
	private String getImagePath(Uri uri) {
		// Reads the MediaStore DATA column of the first row and returns null when the query finds
		// no row.
		String srcPath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor.moveToFirst()) {
			int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			srcPath = cursor.getString(columnIndex);
		}
		cursor.close();
		return srcPath;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, or an IOException
	 * while reading, gives 0, so the photo is not rotated.
	 */
	private int readExifRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;

			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * If createBitmap runs out of memory, the unrotated input is returned. The input is recycled
	 * only when a new bitmap replaced it.
	 */
	private Bitmap rotateBitmap(Bitmap bm, int degree) {
		Bitmap returnBm = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/**
	 * Replaces the file with a JPEG at quality 90. Write errors are only printed, which leaves the
	 * old file deleted or partly written.
	 */
	private void saveBitmapToFile(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes cacheDir/head.jpg as JPEG at quality 80 and only then starts the upload. The upload's
	 * result comes back as an UploadEvent. If writing fails, the upload is skipped.
	 */
	private void saveHeadBitmap(Bitmap bitmap) {
		File file = new File(getCacheDir(), "head.jpg");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			userPresenter.uploadImage(file);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * An empty url counts as a failed upload. Otherwise the new url is sent with setHeadImg, whose
	 * completion comes back as the "setHeadImg" MessageEvent that reloads the user info.
	 */
	public void onEventMainThread(UploadEvent uploadEvent) {
		if (StringUtil.isEmpty(uploadEvent.getUrl())) {
			showToast("头像上传失败");
		} else {
			userPresenter.setHeadImg(MTApplication.token,
					uploadEvent.getUrl());
		}
	}

	@OnClick(R.id.linearLayout_mycoupon)
	public void myCoupon() {
		if (!promptLoginIfNeeded()) {
			Intent intent = new Intent(this, MyCouponActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.linearLayout_myintegral)
	public void myIntegral() {
		if (!promptLoginIfNeeded()) {
			showToast("积分商城即将开放，敬请期待！");
		}
	}

	@OnClick(R.id.relativeLayout_fuli)
	public void shareInstruction() {
		if (!promptLoginIfNeeded()) {
			Intent intent = new Intent(this, ShareInsActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.relativeLayout_mine)
	public void accountSetting() {
		if (!promptLoginIfNeeded()) {
			Intent intent = new Intent(this, AccountSettingActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.relativeLayout_order)
	public void myOrders() {
		if (!promptLoginIfNeeded()) {
			Intent intent = new Intent(this, MyOrderActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.relativeLayout_address)
	public void addressManager() {
		if (!promptLoginIfNeeded()) {
			Intent intent = new Intent(this, AddManagerActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.relativeLayout_archives)
	public void archives() {
		if (!promptLoginIfNeeded()) {
			Intent intent = new Intent(this, ArchivesActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.relativeLayout_about)
	public void aboutDorrevik() {
		// The only entry that works without a login check.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", "关于示例应用");
		intent.putExtra("url", AppUrls.aboutUrl);
		startActivity(intent);
	}

	@OnClick(R.id.textView_logout)
	public void logout() {
		// Completion comes back as a "logout" MessageEvent.
		userPresenter.logout(MTApplication.token);
	}

	@Override
	public void onEventMainThread(MessageEvent event) {
		if (event.getTag().equals("cache_key_headblurimg")) {
			updateHeadImages();
		} else if (event.getTag().equals("setHeadImg")) {
			userPresenter.loadUserInfo(MTApplication.token);
		} else if (event.getTag().equals("logout")) {
			// Logout lets the base class handle the event first, then clears login state, the
			// loaded user included, and redraws.
			super.onEventMainThread(event);
			MTApplication.clearLogin();
			user = null;
			refreshUi();
		}
	}

	/**
	 * Returns true when it has opened the login prompt, so callers go on only when it returns
	 * false. It checks the loaded user rather than the token.
	 */
	private boolean promptLoginIfNeeded() {
		if (user == null) {
			gotoLogin();
			return true;
		}
		return false;
	}

	private void gotoLogin() {
		startActivity(new Intent(this, LoginPromptActivity.class));
	}
}
