/*
 * Runs the app's main screen. Four tab fragments share one content container; switching hides the
 * current one and adds or shows the next. A side menu slides in and out under a Rebound spring.
 * onCreate binds the views, wires clicks, builds the fragments and the spring, and onStart then
 * adds the home fragment once and refreshes the logout entry. onClick switches tabs, opens other
 * activities or starts presenter calls, and the onEventMainThread overloads take the results, hide
 * the loading indicator and hand the data to the matching fragment. The static giftboxId and the
 * logoutPending flag carry state from a click to the event that answers it.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.articles.ArticlesListEvent;
import com.dorrevik.mt.presenter.event.articles.DailyEvent;
import com.dorrevik.mt.presenter.event.category.CategoryEvent;
import com.dorrevik.mt.presenter.event.goods.GoodsListEvent;
import com.dorrevik.mt.presenter.event.newbanner.NewbannerEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.model.newbanner.Newbanner;
import com.dorrevik.mt.presenter.newbanner.NewbannerPresenter;
import com.dorrevik.mt.ui.fragment.CommunityFragment;
import com.dorrevik.mt.ui.fragment.HomeFragment;
import com.dorrevik.mt.ui.fragment.MineFragment;
import com.dorrevik.mt.ui.fragment.ShopFragment;
import com.dorrevik.mt.util.NavigationBarUtil;
import com.dorrevik.mt.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主Activity
 */
public class Main3Activity extends MTBaseActivity implements View.OnClickListener {
	
	/**
	 * Empty until a gift box id is known. getGiftboxId fills it from the cached banner and the
	 * NewbannerEvent handler from a fresh one. Being static, it outlives this activity instance,
	 * and it is parsed to an int when the gift box button is tapped.
	 */
	public static String giftboxId="";

	// --------------------------------------- 控件定义 -----------------------------------------
	private ImageView imageViewHome;
	private ImageView imageViewShop;
	private ImageView imageViewDorrevik;
	private ImageView imageViewComm;
	private ImageView imageViewMine;

	/**
	 * Full-screen overlay behind the menu. Its alpha follows the spring, and it is set INVISIBLE
	 * once the menu is fully closed so taps reach the content again.
	 */
	private LinearLayout linearLayoutMenu;
	/**
	 * The panel that actually slides; its x position is driven from the spring value times
	 * menuWidth.
	 */
	private RelativeLayout relativeLayoutMenu;
	private LinearLayout linearLayoutGuide;
	private LinearLayout linearLayoutContact;
	private LinearLayout linearLayoutCollect;
	private LinearLayout linearLayoutShare;
	private LinearLayout linearLayoutLogout;
	private TextView textViewLogoutDivider;
	private TextView textViewEmpty;
	// --------------------------------------- 变量定义 -----------------------------------------

	private Spring spring;

	/**
	 * Obtains the spring system through its factory; the spring that drives the side
	 * menu is created from it in initSpring.
	 */
	private final SpringSystem springSystem = SpringSystem.create();
	private Fragment currentFragment;
	private HomeFragment homeFragment;
	private ShopFragment shopFragment;
	private CommunityFragment articleFragment;
	private MineFragment mineFragment;
	private UserPresenter userPresenter;
	/**
	 * Stays 0 until the first spring update, which reads the panel's width once; later updates
	 * reuse that width.
	 */
	private int menuWidth = 0;
	private int selectedTabId;
	/**
	 * Static, so it is shared by every instance of this screen. The first back press sets it and a
	 * timer clears it 2000 ms later; a second press inside that window exits.
	 */
	private static Boolean backPressedOnce = false;
	/**
	 * True from the logout request until its reply. It lets an ErrorEvent arriving in that window
	 * still clear the local login.
	 */
	private boolean logoutPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are not restored from a saved state: initFragments makes new ones and
		// onStart adds the home tab, so restored ones would stay on screen beside them.
		super.onCreate(null);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Transparent bars are only set on API 21 or later, where setStatusBarColor and
		// setNavigationBarColor exist, and only when NavigationBarUtil reports no navigation bar.
		if (!NavigationBarUtil.hasNavigationBar(this)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 解决某些手机虚拟按键
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// These layout flags let the content draw under the status and navigation bars, which
			// the transparent colours below then reveal.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_main3);
		// Order matters: setListeners needs the views from bindViews, and the spring listener
		// reads relativeLayoutMenu and linearLayoutMenu.
		userPresenter = new UserPresenter();
		bindViews();
		setListeners();
		initFragments();
		initSpring();
	}

	private void bindViews() {
		imageViewHome = (ImageView) findViewById(R.id.imageView_home);
		imageViewShop = (ImageView) findViewById(R.id.imageView_shop);
		imageViewDorrevik = (ImageView) findViewById(R.id.imageView_dorrevik);
		imageViewComm = (ImageView) findViewById(R.id.imageView_comm);
		imageViewMine = (ImageView) findViewById(R.id.imageView_mine);
		linearLayoutMenu = (LinearLayout) findViewById(R.id.linearLayout_menu);
		relativeLayoutMenu = (RelativeLayout) findViewById(R.id.relativeLayout_menu);
		linearLayoutGuide = (LinearLayout) findViewById(R.id.linearLayout_guide);
		linearLayoutContact = (LinearLayout) findViewById(R.id.linearLayout_contact);
		linearLayoutCollect = (LinearLayout) findViewById(R.id.linearLayout_collect);
		linearLayoutShare = (LinearLayout) findViewById(R.id.linearLayout_share);
		linearLayoutLogout = (LinearLayout) findViewById(R.id.linearLayout_logout);
		textViewLogoutDivider = (TextView) findViewById(R.id.textView_logoutdiver);
		textViewEmpty = (TextView) findViewById(R.id.textView_empty);
	}

	private void setListeners() {
		imageViewHome.setOnClickListener(this);
		imageViewShop.setOnClickListener(this);
		imageViewDorrevik.setOnClickListener(this);
		imageViewComm.setOnClickListener(this);
		imageViewMine.setOnClickListener(this);
		// 拦截菜单区域的点击
		linearLayoutMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		linearLayoutGuide.setOnClickListener(this);
		linearLayoutContact.setOnClickListener(this);
		linearLayoutCollect.setOnClickListener(this);
		linearLayoutShare.setOnClickListener(this);
		linearLayoutLogout.setOnClickListener(this);
		textViewEmpty.setOnClickListener(this);
	}

	/**
	 * INVISIBLE rather than GONE, so the menu keeps its layout whether or not a user is logged in.
	 * Called on each onStart and after logout.
	 */
	private void updateLogoutVisibility() {
		if (MTApplication.hasToken()) {
			linearLayoutLogout.setVisibility(View.VISIBLE);
			textViewLogoutDivider.setVisibility(View.VISIBLE);
		} else {
			linearLayoutLogout.setVisibility(View.INVISIBLE);
			textViewLogoutDivider.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only creates the fragments; home is added in onStart and each other tab is added on its
	 * first switchFragment.
	 */
	private void initFragments() {
		homeFragment = new HomeFragment();
		shopFragment = new ShopFragment();
		articleFragment = new CommunityFragment();
		mineFragment = new MineFragment();
	}

	private void initSpring() {
		spring = springSystem.createSpring();
		// Tension 80 and friction 11 are given in Origami units and converted by the factory
		// method.
		SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(80, 11);
		spring.setSpringConfig(springConfig);
		spring.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				// The width is read here rather than in onCreate because the panel has not been
				// laid out there and would report 0.
				if (menuWidth == 0) {
					menuWidth = relativeLayoutMenu.getWidth();
				}
				// whole moving
				if (spring.getEndValue() == 1) {
					// The panel sits at menuWidth times (value - 1). With menuWidth 600, value 0
					// gives -600 (fully off screen to the left), 0.5 gives -300 and 1 gives 0
					// (fully shown).
					float offset = (float) (menuWidth * (spring.getCurrentValue() - 1));
					relativeLayoutMenu.setX(offset);
				}

				// 菜单关闭动画结束后，让主内容的外围LayoutLayout消失，点击才可以生效
				if (spring.getEndValue() == 0) {
					float offset = (float) (menuWidth * (spring.getCurrentValue() - 1));
					relativeLayoutMenu.setX(offset);

					// Relies on the spring value reaching exactly 0 at rest. Until then the
					// overlay stays visible and keeps absorbing taps.
					if (spring.getCurrentValue() == 0) {
						linearLayoutMenu.setVisibility(View.INVISIBLE);
					}
				}

				// Fades the overlay with the same value: transparent at 0, opaque at 1.
				linearLayoutMenu.setAlpha((float) (spring.getCurrentValue()));
			}
		});
	}

	public void showMenu() {
		// The overlay is made visible before the spring starts, so the slide-in and fade are seen
		// from the first frame.
		linearLayoutMenu.setVisibility(View.VISIBLE);
		spring.setEndValue(1.0);
	}
	
	public void hideMenu(){
		spring.setEndValue(0);
	}

	/**
	 * Fragments are only hidden, never removed, so each keeps its state between visits. from must
	 * be the fragment on screen, and a switch to the current fragment does nothing.
	 */
	private void switchFragment(Fragment from, Fragment to) {
		if (currentFragment != to) {
			currentFragment = to;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.relativeLayout_content, to)
						.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Guards against re-adding home on later onStart calls, such as returning from another
		// activity, which would also reset the tab selection.
		if (currentFragment == null && !homeFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.relativeLayout_content, homeFragment).commit();
			currentFragment = homeFragment;
			updateTabSelection(imageViewHome);
		}
		updateLogoutVisibility();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_empty: // 空白处点击，隐藏菜单
			hideMenu();
			break;
		case R.id.imageView_home: // 主页
			switchFragment(currentFragment, homeFragment);
			updateTabSelection(v);
			break;
		case R.id.imageView_shop: // 购物
			switchFragment(currentFragment, shopFragment);
			updateTabSelection(v);
			break;
		case R.id.imageView_dorrevik: // 每日美物				
			// Returns -1 while the id is unknown. In that case getGiftboxId has already started a
			// banner load, and a later tap uses the id that NewbannerEvent stores.
			int giftboxId = getGiftboxId();
			if(giftboxId!=-1){
				Intent intent = new Intent(this, GiftBoxActivity.class);
				intent.putExtra("giftboxId", giftboxId);
				startActivity(intent);
			}

			break;
		case R.id.imageView_comm: // 社区
			switchFragment(currentFragment, articleFragment);
			updateTabSelection(v);
			// loadData runs on every tap of this tab, even when the community tab is already
			// showing.
			articleFragment.loadData();
			break;
		case R.id.imageView_mine: // 我的
			switchFragment(currentFragment, mineFragment);
			updateTabSelection(v);
			break;
		case R.id.linearLayout_guide: // 购物指南
			startActivity(new Intent(this, ShoppingGuideActivity.class));
			hideMenu();
			break;
		case R.id.linearLayout_contact: // 门店联系方式
			startActivity(new Intent(this, ContactActivity.class));
			hideMenu();
			break;
		case R.id.linearLayout_collect: // 我的收藏
			// Favourites and shares need a token; without one the login prompt opens instead, and
			// the menu closes either way.
			if (!MTApplication.hasToken()) {
				openLoginPrompt();
			} else {
				startActivity(new Intent(this, MyLikeActivity.class));
			}
			hideMenu();
			break;
		case R.id.linearLayout_share: // 我的分享
			if (!MTApplication.hasToken()) {
				openLoginPrompt();
			} else {
				startActivity(new Intent(this, ShareInsActivity.class));
			}
			hideMenu();
			break;
		case R.id.linearLayout_logout: // 注销
			// The outcome comes back either as a MessageEvent tagged "logout" or, while
			// logoutPending is set, as an ErrorEvent. Both clear the login.
			showLoading();
			userPresenter.logout(MTApplication.token);
			logoutPending = true;
			break;

		default:
			break;
		}
		
	}

	/**
	 * Tries the static field first, then the cached banner, and only then starts a network load.
	 * Example: with giftboxId "" and a cached gift box id "12", the field becomes "12" and 12 is
	 * returned; with neither, loading is shown and -1 comes back.
	 */
	private int getGiftboxId() {
		Newbanner cached = new NewbannerPresenter().getCachedNewbanner(MTApplication.token);
		if (StringUtil.isEmpty(giftboxId) && cached != null && cached.getGiftbox() != null) {
			giftboxId = cached.getGiftbox().getId();
		}
		int id;
		if (StringUtil.isEmpty(giftboxId)) {
			showLoading();
			new NewbannerPresenter().loadNewbanner(MTApplication.token);
			id=-1;
		} else {
			id = Integer.parseInt(giftboxId);
		}
		return id;
	}

	/**
	 * Only the four tab images are cleared. The gift box button opens an activity and never takes
	 * the selection.
	 */
	private void updateTabSelection(View v) {
		imageViewHome.setSelected(false);
		imageViewShop.setSelected(false);
		imageViewComm.setSelected(false);
		imageViewMine.setSelected(false);
		v.setSelected(true);
		selectedTabId = v.getId();
	}

	private void openLoginPrompt() {
		startActivity(new Intent(this, LoginPromptActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (linearLayoutMenu.getVisibility() == View.VISIBLE) {
				hideMenu();
			} else {
				handleBackPress();
			}
		}
		// Returns false even for the back key; the press is not tracked without super.onKeyDown,
		// so Activity.onKeyUp does not go on to onBackPressed and the screen stays.
		return false;
	}

	/**
	 * First press shows the toast and arms the 2000 ms window. The TimerTask resets the flag on
	 * the timer's own thread, not the UI thread. A press within the window finishes the activity
	 * and ends the process.
	 */
	private void handleBackPress() {
		if (!backPressedOnce) {
			backPressedOnce = true;
			showToast("再按一次退出程序");
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	// --------------------------------------- 处理事件 -----------------------------------------
	public void onEventMainThread(UserInfoEvent event) {
		MTApplication.user = event.getUser();
		hideLoading();
		mineFragment.refreshData();
	}

	@Override
	public void onEventMainThread(MessageEvent event) {
		// "logout" is a successful logout; "cache_key_headblurimg" only needs the mine tab
		// redrawn. Any other tag goes to the base handler.
		if (event.getTag().equals("logout")) {
			logoutPending = false;
			MTApplication.clearLogin();
			updateLogoutVisibility();
			hideLoading();
			mineFragment.refreshData();
		} else if (event.getTag().equals("cache_key_headblurimg")) {
			mineFragment.refreshData();
		} else {
			super.onEventMainThread(event);
		}
	}

	@Override
	public void onEventMainThread(ErrorEvent event) {
		// A failed logout still clears the local login, so the user ends logged out either way.
		// The error then also reaches the base handler.
		if (logoutPending) {
			logoutPending = false;
			MTApplication.clearLogin();
			updateLogoutVisibility();
			hideLoading();
			mineFragment.refreshData();
		}
		super.onEventMainThread(event);
	}

	/**
	 * Each of these result handlers hides the loading indicator first, then passes the data to the
	 * fragment that shows it.
	 */
	public void onEventMainThread(ArticlesListEvent event) {
		hideLoading();
		articleFragment.setArticles(event.getArticleList());
	}

	public void onEventMainThread(CategoryEvent event) {
		hideLoading();
		articleFragment.setCategories(event.getCategory().getChildren());
	}

	public void onEventMainThread(NewbannerEvent event) {
		hideLoading();
		// A banner without a gift box leaves any earlier giftboxId in place.
		if (event.getNewbanner().getGiftbox() != null) {
			giftboxId = event.getNewbanner().getGiftbox().getId();
		}
		homeFragment.setBanner(event.getNewbanner());
	}

	public void onEventMainThread(DailyEvent event) {
		hideLoading();
		homeFragment.setDaily(event.getDaily());
	}
	
	public void onEventMainThread(GoodsListEvent event) {
		hideLoading();
		shopFragment.setGoods(event.getGoodsList());
	}

}
