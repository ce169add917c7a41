/*
 * Builds every page of a ViewPager up front from a MonthBoxModel and hands out those prebuilt
 * views by position. When the model's box list is null, the only page is a placeholder that hides
 * the box info and shows the coming-soon image. Otherwise each box gets a page with its cover,
 * name, foreword and a status tag. Tapping a page sends a box-detail request through a lazily
 * created BoxPresenter and opens BoxDetailActivity with the box id. getCount, instantiateItem and
 * destroyItem all read the size and view list fixed in the constructor, so later changes to the
 * model's list do not reach the pager.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.box.BoxPresenter;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.ui.model.MonthBoxModel;
import com.dorrevik.mt.ui.activity.BoxDetailActivity;

import java.util.ArrayList;

public class MTMonthBoxAdapter extends PagerAdapter {

    private Context context;
    private MonthBoxModel monthBoxModel;
    private BoxPresenter boxPresenter;

    private ArrayList<View> viewArrayList;
    /**
     * Page count, fixed at construction; it must match viewArrayList.size() because
     * instantiateItem indexes that list directly by position.
     */
    private int size;

    public MTMonthBoxAdapter(Context context, MonthBoxModel monthBoxModel) {
        this.context = context;
        viewArrayList = new ArrayList<>();

        this.monthBoxModel = monthBoxModel;

        // Only a null list gets the placeholder; an empty non-null list gives size 0 and the pager
        // shows no pages at all.
        if (monthBoxModel.getBoxes() == null) {
            // a single "coming soon" page when there are no boxes yet
            this.size = 1;
        } else {
            this.size = monthBoxModel.getBoxes().size();
        }

        // Must run after size is set, since the box loop in initViews is bounded by it.
        initViews();
    }


    private void initViews() {
        viewArrayList = new ArrayList<>();

        if (monthBoxModel.getBoxes() == null) {
            // Inflated without a parent; instantiateItem attaches it to the pager container when
            // the page is needed.
            View tempView = LayoutInflater.from(context).inflate(R.layout.item_vp_monthbox, null);
            tempView.findViewById(R.id.linearLayout_boxinfo).setVisibility(View.GONE);
            tempView.findViewById(R.id.imageView_comingsoon).setVisibility(View.VISIBLE);

            ((TextView) tempView.findViewById(R.id.textView_tag)).setText("");

            viewArrayList.add(tempView);

        } else {

            for (int i = 0; i < size; i++) {
                final Box box = monthBoxModel.getBoxes().get(i);
                final String boxId = box.getId();

                View tempView = LayoutInflater.from(context).inflate(R.layout.item_vp_monthbox, null);

                ImageView imageView_cover = (ImageView) tempView.findViewById(R.id.imageView_cover);
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(box.getCover_img()), imageView_cover);

                ((TextView) tempView.findViewById(R.id.textView_name)).setText(box.getName());
                ((TextView) tempView.findViewById(R.id.textView_foreword)).setText(box.getForeword());

                TextView textView_tag = (TextView) tempView.findViewById(R.id.textView_tag);
                textView_tag.setText("");
                // A box that is both offline and not yet on sale ends up with the will-sale text,
                // because that check runs second; only that case recolours the tag, so the offline
                // text keeps the layout's colour.
                if (box.isOffLine()) {
                    textView_tag.setText("已下架");
                }
                if (box.isWillSale()) {
                    textView_tag.setText("未开售");
                    textView_tag.setTextColor(context.getResources().getColor(R.color.text_green));
                }

                tempView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap both fires the detail request and starts the activity, and both
                        // use the boxId captured for this page.
                        getBoxDetail(boxId);

                        Intent intent = new Intent(context, BoxDetailActivity.class);
                        intent.putExtra("BoxId", boxId);
                        context.startActivity(intent);

                    }
                });
                viewArrayList.add(tempView);

            }
        }
    }


    /**
     * One presenter is created on the first tap and reused by later taps; the request passes the
     * app-wide token and an empty third argument.
     */
    private void getBoxDetail(String boxId) {
        if (boxPresenter == null) {
            boxPresenter = new BoxPresenter();
        }

        boxPresenter.getBoxDetail(MTApplication.token, boxId, "");

    }


    @Override
    public int getCount() {
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same prebuilt view is removed in destroyItem and re-added here whenever the page
        // scrolls back in, so its bound data and click listener persist.
        container.addView(viewArrayList.get(position));
        return viewArrayList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewArrayList.get(position));
    }
}
