/*
 * Lists the articles of one category and opens a tapped article in ArticleDetail2Activity. The
 * title and category id come from the intent. Each onStart shows the loading view and asks
 * ArticlePresenter for page 1 with 10 items. An ArticlesListEvent then hides the loading view and
 * replaces the list held here and in the adapter.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.articles.ArticlePresenter;
import com.dorrevik.mt.presenter.event.articles.ArticlesListEvent;
import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.ui.adapter.ArticleAdapter;
import com.dorrevik.mt.ui.adapter.RecycleItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 按分类显示文章列表
 */
public class ArticleListActivity extends MTBaseActivity {

    private RecyclerView recyclerView;
    private ArticleAdapter adapter;
    private ArticlePresenter presenter;

    private String title;
    private String categoryId;

    /**
     * page and pageSize are never changed in this class, so every fetch asks for the first 10
     * articles.
     */
    private int page = 1;
    private int pageSize = 10;

    private List<Article> articles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        initViews();

        loadIntentData();

        presenter = new ArticlePresenter();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        articles = new ArrayList<>();
        adapter = new ArticleAdapter(this, recyclerView, new RecycleItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(ArticleListActivity.this, ArticleDetail2Activity.class);
                // Reads the field at tap time, so once onEventMainThread has replaced the list,
                // the position indexes the newest list.
                intent.putExtra("article", articles.get(pos));
                startActivity(intent);
            }
        }, articles);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadIntentData() {
        title = getIntent().getStringExtra("title");
        ((TextView)findViewById(R.id.textView_title)).setText(title);

        categoryId = getIntent().getStringExtra("categoryId");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning from an article fetches the list again.
        loadArticles();
    }

    private void loadArticles() {
        showLoading();
        presenter.fetchArticles(MTApplication.token, categoryId, page, pageSize);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ArticlesListEvent event) {
        hideLoading();
        // The event's list replaces the field rather than filling the list given to the adapter's
        // constructor, so the adapter has to be handed the new list as well.
        articles = event.getArticleList();
        adapter.setArticleList(articles);
    }
}
