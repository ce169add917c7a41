/*
 * Shows a list of Card objects as ViewPager pages, one page per card. The constructor builds every
 * page view up front: getViewType picks a layout variant for each card, and a matching holder is
 * stored in holderList at the card's index. instantiateItem fills that holder from the card and
 * adds its view to the container. destroyItem removes the same view, so a page's view is reused
 * each time the page is instantiated. The card count is read only once, in the constructor.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.model.box.Card;

import java.util.ArrayList;
import java.util.List;

public class MTCardAdapter extends PagerAdapter {

    private Context context;
    private List<Card> cardList;
    private LayoutInflater inflater;
    /**
     * Card count, taken once in the constructor. Later changes to the list's length do not change
     * what getCount returns.
     */
    private int size;
    /**
     * Holds one holder per card, in list order. instantiateItem and destroyItem look holders up by
     * page position, so this list's indexes must line up with cardList.
     */
    private ArrayList<Holder> holderList;

    public MTCardAdapter(Context context, List<Card> cardList) {
        this.context = context;
        this.cardList = cardList;
        inflater = LayoutInflater.from(context);
        holderList = new ArrayList<>();
        size = this.cardList.size();
        // initViews must run after size and holderList are set, because it loops up to size and
        // fills holderList.
        initViews();
    }

    /**
     * Picks one of four layouts per card from which fields are present.
     */
    private void initViews() {
        for (int i = 0; i < size; i++) {
            Card card = cardList.get(i);
            CardType type = getViewType(card);
            Holder holder = null;
            View view = null;
            if (type.equals(CardType.ALL)) {
                // Views are inflated with no parent, because the container is only known in
                // instantiateItem, which adds them there.
                view = inflater.inflate(R.layout.item_card_all, null);
                holder = new AllViewHolder(view, type);
            } else if (type.equals(CardType.ONLYIMG)) {
                view = inflater.inflate(R.layout.item_card_onlyimg, null);
                holder = new OnlyImgViewHolder(view, type);
            } else if (type.equals(CardType.TANDC)) {
                view = inflater.inflate(R.layout.item_card_tandc, null);
                holder = new TAndCViewHolder(view, type);
            } else if (type.equals(CardType.ONLYTITLE)) {
                view = inflater.inflate(R.layout.item_card_onlytitle, null);
                holder = new OnlyTitleViewHolder(view, type);
            }
            if (null != holder) {
                holderList.add(holder);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's view itself as the key object, so an identity check
        // is enough to match them.
        return view == object;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The type is read from the stored holder, so the cast below matches the holder class that
        // initViews created for this position.
        CardType type = holderList.get(position).cardType;
        Card card = cardList.get(position);
        if (type.equals(CardType.ALL)) {
            AllViewHolder holder = (AllViewHolder) holderList.get(position);
            // The image is loaded only when present; with an empty image, the ImageView is left as
            // it is. For ALL and ONLYIMG, getViewType has already required a non-empty image.
            if (!StringUtil.isEmpty(card.getImage()))
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(card.getImage()), holder.imageView, MTApplication.getDisplayImageOptions());
            // Empty text is set to "" rather than skipped, so the field is cleared instead of
            // keeping whatever text the layout holds. An ALL card can have an empty title, for
            // example a card with an image and content but no title.
            if (!StringUtil.isEmpty(card.getTitle())) {
                holder.title.setText(card.getTitle());
            } else {
                holder.title.setText("");
            }
            // The subtitle plays no part in choosing the type, so it may be empty in any variant.
            if (!StringUtil.isEmpty(card.getSubtitle())) {
                holder.subtitle.setText(card.getSubtitle());
            } else {
                holder.subtitle.setText("");
            }
            if (!StringUtil.isEmpty(card.getContent())) {
                holder.content.setText(card.getContent());
            } else {
                holder.content.setText("");
            }
        } else if (type.equals(CardType.ONLYIMG)) {
            OnlyImgViewHolder holder = (OnlyImgViewHolder) holderList.get(position);
            if (!StringUtil.isEmpty(card.getImage()))
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(card.getImage()), holder.imageView, MTApplication.getDisplayImageOptions());
        } else if (type.equals(CardType.TANDC)) {
            TAndCViewHolder holder = (TAndCViewHolder) holderList.get(position);
            if (!StringUtil.isEmpty(card.getTitle())) {
                holder.title.setText(card.getTitle());
            } else {
                holder.title.setText("");
            }
            if (!StringUtil.isEmpty(card.getSubtitle())) {
                holder.subtitle.setText(card.getSubtitle());
            } else {
                holder.subtitle.setText("");
            }
            if (!StringUtil.isEmpty(card.getContent())) {
                holder.content.setText(card.getContent());
            } else {
                holder.content.setText("");
            }
        } else if (type.equals(CardType.ONLYTITLE)) {
            // ONLYTITLE is also chosen when the title is empty, so both fields here can end up as
            // "".
            OnlyTitleViewHolder holder = (OnlyTitleViewHolder) holderList.get(position);
            if (!StringUtil.isEmpty(card.getTitle())) {
                holder.title.setText(card.getTitle());
            } else {
                holder.title.setText("");
            }
            if (!StringUtil.isEmpty(card.getSubtitle())) {
                holder.subtitle.setText(card.getSubtitle());
            } else {
                holder.subtitle.setText("");
            }
        }

        // The prebuilt view is added as it is, and the same view object is removed again in
        // destroyItem.
        container.addView(holderList.get(position).view);

        return holderList.get(position).view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the view up by position in holderList, so it is the same view that instantiateItem
        // added and returned as the key.
        container.removeView(holderList.get(position).view);
    }

    /**
     * Layout variant of a card, chosen from which of image, title and content are present.
     */
    private enum CardType {
        ONLYIMG, ALL, TANDC, ONLYTITLE, NULL
    }

    /**
     * Order matters. Any image with neither title nor content gives ONLYIMG, and any other image
     * gives ALL. Without an image, content (with or without a title) gives TANDC. No content gives
     * ONLYTITLE, even when the title is empty too.
     */
    private CardType getViewType(Card card) {
        String title = card.getTitle();
        String content = card.getContent();
        String image = card.getImage();

        // For example, a card with an image, the title "T" and no content fails this test because
        // the title is set, then gets ALL from the next branch.
        if (!StringUtil.isEmpty(image) && StringUtil.isEmpty(title) && StringUtil.isEmpty(content)) {
            return CardType.ONLYIMG;
        } else if (!StringUtil.isEmpty(image)) {
            return CardType.ALL;
        } else if (!StringUtil.isEmpty(content)) {
            return CardType.TANDC;
        } else if (StringUtil.isEmpty(content)) {
            return CardType.ONLYTITLE;
        } else {
            return CardType.NULL;
        }
    }


    /**
     * Base holder that keeps the page view and its variant. Subclasses find each layout's widgets
     * once by id, so binding does not search the view tree again.
     */
    private static class Holder {
        public View view;
        public CardType cardType;

        public Holder(View view, CardType cardType) {
            this.view = view;
            this.cardType = cardType;
        }
    }


    /**
     * Holder for item_card_all, which has an image plus title, subtitle and content fields.
     */
    private static class AllViewHolder extends Holder {

        public TextView title;
        public TextView subtitle;
        public TextView content;
        public ImageView imageView;

        public AllViewHolder(View view, CardType type) {
            super(view, type);
            imageView = (ImageView) view.findViewById(R.id.imageView_image);
            title = (TextView) view.findViewById(R.id.textView_title);
            subtitle = (TextView) view.findViewById(R.id.textView_subtitle);
            content = (TextView) view.findViewById(R.id.textView_content);

        }
    }


    /**
     * Holder for item_card_onlyimg; only the image view is looked up.
     */
    private static class OnlyImgViewHolder extends Holder {
        public ImageView imageView;

        public OnlyImgViewHolder(View view, CardType type) {
            super(view, type);
            imageView = (ImageView) view.findViewById(R.id.imageView_image);
        }
    }

    /**
     * Holder for item_card_tandc: title, subtitle and content, with no image.
     */
    private static class TAndCViewHolder extends Holder {

        public TextView title;
        public TextView subtitle;
        public TextView content;

        public TAndCViewHolder(View view, CardType type) {
            super(view, type);
            title = (TextView) view.findViewById(R.id.textView_title);
            subtitle = (TextView) view.findViewById(R.id.textView_subtitle);
            content = (TextView) view.findViewById(R.id.textView_content);

        }
    }

    /**
     * Holder for item_card_onlytitle: title and subtitle, with no content or image.
     */
    private static class OnlyTitleViewHolder extends Holder {

        public TextView title;
        public TextView subtitle;

        public OnlyTitleViewHolder(View view, CardType type) {
            super(view, type);
            title = (TextView) view.findViewById(R.id.textView_title);
            subtitle = (TextView) view.findViewById(R.id.textView_subtitle);

        }
    }
}
