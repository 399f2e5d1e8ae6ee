/*
 * Asks for a name and saves it, trimmed, through Preferences. With the "change" extra equal to 1
 * it returns RESULT_OK to the screen that started it; otherwise it opens MainActivity. Either way
 * the screen then finishes. An interstitial ad may be shown when the screen is created.
 */
package com.daldero.lovejesus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.daldero.lovejesus.R;

import app.ads.InterstitialAdManager;
import app.util.Preferences;

public class InputNameActivity extends AppCompatActivity {

    EditText editName;
    ImageButton nextButton;

    /**
     * A value of 1 means the screen was started only to change the name and should report back.
     * Any other value, including the default 0, goes on to MainActivity.
     */
    private int changeMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_name);
        editName = findViewById(R.id.edName);
        nextButton = findViewById(R.id.btnNext);

        //is change name or not
        if (getIntent() != null) {
            changeMode = getIntent().getIntExtra("change", 0);
        }
        InterstitialAdManager.getInstance().showInterstitialIfDue(this);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString().trim();
                // Empty or whitespace-only input is ignored: nothing is saved and the screen stays
                // open.
                if (!name.isEmpty()) {
                    // An exact match with this fixed string also stores 1 under the "vip" key. The
                    // string is still saved as the username below.
                    if (name.equals("000025049113")) { //vip
                        Preferences.putInt(getApplicationContext(), "vip", 1);
                    }
                    Preferences.setUsername(InputNameActivity.this, name);

                    //show menu
                    if (changeMode == 1) {
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                    } else {
                        Intent intent = new Intent(InputNameActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    // Runs in both branches, so this screen never stays on the back stack after a
                    // name is accepted.
                    finish();
                }
            }
        });
    }
}
