/*
 * Shows the image file named by the "file_wall" extra and lets the user set it as the wallpaper.
 * Glide decodes the file at the screen's size, and the result is handed to displayBitmap on the UI
 * thread. The set button starts disabled and is enabled only after a non-null bitmap is shown. A
 * click applies the bitmap through AppUtils.setWallpaper, shows a toast and closes the activity.
 */
package com.daldero.lovejesus.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daldero.lovejesus.R;

import app.ads.InterstitialAdManager;
import app.util.AppUtils;

public class SetWallpaperActivity extends AppCompatActivity {

	ImageView wallpaperImage;
	Button setButton;
	/**
	 * Stays null until the Glide callback delivers the decoded image; displayBitmap and the click
	 * handler both show the network toast while it is null.
	 */
	Bitmap bitmap=null;

	/**
	 * Either reports a missing bitmap with a toast and leaves the button disabled, or shows the
	 * image and enables the set button.
	 */
	private void displayBitmap(){
		if (bitmap==null){
			Toast.makeText(getApplicationContext(), getString(R.string.check_network),Toast.LENGTH_LONG).show();
			return;
		}
		wallpaperImage.setImageBitmap(bitmap);
		setButton.setEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_wallpaper);

		wallpaperImage = (ImageView) findViewById(R.id.imgWall);
		setButton = (Button) findViewById(R.id.btnSetWall);

		setButton.setEnabled(false);
		if(getIntent()!=null){
			String filePath = getIntent().getStringExtra("file_wall");

			DisplayMetrics metrics = AppUtils.getDisplayMetrics2(this);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;

			RequestBuilder<Bitmap> x=Glide.with(getApplicationContext())
					.asBitmap();
			x.load(filePath);
			// override asks for a bitmap sized to the display's width and height in pixels rather
			// than the file's own resolution.
			x.apply(new RequestOptions().override(width, height))
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
							// The bitmap is stored and the views are changed on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									bitmap=resource;
									displayBitmap();
								}
							});
						}
					});
		}
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bitmap==null){
					Toast.makeText(getApplicationContext(), getString(R.string.check_network),Toast.LENGTH_LONG).show();
					return;
				}
				AppUtils.setWallpaper(SetWallpaperActivity.this, bitmap);
				Toast.makeText(getApplicationContext(), "Đặt hình nền thành công!", Toast.LENGTH_LONG).show();
				// Closes the screen right after the wallpaper is applied, so it cannot be set
				// twice from the same screen.
				finish();
			}
		});

		InterstitialAdManager.getInstance().showInterstitialIfDue(this);

	}
}
