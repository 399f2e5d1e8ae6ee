/*
 * Routes each launch. With no stored username it opens InputNameActivity. Otherwise it opens
 * MainActivity, passing on a "link" string and an "isWish" flag read from the launching intent's
 * extras. It then finishes, so the splash screen is not left behind.
 */
package com.daldero.lovejesus.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.util.Preferences;

public class SplashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if(Preferences.getUsername(getApplicationContext()).isEmpty()){
			intent = new Intent(this,InputNameActivity.class);
		} else {
			String emptyStr = "";
			boolean isWish = false;
			if(getIntent()!=null){
				Bundle extras = getIntent().getExtras();
				if(extras!=null){
					// A "link" extra wins over "wish" and also sets the "reload_news" preference
					// to 1; with neither extra, MainActivity gets an empty link and isWish false.
					if(extras.containsKey("link")){
						Preferences.putInt(getApplicationContext(), "reload_news", 1);
						emptyStr = extras.getString("link");

					} else if(extras.containsKey("wish")){
						int flag = extras.getInt("wish");
						if(flag==1){
							isWish = true;
						}
					}
				}
			}

			intent = new Intent(this,MainActivity.class);
			intent.putExtra("link",emptyStr);
			intent.putExtra("isWish",isWish);
		}

		startActivity(intent);
		finish();
	}
}
