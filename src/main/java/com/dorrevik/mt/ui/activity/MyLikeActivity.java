/*
 * Lists the user's liked goods in a two-column staggered grid and liked articles in a single list,
 * one RecyclerView each, switched by two tabs. Both lists come from UserPresenter.loadList with
 * the type "goods" or "article". The GoodsListEvent and ArticlesListEvent handlers then build a
 * new adapter for the result. Each RecyclerView's selected state marks the visible tab, and
 * onStart uses it to reload only that list when MTApplication.paused is set. Goods can be added to
 * the cart through ShopcartPresenter, within the per-person limit.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.event.articles.ArticlesListEvent;
import com.dorrevik.mt.presenter.event.goods.GoodsListEvent;
import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.shopcart.ShopcartInfo;
import com.dorrevik.mt.presenter.shopcart.ShopcartPresenter;
import com.dorrevik.mt.ui.adapter.LikeArticleAdapter;
import com.dorrevik.mt.ui.adapter.LikeGoodsAdapter;
import com.dorrevik.mt.ui.adapter.RecycleItemClickListener;
import com.dorrevik.mt.ui.adapter.ShopAdapter;
import com.dorrevik.mt.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLikeActivity extends MTBaseActivity {

    private RecyclerView goodsRecycler, articleRecycler;
    private TextView goodsTab, articleTab;
    private TextView goodsIndicator, articleIndicator;
    private List<Goods> goodsList;
    private List<Article> articleList;
    private LikeGoodsAdapter goodsAdapter;
    private LikeArticleAdapter articleAdapter;
    private ShopcartPresenter shopcartPresenter;
    private UserPresenter userPresenter;
    /**
     * Every request asks for page 1 with 30 items; nothing in this class changes these values.
     */
    private int articlePage=1, articlePageSize=30;
    private int goodsPage=1, goodsPageSize=30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylike);
        initViews();
        userPresenter = new UserPresenter();
        shopcartPresenter = new ShopcartPresenter();
    }

    private void initViews(){
        goodsRecycler = (RecyclerView) findViewById(R.id.recyclerView_goods);
        goodsRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        articleRecycler = (RecyclerView) findViewById(R.id.recyclerView_article);
        articleRecycler.setLayoutManager(new LinearLayoutManager(this));
        goodsTab = (TextView) findViewById(R.id.textView_goods);
        articleTab = (TextView) findViewById(R.id.textView_article);
        goodsIndicator = (TextView) findViewById(R.id.view_indicator_goods);
        articleIndicator = (TextView) findViewById(R.id.view_indicator_article);
        goodsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(view);
            }
        });
        articleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(view);
            }
        });
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The goods tab id takes the first branch and any other view the article branch. setSelected
     * is used as the marker of which list is showing.
     */
    private void switchTab(View view) {
        if(view.getId() == R.id.textView_goods){
            articleRecycler.setVisibility(View.INVISIBLE);
            articleRecycler.setSelected(false);
            goodsRecycler.setVisibility(View.VISIBLE);
            goodsRecycler.setSelected(true);
            goodsTab.setTextColor(getResources().getColor(R.color.text_green));
            articleTab.setTextColor(getResources().getColor(R.color.text_gray));
            goodsIndicator.setVisibility(View.VISIBLE);
            articleIndicator.setVisibility(View.INVISIBLE);
        }else{
            goodsRecycler.setVisibility(View.INVISIBLE);
            goodsRecycler.setSelected(false);
            articleRecycler.setVisibility(View.VISIBLE);
            articleRecycler.setSelected(true);
            articleTab.setTextColor(getResources().getColor(R.color.text_green));
            goodsTab.setTextColor(getResources().getColor(R.color.text_gray));
            goodsIndicator.setVisibility(View.INVISIBLE);
            articleIndicator.setVisibility(View.VISIBLE);
            // Articles load lazily on the first switch to their tab. If the answer carried a null
            // list, articleList stays null and the next switch asks again.
            if(articleList==null){
                loadArticles();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // goodsAdapter stays null until a non-null goods list arrives. Until then each start loads
        // goods again and switches back to the goods tab.
        if(goodsAdapter==null) {
            loadGoods();
            switchTab(goodsTab);
        }
        // The flag is cleared here so the refresh runs once per set. Only the visible list is
        // emptied and reloaded, and only once goods have loaded at least once.
        if(MTApplication.paused){
            MTApplication.paused=false;
            if(goodsAdapter!=null){
                if(articleRecycler.isSelected()){
                    if(articleAdapter!=null) {
                        articleAdapter.setArticleList(new ArrayList<Article>());
                    }
                    loadArticles();
                }
                if(goodsRecycler.isSelected()){
                    goodsAdapter.setData(new ArrayList<Goods>());
                    loadGoods();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ---------------------------------------- load list
    private void loadArticles() {
        showLoading();
        userPresenter.loadList(MTApplication.token, "article", articlePage, articlePageSize);
    }

    /**
     * Replaces the adapter on every result. The click listener reads the articleList field at
     * click time, so it follows the newest list.
     */
    public void onEventMainThread(ArticlesListEvent event) {
        hideLoading();
        articleList = event.getArticleList();
        if(articleList!=null) {
            articleAdapter = new LikeArticleAdapter(this, articleRecycler, new RecycleItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(MyLikeActivity.this, ArticleDetail2Activity.class);
                    intent.putExtra("article", articleList.get(position));
                    MyLikeActivity.this.startActivity(intent);
                }
            }, articleList);
            articleRecycler.setAdapter(articleAdapter);
        }
    }

    private void loadGoods() {
        showLoading();
        userPresenter.loadList(MTApplication.token, "goods", goodsPage, goodsPageSize);
    }

    /**
     * Like the article handler, but a null list leaves the earlier adapter, if any, on screen.
     */
    public void onEventMainThread(GoodsListEvent event) {
        // 商品清单信息返回
        hideLoading();
        goodsList = event.getGoodsList();
        if(goodsList!=null) {
            goodsAdapter = new LikeGoodsAdapter(this, goodsRecycler, new RecycleItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    LogUtils.log("item 点击2");
                    Intent intent = new Intent(MyLikeActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("GoodsId", goodsList.get(position).getId()); // 传递商品Id
                    MyLikeActivity.this.startActivity(intent);

                }
            }, goodsList, new ShopAdapter.GoodsAddClick() {
                @Override
                public void onAddClick(Goods goods, Drawable drawable, float startLocationX, float startLocationY, int imageWidth, int imageHeight) {
                    LogUtils.log("add 点击2");
                    // 添加至购物车
                    if(isOverLimit(goods)){
                        showToast("该商品每人限购" + goods.getPer_person() + "个");
                    }else {
                        shopcartPresenter.add(goods, 1);
                        showToast("成功加入购物车");
                    }
                }
            });
            goodsRecycler.setAdapter(goodsAdapter);
        }
    }

    /**
     * Scans the cart for an entry with the same goods id and checks whether one more unit would
     * pass the per-person limit. Example: per_person "2" with 2 in the cart gives 3 > 2, so true.
     * Goods not yet in the cart always return false. per_person is parsed as an int on each check.
     */
    private boolean isOverLimit(Goods goods) {
        List<ShopcartInfo> shopcartInfos = shopcartPresenter.getItems();
        int size = shopcartInfos.size();
        for (int i=0; i<size; i++){
            if(shopcartInfos.get(i).getGoods().getId().equals(goods.getId())){
                if(shopcartInfos.get(i).getCount()+1 > Integer.parseInt(goods.getPer_person())){
                    return true;
                }
            }
        }
        return false;
    }
}
