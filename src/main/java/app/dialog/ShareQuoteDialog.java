/*
 * A full-screen dialog draws a quote and its author over a background image and lets the user
 * share that composition as a picture. Backgrounds come from the quotes list when it has entries,
 * otherwise from the fallbackImages resource ids. onCreate uses this rule to pick a random
 * starting background, and QuoteAdapter uses it to build a horizontal strip of thumbnails; tapping
 * a thumbnail passes its source back to loadBackground. Sharing takes a snapshot of shareLayout
 * while the share button and the strip are hidden, hands the bitmap to AppUtils.shareImage on a
 * worker thread, and then restores the views on the UI thread.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.BannerAd;
import app.ads.InterstitialAdManager;
import app.util.AppUtils;
import app.util.BillingManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class ShareQuoteDialog extends Dialog {
	private Activity activity;
	private ImageButton closeButton;
    private ImageView backgroundView;
    private TextView quoteView;
    private TextView authorView;
    private TextView markView;
    private Button shareButton;
    private LinearLayout mainLayout;
    private RelativeLayout shareLayout;
    private RecyclerView recyclerView;
    private QuoteAdapter adapter;
    private String quoteText;
    private String authorText;
    /**
     * Resource ids are used only when quotes is null or empty. In that case the array must hold at
     * least one entry, so that the random pick has an index to choose.
     */
    private int[] fallbackImages;
    /**
     * These Glide-loadable strings take priority over fallbackImages whenever the list is
     * non-empty.
     */
    private List<String> quotes;
	
    public ShareQuoteDialog(Activity activity, int[] fallbackImages, List<String> quotes, String quoteText, String authorText) {
		super(activity);
		this.activity = activity;
		this.fallbackImages = fallbackImages;
		this.quotes = quotes;
		this.quoteText = quoteText;
		this.authorText = authorText;
	}
	
	/**
	 * Users who are not VIP get an interstitial, when one is due, and a banner attached to
	 * mainLayout; VIP users see neither. This must run after mainLayout has been looked up in
	 * onCreate.
	 */
	private void showAdsIfNeeded() {
		if (!BillingManager.getInstance().isVip()) {
			InterstitialAdManager.getInstance().showInterstitialIfDue(activity);
			new BannerAd(activity, 3, mainLayout, mainLayout, true);
		}
	}
	
	/**
	 * res can be a String or an Integer resource id, because Glide's load takes an Object. The
	 * result is decoded as a Bitmap and assigned to backgroundView. The request uses the
	 * application context, so its lifetime is tied to the application, not to this dialog.
	 */
	private void loadBackground(Object res) {
		RequestBuilder<Bitmap> requestBuilder = Glide.with(activity.getApplicationContext()).asBitmap();
        requestBuilder.load(res);
        requestBuilder.into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
				// The bitmap is set from a posted runnable, so the ImageView is only touched on
				// the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						backgroundView.setImageBitmap(resource);
					}
				});
			}		
		});
	}
	
	/**
	 * Both typefaces can be null, and each is applied only if it loaded; otherwise the view keeps
	 * its default font. The black shadow (radius 25, offset 1 pixel down) is set whether or not
	 * the fonts loaded.
	 */
	private void applyFonts() {
		Typeface tl = AppUtils.loadTypeface(activity.getApplicationContext(), "fonts/BoosterNextFY-Thin.ttf");
		Typeface b = AppUtils.loadTypeface(activity.getApplicationContext(), "fonts/BreeSerif.ttf");
		float blurRadius = 25;
		int shadowColor = 0xFF000000;
		quoteView.setShadowLayer(blurRadius, 0, 1, shadowColor);
		authorView.setShadowLayer(blurRadius, 0, 1, shadowColor);
		markView.setShadowLayer(blurRadius, 0, 1, shadowColor);
		if (b != null) {
			quoteView.setTypeface(b);
		}
		if (tl != null) {
			authorView.setTypeface(tl);
			markView.setTypeface(tl);
		}
		quoteView.setText(quoteText);
		authorView.setText(authorText);
	}
	
	/**
	 * This only delegates to Dialog's default back handling, which cancels the dialog when it is
	 * cancelable. The close button uses this same path.
	 */
	@Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
	
	@Override
	protected void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.daldero.lovejesus.R.layout.dialog_share_quote);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent window background means only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mainLayout = findViewById(com.daldero.lovejesus.R.id.mainLayout);
        closeButton  = (ImageButton) findViewById(com.daldero.lovejesus.R.id.btnClose);
        backgroundView  = (ImageView) findViewById(com.daldero.lovejesus.R.id.imgBg);
        quoteView = (TextView) findViewById(com.daldero.lovejesus.R.id.tvQuote);
        authorView = (TextView) findViewById(com.daldero.lovejesus.R.id.tvAuthor);
        markView = (TextView) findViewById(com.daldero.lovejesus.R.id.tvMark);
        shareButton  = (Button) findViewById(com.daldero.lovejesus.R.id.btnShare);
		shareLayout = (RelativeLayout) findViewById(com.daldero.lovejesus.R.id.shareLayout);
        recyclerView = (RecyclerView) findViewById(com.daldero.lovejesus.R.id.recyclerView);
        adapter = new QuoteAdapter(activity.getApplicationContext());
        recyclerView.setAdapter(adapter);
        // A horizontal, non-reversed strip holds the background thumbnails.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showToast(activity, "Vui lòng đợi tải nội dung chia sẻ...");
				// INVISIBLE, not GONE, keeps the space of the button and the strip, so shareLayout
				// does not re-layout while its snapshot is taken.
				shareButton.setVisibility(View.INVISIBLE);
				recyclerView.setVisibility(View.INVISIBLE);
				shareLayout.setDrawingCacheEnabled(true);
				shareLayout.buildDrawingCache(true);
				Bitmap bitmap = shareLayout.getDrawingCache();
				// getDrawingCache can return null, for example when the view has zero size.
				// Measuring with UNSPECIFIED specs lets shareLayout take its natural size; it is
				// then laid out at that size, and the rebuilt cache is copied into a new bitmap.
				if (bitmap == null) {
					shareLayout.measure(
							View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED),
							View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED));
					shareLayout.layout(0, 0, shareLayout.getMeasuredWidth(), shareLayout.getMeasuredHeight());
					shareLayout.buildDrawingCache(true);
					bitmap = Bitmap.createBitmap(shareLayout.getDrawingCache());
				}
				// A final copy lets the worker thread's runnable capture the bitmap.
				final Bitmap shareBitmap = bitmap;
				// Sharing runs off the UI thread, so every view change after it is posted back
				// through runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						AppUtils.shareImage(activity, shareBitmap, "Jesus Quotes");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The cache is disabled only after shareImage returns. In the
								// non-null branch, shareBitmap is the cache bitmap itself, not a
								// copy.
								shareLayout.setDrawingCacheEnabled(false);
								shareButton.setVisibility(View.VISIBLE);
								recyclerView.setVisibility(View.VISIBLE);
							}
						});
					}
				}).start();		
			}
		});
		
	    applyFonts();
		showAdsIfNeeded();
		//load background
		Object background;
		// The starting background follows the adapter's source rule. For example, with 5 quotes,
		// randomInt is asked for an index between 0 and 4 into quotes. fallbackImages is used only
		// when quotes is null or empty.
		if (quotes != null && quotes.size() > 0) {
			int i = AppUtils.randomInt(0, quotes.size() - 1);
			background = quotes.get(i);
		} else {
			int i = AppUtils.randomInt(0, fallbackImages.length - 1);
			background = fallbackImages[i];
		}
		loadBackground(background);
	}	
	
	/**
	 * Each holder is one thumbnail row, and preview is the ImageView from recycler_item_quote_bg.
	 */
	class QuoteViewHolder extends RecyclerView.ViewHolder {
		public View itemView;
		public ImageView preview;
		
		public QuoteViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			preview = (ImageView) itemView.findViewById(com.daldero.lovejesus.R.id.preview);
		}
	}
	
	/**
	 * The adapter is raw (untyped), so onBindViewHolder has to cast to QuoteViewHolder. It reads
	 * the outer dialog's quotes and fallbackImages directly.
	 */
	public class QuoteAdapter extends RecyclerView.Adapter {
		private Context context;
		
		public QuoteAdapter(Context context) {
        	this.context = context;
        }
		
		@Override
		public int getItemCount() {
			// The count follows the same rule as the rest of the dialog: every quote when the list
			// is non-empty, otherwise every fallback image.
			if (quotes != null && quotes.size() > 0) {
				return quotes.size();
			} else {
				return fallbackImages.length;
			}
		}
		
		@Override
		public int getItemViewType(int position) {
			// There is only one view type, so onCreateViewHolder ignores viewType.
			return 0;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
			QuoteViewHolder holder = (QuoteViewHolder) holder1;
			Object background;
			// The source is captured at each bind and the click listener is replaced each time. A
			// recycled holder therefore loads exactly the image it currently shows.
			if (quotes != null && quotes.size() > 0) {
				background = quotes.get(position);
			} else {
				background = fallbackImages[position];
			}
			Glide.with(context).load(background).into(holder.preview);
			holder.preview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadBackground(background);
				}
			});
		}
		
		@Override
		public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(com.daldero.lovejesus.R.layout.recycler_item_quote_bg, parent, false);
			return new QuoteViewHolder(view);
		}   
	}
}
