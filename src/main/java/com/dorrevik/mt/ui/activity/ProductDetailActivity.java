/*
 * Shows one product taken from the Productlist extra and lets the user add it to the gift box
 * selection held by GiftBoxActivity. onCreate closes the screen when the product or the pageListId
 * extra is missing; otherwise initViews wires the back and add buttons. It picks a sold-out or an
 * active add button from the stock values. onStart calls bindData on each start, which fills in
 * the title, description, price and cover and builds the thumbnail strip once. A successful add
 * sets result 1 and finishes, while back sets RESULT_CANCELED unless an add already succeeded.
 */
package com.dorrevik.mt.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.giftbox.GiftboxPresenter;
import com.dorrevik.mt.presenter.model.giftbox.Product;
import com.dorrevik.mt.presenter.model.giftbox.Productlist;
import com.dorrevik.mt.ui.view.util.ScreenUtils;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;

public class ProductDetailActivity extends MTBaseActivity
{		
	private TextView titleView;
	private TextView forewordView;
	private TextView priceView;
	private ImageView coverImageView;
	private LinearLayout contentLayout;
	private Product product;
	private Productlist productlist;
	private TextView addButton;
	/**
	 * Guards loadThumbnails so that repeated onStart calls do not append the thumbnails again.
	 */
	private boolean thumbnailsLoaded = false;
	//商品列表Id
	private int productPageId;
	
	private boolean productAdded = false;
	
	
	@SuppressWarnings("deprecation")
	@Override protected void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_productdetail);
		
		productlist = (Productlist) getIntent().getSerializableExtra ("productlist");
		product = productlist.getProduct();
		// -1 is the default when the extra is absent and is treated as missing below.
		productPageId = getIntent().getIntExtra ("pageListId",-1);
		// finish() does not return from onCreate, so the return keeps initViews from reading stock
		// values from a missing product.
		if (product == null || productPageId == -1) { finish (); return; }
		
		// 初始化视图
		initViews ();
	}
	
	private void initViews()
	{
		coverImageView = (ImageView) findViewById (R.id.imageView_product_cover);
		titleView = (TextView) findViewById (R.id.textView_product_title);
		forewordView = (TextView) findViewById (R.id.textView_product_foreword);
		priceView = (TextView) findViewById (R.id.textView_product_price);
		contentLayout = (LinearLayout) findViewById (R.id.linearLayout_content);
		
		//返回按钮
		findViewById (R.id.imageView_back).setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				// RESULT_CANCELED tells the caller nothing was added; once the product has been added,
				// the result set then (1) is kept.
				if(!productAdded){ setResult (RESULT_CANCELED); }
				
				finish ();
			}
		});
		//添加到礼盒按钮
		addButton = (TextView) findViewById (R.id.textView_add);
		//库存低于安全库存，即售完
		if (Integer.parseInt (product.getStock()) < Integer.parseInt (product.getSafety_stock()))
		{
			addButton.setBackgroundColor (getResources().getColor (R.color.text_gray));
			addButton.setOnClickListener (new View.OnClickListener ()
			{
				@Override
				public void onClick (View v)
				{
					showToast("该商品已售罄，美小天正在备货中");
				}
			});
		}
		else
		{
			addButton.setBackgroundColor (getResources().getColor (R.color.text_pink));
	        addButton.setOnClickListener (new View.OnClickListener ()
			{
				@Override
				public void onClick (View v)
				{
					// The shared selection state is set before the limit check, so it stays set
					// even when the add is refused; result 1 is set only once the add succeeds.
					GiftboxPresenter.selectedIndex = productPageId;
					GiftboxPresenter.selectedProductlist = productlist;
					if(canAddProduct(productPageId, productlist)){
						setResult (1);
						productAdded = true;
						showToast("加入成功");
						finish ();
					}
				}
			});
		}
	}
	
	@Override protected void onStart() 
	{
		super.onStart();
		
		if (product != null) { bindData (); }
		else { finish (); }	
	}
	
	public void loadThumbnails ()
	{
		if (product == null || thumbnailsLoaded ) { return; }
		// The flag is set before the empty check, so a product without thumbnails is not rechecked
		// on later starts.
		thumbnailsLoaded = true;
				
		if (StringUtil.isEmpty (product.getThumb_img())) return;
		// Each comma-separated entry becomes one ImageView, appended in list order.
		String[] thumbImages = product.getThumb_img ().split (",");
		
		for (int i = 0; i < thumbImages.length; i++)
		{
			final ImageView thumbView = new ImageView (this);	
			MTApplication.imageLoader.loadImage (ImageUrlBuilder.resolveUrl (thumbImages[i]), MTApplication.getDisplayImageOptions (), new SimpleImageLoadingListener ()
			{
				@Override
				public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage)
				{
					int width = ScreenUtils.getScreenWidth (ProductDetailActivity.this);
					// Scales the image to screen width while keeping its aspect ratio, using
					// integer arithmetic. For example, a 540x300 bitmap on a 1080-pixel-wide
					// screen gets height 300*1080/540 = 600.
					int height = loadedImage.getHeight () * width / loadedImage.getWidth ();	
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (width, height);
					thumbView.setLayoutParams (params);
					thumbView.setScaleType (ImageView.ScaleType.FIT_XY);
					thumbView.setImageBitmap (loadedImage);
				}
			});	
			
			// The view is added at once, before its bitmap arrives, so the strip keeps the list
			// order whatever order the loads finish in.
			contentLayout.addView (thumbView);
		}
	}
	
	private void bindData()
	{
		if (product == null)  return;
				
		loadThumbnails ();
		MTApplication.imageLoader.displayImage (ImageUrlBuilder.resolveUrl (product.getCover_img()), coverImageView, MTApplication.getDisplayImageOptions ());
		titleView.setText (product.getTitle());
		forewordView.setText (product.getDesc());
		DecimalFormat df = new DecimalFormat(".00");
		// The price is held in cents as a string: 1999 becomes 19.99 and shows as ￥ 19.99.
		priceView.setText("￥ " + df.format(Integer.valueOf(product.getPrice())/100.0));
	}
	
	/**
	 * 检查商品能否添加到礼盒的指定列表，超出可选数量时提示
	 * @param pageId
	 * @param productlist
	 */
	private boolean canAddProduct(int pageId, Productlist productlist){
		boolean isSuccess = false;
		// A result of 0 means it was added, -1 means refuse without a message, and any other
		// value is the most that can be chosen from this category.
		int checkLimitResult = GiftBoxActivity.selection.addProduct(pageId, productlist);
		//0,正常
		if( checkLimitResult == 0){
			isSuccess = true;
		}
		//-1,不提示
		else if( checkLimitResult == -1){
		}
		//！正常，是本类目可选数量数
		else{
			showToast("本类商品只能选择"+checkLimitResult+"个，继续选择下一类商品吧！");
		}
		// The add button finishes the screen only on true; on a refusal the user stays on this
		// product.
		return isSuccess;
	}
}
