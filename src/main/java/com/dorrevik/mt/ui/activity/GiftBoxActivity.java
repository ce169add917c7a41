/*
 * Runs the gift-box builder screen, where the user fills each product category of a box up to its
 * limit and then moves on to checkout. onStart asks GiftboxPresenter for the box detail, and
 * onEventMainThread receives it and builds the static GiftBoxProductCache held in selection. Every
 * add, remove, default fill and clear goes through that cache, which all the page, count and
 * chosen-list refresh methods read. The choosedCount field is kept in step by hand for the badge.
 * The chosen products are handed to the presenter on pause and before leaving for the purchase or
 * login screen.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.dorrevik.mt.util.GiftBoxProductCache;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.presenter.event.giftbox.GiftboxDetailEvent;
import com.dorrevik.mt.presenter.giftbox.GiftboxPresenter;
import com.dorrevik.mt.presenter.model.giftbox.ChooseGiftboxInfo;
import com.dorrevik.mt.presenter.model.giftbox.GiftBoxDetail;
import com.dorrevik.mt.presenter.model.giftbox.Giftbox;
import com.dorrevik.mt.presenter.model.giftbox.Pageagelist;
import com.dorrevik.mt.presenter.model.giftbox.Productlist;
import com.dorrevik.mt.ui.adapter.GiftBoxChoosedAdapter;
import com.dorrevik.mt.ui.adapter.GiftBoxGoodsAdapter;
import com.dorrevik.mt.ui.adapter.GiftBoxVPAdapter;
import com.dorrevik.mt.ui.adapter.GiftboxTagAdapter;
import com.dorrevik.mt.ui.adapter.RecycleItemClickListener;
import com.dorrevik.mt.ui.common.ChoosedGoodsInfo;
import com.dorrevik.mt.ui.view.ChoosedLayoutManager;
import com.dorrevik.mt.ui.view.util.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftBoxActivity extends MTBaseActivity {

    /**
     * Created in onCreate and created again in loadDetail if it is null, so a detail request
     * always has a presenter.
     */
    private GiftboxPresenter presenter;
    /**
     * Stays null until the detail event arrives; loadDetail uses that to request the detail only
     * once per instance.
     */
    private GiftBoxDetail detail;
    private Giftbox giftbox;
    /**
     * Holds -1 when the intent carries no "giftboxId" extra, and loadDetail then makes no request.
     */
    private int giftboxId;
    /**
     * Public and static, so it is shared beyond this instance; showDetail replaces it with a new
     * cache built from each detail it receives.
     */
    public static GiftBoxProductCache selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews looks up its views, and findViews must run
        // before bindListeners attaches listeners to them.
        setContentView(R.layout.activity_giftbox);
        presenter = new GiftboxPresenter();
        findViews();
        bindListeners();
        readIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible again, but loadDetail only sends a request
        // while no detail has been received.
        loadDetail();
    }

    private ImageView backImage;
    private TextView ruleText;
    private RecyclerView tagsRecycler;                  //产品分类列表
    private ViewPager viewPager;
    private ImageView bottomImage;
    private TextView countText;                         //选中商品数量
    private TextView totalPriceText;                    //当前配置的总价格
    private TextView okText;                            //推荐组合or确认组合 btn
    private TextView tipsText;                          //tips

    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private LinearLayout tagsLayout;
    private RelativeLayout tipsLayout;

    private void findViews() {
        backImage = (ImageView) findViewById(R.id.imageView_back);
        ruleText = (TextView) findViewById(R.id.textView_guize);
        tagsRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        bottomImage = (ImageView) findViewById(R.id.imageView_giftbox_bottom);
        countText = (TextView) findViewById(R.id.textView_pcount);
        totalPriceText = (TextView) findViewById(R.id.textView_totalprice);
        okText = (TextView) findViewById(R.id.textView_ok);
        tipsText = (TextView) findViewById(R.id.textView_tips);
        topLayout = (RelativeLayout) findViewById(R.id.relativeLayout_top);
        bottomLayout = (RelativeLayout) findViewById(R.id.relativeLayout_bottom);
        tagsLayout = (LinearLayout) findViewById(R.id.linearLayout_tags);
        tipsLayout = (RelativeLayout) findViewById(R.id.relativeLayout_tips);
        choosedLayout = (LinearLayout) findViewById(R.id.linearLayout_choosedlist);
        // The listener does nothing, but setting one makes the panel clickable, so taps on it do
        // not fall through to the views beneath.
        choosedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        clearText = (TextView) findViewById(R.id.textView_clearbox);
        choosedRecycler = (RecyclerView) findViewById(R.id.recyclerView_choosed);
        // The chosen-goods list uses the app's ChoosedLayoutManager rather than a stock one.
        choosedLayoutManager = new ChoosedLayoutManager(this);
        choosedRecycler.setLayoutManager(choosedLayoutManager);
        emptyText = (TextView) findViewById(R.id.textView_empty);
        guideImage = (ImageView) findViewById(R.id.imageView_guide);
    }

    /**
     * The same list instance is given to the tag adapter, and showDetail later fills it with one
     * tag per category page.
     */
    private List<String> tags;
    private GiftboxTagAdapter tagAdapter;
    private GiftBoxVPAdapter viewPagerAdapter;

    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tagsRecycler.setLayoutManager(new LinearLayoutManager(GiftBoxActivity.this,
                LinearLayoutManager.HORIZONTAL, false));
        //adapter绑定
        tags = new ArrayList<>();
        tagAdapter = new GiftboxTagAdapter(this, tagsRecycler,
                new RecycleItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        viewPager.setCurrentItem(position);
                    }
                }, tags);
        tagsRecycler.setAdapter(tagAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // The selected page drives the tag highlight, the per-category limit tip and that
                // page's chosen marks, so all three stay in step.
                tagAdapter.setSelected(index);
                showPageLimit(index);
                refreshPage(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // choosedCount is still 0 here, so this hides the badge until something is chosen.
        refreshCount();
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full box is saved through submitChoosed first, so the next screen can use the
                // saved choices. The user then goes to the purchase screen if a token exists,
                // otherwise to the login prompt.
                if (selection.isAllPagesFull()) {                          //检测是否达到可下单的标准
                    submitChoosed();
                    if (MTApplication.hasToken()) {
                        Intent intent = new Intent(GiftBoxActivity.this, GiftboxBuyActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(GiftBoxActivity.this, LoginPromptActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // addDefaultProducts returns how many products it added; for example, 2 added
                    // to a count of 3 makes the badge show 5.
                    int less = selection.addDefaultProducts();              //使用默认推荐的产品
                    choosedCount += less;
                    refreshCount();
                    int index = viewPager.getCurrentItem();
                    refreshPage(index);
                    // Default products may still leave the box short, so the confirm state is set
                    // only when the cache reports every page full.
                    if (selection.isAllPagesFull()) {
                        okText.setText("确认组合");
                        okText.setBackgroundColor(getResources().getColor(R.color.text_pink));
                        showToast("盒子已经组合完成快去下单吧！");
                    }
                }
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets both the cache and the hand-kept count, and then redraws the
                // badge, the chosen list and the current page.
                selection.clearAllProducts();
                choosedCount = 0;
                refreshCount();
                showChoosedList();
                refreshPage(viewPager.getCurrentItem());
                if (!selection.isAllPagesFull()) {
                    okText.setText("推荐组合");
                    okText.setBackgroundColor(getResources().getColor(R.color.text_green));
                }
            }
        });
        // The box image toggles the chosen-goods panel, and showChoosedList rebuilds its rows each
        // time it opens.
        bottomImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (choosedLayout.getVisibility() == View.VISIBLE) {
                    choosedLayout.setVisibility(View.INVISIBLE);
                } else {
                    showChoosedList();
                }
            }
        });
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (choosedLayout.getVisibility() == View.VISIBLE) {
                    choosedLayout.setVisibility(View.INVISIBLE);
                }

            }
        });
        // An empty stored flag means the guide has never been finished, so the guide stays visible
        // with a skip label and each tap advances one step.
        if(StringUtil.isEmpty(MTApplication.storage.get("isGiftBoxFirst"))){
            ruleText.setText("跳过");
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideStep +=1;
                    updateGuide();
                }
            });
        }else{
            guideImage.setVisibility(View.GONE);
            ruleText.setText("帮助");
        }
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button toggles the guide. Opening it restarts from step 0 and attaches
                // the step listener again, because a returning user never got one in
                // bindListeners.
                if(guideImage.getVisibility() == View.GONE){
                    guideImage.setVisibility(View.VISIBLE);
                    guideStep = 0;
                    updateGuide();
                    ruleText.setText("跳过");
                    guideImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideStep +=1;
                            updateGuide();
                        }
                    });
                }else if(guideImage.getVisibility() == View.VISIBLE){
                    guideImage.setVisibility(View.GONE);
                    ruleText.setText("帮助");
                }
            }
        });
    }
    /**
     * Counts guide taps from 0; values 0 to 3 pick an image and anything higher closes the guide.
     */
    private int guideStep = 0;
    private ImageView guideImage;
    /**
     * With four images, the fifth tap (guideStep 4) stores "false" under the first-run key, so
     * later launches skip the guide.
     */
    private void updateGuide(){
        if(guideStep == 0){
            guideImage.setImageResource(R.mipmap.gift_guide_1);
        }else if(guideStep == 1){
            guideImage.setImageResource(R.mipmap.gift_guide_2);
        }else if(guideStep == 2){
            guideImage.setImageResource(R.mipmap.gift_guide_3);
        }else if(guideStep == 3){
            guideImage.setImageResource(R.mipmap.gift_guide_4);
        }else{
            MTApplication.storage.put("isGiftBoxFirst","false");
            guideImage.setVisibility(View.GONE);
            ruleText.setText("帮助");
        }
    }
    private void readIntent() {
        giftboxId = getIntent().getIntExtra("giftboxId", -1);
    }

    /**
     * Both checks must pass for a request: a real id and no detail yet. The answer arrives
     * asynchronously through onEventMainThread, with the loading indicator shown until then.
     */
    private void loadDetail() {
        if (giftboxId != -1) {
            if (detail == null) {
                if (presenter == null) {
                    presenter = new GiftboxPresenter();
                }
                showLoading();
                presenter.loadGiftboxDetail(MTApplication.token, giftboxId, 1);
            }
        }
    }

    /**
     * Receives the detail requested in loadDetail; the loading indicator is hidden before the
     * detail is shown.
     */
    public void onEventMainThread(GiftboxDetailEvent event) {
        hideLoading();
        detail = event.getGiftBoxDetail();
        showDetail();
    }

    /**
     * The add click passes the product image and its start position and size, so the fly animation
     * starts exactly where the item sits.
     */
    private GiftBoxGoodsAdapter.GoodsAddClick goodsAddClick = new GiftBoxGoodsAdapter.GoodsAddClick() {
        @Override
        public void onAddClick(Productlist product, int tag_id, Drawable drawable, float startX, float startY, int width, int height) {
            // The animation runs only when the cache accepted the product, so a rejected add gives
            // no visual effect.
            if (addGoods(tag_id, product)) {
                flyToCart(drawable, startX, startY, width, height);
            }
        }
    };

    private GiftBoxGoodsAdapter.GoodsCancelClick goodsCancelClick = new GiftBoxGoodsAdapter.GoodsCancelClick() {
        @Override
        public void onGoodsCancel(Productlist product, int tag_id) {
            removeGoods(tag_id, product);
            refreshCount();
            // An open chosen-goods panel is rebuilt so the removed product disappears from it at
            // once; a closed panel is rebuilt the next time it opens.
            if (choosedLayout.getVisibility() == View.VISIBLE) {
                showChoosedList();
            }
        }
    };
    private ChoosedLayoutManager choosedLayoutManager;

    /**
     * The cache must exist before showPageLimit(0) runs, because that method reads the page list
     * from selection.
     */
    private void showDetail() {
        if (detail != null) {
            bottomLayout.setVisibility(View.VISIBLE);
            tagsLayout.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
            selection = new GiftBoxProductCache(detail);
            giftbox = detail.getGiftbox();

            // Tag order follows page order, so tag index i and pager page i refer to the same
            // category.
            List<Pageagelist> list = detail.getPageagelist();
            int len = list.size();
            for (int i = 0; i < len; i++) {
                tags.add(list.get(i).getTag());
            }
            tagAdapter.setTags(tags);
            viewPagerAdapter = new GiftBoxVPAdapter(this, list, goodsAddClick, goodsCancelClick);
            viewPager.setAdapter(viewPagerAdapter);
            showPageLimit(0);
            // Without a gift box there is no price to show.
            if (giftbox == null) {
                LogUtils.log("giftBox is null ");
                return;
            }
            // The price is a whole number of cents, so "1999" is shown as ￥19.99.
            totalPriceText.setText("￥" + new DecimalFormat("0.##").format(Integer.parseInt(giftbox.getPrice()) / 100.0));
        }
    }

    private LinearLayout choosedLayout;
    private RecyclerView choosedRecycler;               //已选中商品列表
    private GiftBoxChoosedAdapter choosedAdapter;
    private TextView clearText;                         //清空盒子
    private TextView emptyText;                         //空白区点击消失

    /**
     * The target point centres the flying image on the box image and lifts it by 25 dp. For
     * example, a box at y=1000 with height 80 and an item of height 100 gives 1000 + 40 - 50 - 25
     * dp.
     */
    private void flyToCart(Drawable drawable, float startX, float startY, int width, int height) {
        //获取目标位置
        int[] location = new int[2];
        bottomImage.getLocationOnScreen(location);
        float targetY = location[1] + bottomImage.getHeight() / 2f - height / 2 - DensityUtils.dpToPx(this, 25);
        float targetX = location[0] + bottomImage.getWidth() / 2f - width / 2;

        //创建View
        final ImageView flyImg = new ImageView(GiftBoxActivity.this);
        flyImg.setImageDrawable(drawable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        flyImg.setLayoutParams(params);
        flyImg.setX(startX);
        flyImg.setY(startY);
        // The copy is added to the top layout so it can move freely above the pager and bottom bar
        // while the original item stays in place.
        topLayout.addView(flyImg);
        // Spring tension 5 and friction 5 drive a value from 0 toward the end value 1.0, and each
        // update maps that value onto position and scale.
        Spring spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(5, 5));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring s) {
                if (s.getEndValue() == 1) {
                    // This interpolates linearly between start and target; at value 0.5 the image
                    // sits halfway and is drawn at half size.
                    float x = (float) (startX + (targetX - startX) * s.getCurrentValue());
                    float y = (float) (startY + (targetY - startY) * s.getCurrentValue());
                    flyImg.setX(x);
                    flyImg.setY(y);
                    float scale = 1f - (float) s.getCurrentValue();
                    // The scale is kept at 0.1 or more, so at value 0.95 the image is drawn at 0.1
                    // rather than 0.05.
                    if (scale < 0.1f) {
                        scale = 0.1f;
                    }
                    flyImg.setScaleX(scale);
                    flyImg.setScaleY(scale);
                    // The copy is removed, and the badge redrawn, only when the value reaches
                    // exactly 1. addGoods has already raised choosedCount, so the new number
                    // appears as the image lands.
                    if (s.getCurrentValue() == 1) {
                        topLayout.removeView(flyImg);
                        refreshCount();
                    }
                }
            }
        });
        spring.setEndValue(1.0);
    }

    private final SpringSystem springSystem = SpringSystem.create();

    private int choosedCount = 0;

    /**
     * Shows the hand-kept choosedCount, hiding the badge at zero rather than showing "0".
     */
    private void refreshCount() {
        if (choosedCount == 0) {
            countText.setVisibility(View.INVISIBLE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(choosedCount));
        }
    }

    /**
     * Marks chosen items only on the page now on screen; the caller supplies that page's product
     * list.
     */
    private void refreshCurrentPage(List<Productlist> products) {
        int currentPosition = viewPager.getCurrentItem();
        viewPagerAdapter.updateChoosed(currentPosition, products);
    }

    /**
     * Page ids are strings that must parse as integers, because the cache's products-by-page map
     * is keyed by the parsed id.
     */
    private void refreshPage(int position) {
        Pageagelist page = selection.getPageAgeList().get(position);
        int tag_id = Integer.parseInt(page.getId());
        List<Productlist> products = selection.getProductsByPageId().get(tag_id);
        viewPagerAdapter.updateChoosed(position, products);
    }

    private void showPageLimit(int position) {
        // limit_count must also parse as an integer; the tip then names that number for the
        // category on screen.
        int limit = Integer.parseInt(selection.getPageAgeList().get(position).getLimit_count());
        tipsText.setText("本类产品只能选择" + limit + "个加入盒子");
    }

    /**
     * Builds one entry per category page, each with the box id, the page's tag id, the box price
     * and that page's chosen products, and hands them all to the presenter. Nothing is sent before
     * the detail has loaded.
     */
    private void submitChoosed() {
        if (selection != null && giftbox != null) {
            int size = selection.getPageAgeList().size();
            List<ChooseGiftboxInfo> chosenGiftboxes = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Pageagelist item = selection.getPageAgeList().get(i);
                int tag_id = Integer.parseInt(item.getId());
                chosenGiftboxes.add(new ChooseGiftboxInfo(giftbox.getId(), tag_id, giftbox.getPrice(), selection.getProductsByPageId().get(tag_id)));
            }
            presenter.saveChosenGiftboxes(chosenGiftboxes);
        }
    }

    private void showChoosedList() {
        if (choosedAdapter == null) {
            choosedAdapter = new GiftBoxChoosedAdapter(this, choosedRecycler, buildChoosedInfos(), goodsCancelClick);
            choosedRecycler.setAdapter(choosedAdapter);
        } else {
            choosedAdapter.setGiftBoxChoosedGoodsInfos(buildChoosedInfos());
        }
        choosedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the rows for the chosen-goods panel in page order. A page with no products still gets
     * one row with a null product, so every category appears.
     */
    private List<ChoosedGoodsInfo> buildChoosedInfos() {
        int size = selection.getPageAgeList().size();
        List<ChoosedGoodsInfo> temps = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Pageagelist page = selection.getPageAgeList().get(i);
            int tag_id = Integer.parseInt(page.getId());
            List<Productlist> products = selection.getProductsByPageId().get(tag_id);
            // Each row carries its page's count; for example, a category with limit 3 and 2 chosen
            // products yields two rows that both show "2".
            int len = products.size();
            if (len == 0) {
                temps.add(new ChoosedGoodsInfo(page.getTag(), page.getLimit_count(),
                        String.valueOf(len), tag_id, null));
            } else {
                for (int j = 0; j < len; j++) {
                    temps.add(new ChoosedGoodsInfo(page.getTag(), page.getLimit_count(),
                            String.valueOf(len), tag_id, products.get(j)));
                }
            }
        }
        return temps;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the presenter's stored choices current even if the user
        // leaves without confirming.
        submitChoosed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 1 counts as one more product chosen on another
        // screen. The page refresh uses the product list that the cache holds under
        // GiftboxPresenter.selectedIndex.
        if (requestCode == 1 && resultCode == 1) {
            choosedCount += 1;
            Map<Integer, List<Productlist>> productsByPageId = selection.getProductsByPageId();
            refreshCurrentPage(productsByPageId.get(GiftboxPresenter.selectedIndex));
            refreshCount();
            if (selection.isAllPagesFull()) {
                okText.setText("确认组合");
                okText.setBackgroundColor(getResources().getColor(R.color.text_pink));
                showToast("盒子已经组合完成快去下单吧！");
            }
        }
    }

    /**
     * Returns true only when the cache accepted the product, and the caller uses that to decide on
     * the fly animation.
     */
    private boolean addGoods(int tag_id, Productlist good) {
        boolean rs;
        //0: 添加成功; -1: 不提示; 其他: 本类可选的上限
        int state = selection.addProduct(tag_id, good);
        if (state == 0) {
            choosedCount += 1;
            refreshCurrentPage(selection.getProductsByPageId().get(tag_id));
            if (selection.isAllPagesFull()) {
                okText.setText("确认组合");
                okText.setBackgroundColor(getResources().getColor(R.color.text_pink));
                showToast("盒子已经组合完成快去下单吧！");
            }
            rs = true;
        } else {
            if (state != -1) {
                // Here any state other than 0 or -1 is the category limit; for example, state 3
                // produces a toast saying only 3 can be chosen.
                showToast("本类商品只能选择" + state + "个，继续选择下一类商品吧！");
            }
            rs = false;
        }
        return rs;
    }

    /**
     * Removing can only make the box less full, so the button drops back to the green recommend
     * state whenever the cache no longer reports all pages full.
     */
    private void removeGoods(int tag_id, Productlist good) {
        selection.removeProduct(tag_id, good);
        choosedCount -= 1;
        // The current page is redrawn from the cache, which clears the removed item's chosen mark
        // when it is on the page shown.
        refreshPage(viewPager.getCurrentItem());
        if (!selection.isAllPagesFull()) {
            okText.setText("推荐组合");
            okText.setBackgroundColor(getResources().getColor(R.color.text_green));
        }
    }
}
