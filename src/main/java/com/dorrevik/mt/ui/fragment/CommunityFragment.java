/*
 * Shows a paged, pull-to-refresh list of articles plus category data in a RecyclerView through
 * CommunityAdapter. Requests go out through ArticlePresenter and CategoryPresenter, and results
 * are handed in through the public setArticles and setCategories, which pass them to the adapter.
 * The page, pageSize and loadingMore fields tie these together. Scrolling near the end requests
 * the next page and sets loadingMore so that the reply is appended. Pull-to-refresh and onStart
 * reset to page 1 so that the reply replaces the list. onCreateView must run before either setter,
 * because it creates the adapter and refresh layout they use.
 */
package com.dorrevik.mt.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.NavigationBarUtil;
import com.dorrevik.mt.presenter.articles.ArticlePresenter;
import com.dorrevik.mt.presenter.category.CategoryPresenter;
import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.presenter.model.category.Category;
import com.dorrevik.mt.ui.activity.ArticleDetail2Activity;
import com.dorrevik.mt.ui.activity.MTBaseActivity;
import com.dorrevik.mt.ui.adapter.CommunityAdapter;
import com.dorrevik.mt.ui.adapter.RecycleItemClickListener;
import com.dorrevik.mt.ui.view.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends Fragment {

    private View rootView;

    private TextView adaptiveText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private ArticlePresenter articlePresenter;
    private CategoryPresenter categoryPresenter;
    private CommunityAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Both lists start empty in onCreateView and are given to the adapter. setCategories, and a
     * setArticles call that is not appending, replace these references with the caller's lists.
     */
    private List<Category> categories;
    private List<Article> articles;
    /**
     * One-based number of the last page requested. Together with pageSize it lets loadNextPage
     * decide whether a further page can exist.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Set when loadNextPage sends a request and cleared when setArticles appends a non-null page.
     * While it is set, scrolling sends no further request and the next setArticles appends rather
     * than replaces.
     */
    private boolean loadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comm, null);
        categories = new ArrayList<>();
        articles = new ArrayList<>();

        initAdaptiveBar();
        initRecyclerView();
        initAdapter();
        initPresenters();
        initRefreshLayout();

        return rootView;
    }

    /**
     * Each presenter is created only once, so a loadData call made before onCreateView and the
     * later listeners share the same presenters.
     */
    private void initPresenters() {
        if (articlePresenter == null) {
            articlePresenter = new ArticlePresenter();
        }
        if (categoryPresenter == null) {
            categoryPresenter = new CategoryPresenter();
        }
    }

    private void initAdaptiveBar() {
        adaptiveText = (TextView) rootView.findViewById(R.id.textView_adaptive);
        // With no navigation bar, API 21+ sizes the spacer from ScreenUtils.getStatusBarHeight and
        // older versions hide it. With a bar, the layout default is kept.
        if (!NavigationBarUtil.hasNavigationBar(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adaptiveText.getLayoutParams();
                params.height = ScreenUtils.getStatusBarHeight(getActivity());
                adaptiveText.setLayoutParams(params);
            } else {
                adaptiveText.setVisibility(View.GONE);
            }
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page when scrolling down near the end of the list
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 3 &&
                        dy > 0 && !loadingMore) {
                    // With 20 items loaded, this fires once the last visible position reaches 17.
                    // The dy > 0 check keeps upward scrolls from triggering it, and loadingMore
                    // stops repeated scroll events from sending duplicate requests.
                    loadNextPage();
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(0xffa1d8dc, 0xffe2b7b9, 0xffa1d8dc, 0xffe2b7b9);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting loadingMore and page makes setArticles treat the reply as a
                // replacement, which is also where the spinner is stopped.
                loadingMore = false;
                page = 1;
                articlePresenter.fetchArticles(MTApplication.token, ArticlePresenter.articleType,
                        page, pageSize);
            }
        });
    }

    private void initAdapter() {
        adapter = new CommunityAdapter(getActivity(), recyclerView, new RecycleItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Adapter position 0 opens nothing; any other position p maps to articles index p
                // - 1.
                if (position != 0) {
                    Intent intent = new Intent(getActivity(), ArticleDetail2Activity.class);
                    intent.putExtra("article", articles.get(position - 1));
                    getActivity().startActivity(intent);
                }
            }
        }, articles, categories);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 1 only when MTApplication.paused is set and this fragment is not hidden.
        // The flag is cleared so the reload happens once per pause. The spinner is shown so that
        // setArticles turns it off when the replacement arrives.
        if (MTApplication.paused && !isHidden()) {
            MTApplication.paused = false;
            refreshLayout.setRefreshing(true);
            page = 1;
            loadingMore = false;
            articlePresenter.fetchArticles(MTApplication.token, ArticlePresenter.articleType,
                    page, pageSize);
        }
    }

    public void loadData() {
        initPresenters();
        // The null checks cover a call made before onCreateView has created the lists; data
        // already held is not fetched again. The host must be an MTBaseActivity to show its
        // loading indicator.
        if (articles == null || articles.size() <= 0) {
            if (getActivity() != null) {
                ((MTBaseActivity) getActivity()).showLoading();
            }
            articlePresenter.fetchArticles(MTApplication.token, ArticlePresenter.articleType,
                    page, pageSize);
        }

        if (categories == null || categories.size() <= 0) {
            if (getActivity() != null) {
                ((MTBaseActivity) getActivity()).showLoading();
            }
            categoryPresenter.getCategory(CategoryPresenter.LEVEL_THREE);
        }
    }

    public void loadNextPage() {
        // Another page is requested only if the list holds at least page × pageSize items, that
        // is, the last page came back full. With pageSize 10 on page 2, 20 articles lead to a
        // request for page 3, while 17 mean nothing is sent.
        if (articles.size() >= page * pageSize) {
            page = page + 1;
            loadingMore = true;
            articlePresenter.fetchArticles(MTApplication.token, ArticlePresenter.articleType,
                    page, pageSize);
        }
    }

    /**
     * The adapter must already exist, so this is only valid after onCreateView.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        adapter.setCategoryList(this.categories);
    }

    public void setArticles(List<Article> articles) {
        // In append mode, only a non-null page is added to the held list and clears loadingMore.
        if (loadingMore) {
            if (articles != null) {
                this.articles.addAll(articles);
                adapter.setArticleList(this.articles);
                loadingMore = false;
            }
        } else {
            // Otherwise the reply is treated as page 1. It stops the refresh spinner and replaces
            // the list reference, so from then on the fragment and adapter hold the caller's list.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            this.articles = articles;
            adapter.setArticleList(this.articles);
        }
    }
}
