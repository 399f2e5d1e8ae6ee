/*
 * Shows a screen where a spinner with four labels picks one of four rows of text, and each choice
 * fills a heading and five lines from string tables held in the class. Every prayer button,
 * including the numbered copies that repeat the same prayers, sends its click to onClick. onClick
 * maps the view id to an index into the shared static Preferences.prayers list and opens
 * BaiDocActivity with that record's title and body. onCreate binds the views and listeners, sets
 * up the spinner and requests item 0. It then loads the prayer list if it is still null and
 * finally passes this activity to the ad manager.
 */
package com.daldero.lovejesus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.util.Preferences;

import com.daldero.lovejesus.R;

public class ChuoiKinhManCoiActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fetches the list only while the static field is null, so a list already loaded by another
     * screen is used as it is and never fetched again here.
     */
    private void ensurePrayersLoaded() {
        if (Preferences.prayers == null)
            Preferences.prayers = ServerApi.loadPrayers(this);
    }

    private TextView layNuVuongButton;
    private TextView trongCayButton;
    private TextView dauThanhGia1Button;
    private TextView dauThanhGiaButton;
    private TextView tinKinhButton;
    private TextView layChaButton;
    private TextView kinhMungButton;
    private TextView sangDanhButton;
    /**
     * The numbered copies 1 to 5 repeat the same three prayers once per group. onClick gives each
     * copy the same index as its unnumbered button.
     */
    private TextView layCha1Button;
    private TextView kinhMung1Button;
    private TextView sangDanh1Button;
    private TextView layCha2Button;
    private TextView kinhMung2Button;
    private TextView sangDanh2Button;
    private TextView layCha3Button;
    private TextView kinhMung3Button;
    private TextView sangDanh3Button;
    private TextView layCha4Button;
    private TextView kinhMung4Button;
    private TextView sangDanh4Button;
    private TextView layCha5Button;
    private TextView kinhMung5Button;
    private TextView sangDanh5Button;

    Spinner chuoiSpinner;

    /**
     * The heading and five line views, all six rewritten by onItemSelected each time the spinner
     * choice changes.
     */
    private TextView namSuText;
    private TextView ngamThu1Text;
    private TextView ngamThu2Text;
    private TextView ngamThu3Text;
    private TextView ngamThu4Text;
    private TextView ngamThu5Text;

    /**
     * Label i must belong with row i of prayerTexts, because onItemSelected reads both arrays with
     * the same position.
     */
    private String[] namSuTitles = {"Năm Sự Vui", "Năm Sự Thương", "Năm Sự Mừng", "Năm Sự Sáng"};

    /**
     * Four rows of exactly five strings each. onItemSelected reads texts[0] to texts[4] with no
     * length check, so every row must keep five entries. Any added row also needs a matching label
     * in namSuTitles.
     */
    private String[][] prayerTexts = {
            {"Thiên thần truyền tin cho Đức Bà chịu thai. Ta hãy xin cho được ở khiêm nhường.",
                    "Đức Bà đi viếng Bà Thánh Isave. Ta hãy xin cho được lòng yêu người.",
                    "Đức Bà sinh Đức Chúa Giêsu trong hang đá. Ta hãy xin cho được lòng khó khăn.",
                    "Đức Bà dâng Đức Chúa Giêsu trong đền Thánh. Ta hãy xin cho được vâng lời chịu luỵ.",
                    "Đức Bà tìm được Đức Chúa Giêsu trong Đền Thánh. Ta hãy xin cho được giữ nghĩa cùng Chúa luôn."},
            {"Đức Chúa Giêsu lo buồn đổ mồ hôi máu. Ta hãy xin cho được ăn năn tội nên.",
                    "Đức Chúa Giêsu chịu đánh đòn. Ta hãy xin cho được hãm mình chịu khó bằng lòng.",
                    "Đức Chúa Giêsu chịu đội mão gai. Ta hãy xin cho được chịu mọi sự sỉ nhục bằng lòng.",
                    "Đức Chúa Giêsu vác Thánh Giá. Ta hãy xin cho được vác Thánh Giá theo chân Chúa.",
                    "Đức Chúa Giêsu chịu chết trên cây Thánh Giá. Ta hãy xin đóng đanh tánh xác thịt vào Thánh Giá Chúa."},
            {"Đức Chúa Giêsu sống lại. Ta hãy xin cho được sống lại thật về phần linh hồn.",
                    "Đức Chúa Giêsu lên trời. Ta hãy xin cho được ái mộ những sự trên trời.",
                    "Đức Chúa Thánh Thần hiện xuống. Ta hãy xin cho được lòng đầy dẫy mọi ơn Đức Chúa Thánh Thần.",
                    "Đức Chúa Trời cho Đức Mẹ lên trời. Ta hãy xin ơn chết lành trong tay Đức Mẹ.",
                    "Đức Chúa Trời thưởng Đức Mẹ trên trời. Ta hãy xin Đức Mẹ phù hộ cho ta được thưởng cùng Đức Mẹ trên nước Thiên Đàng."},
            {"Đức Chúa Giêsu chịu phép Rửa tại sông Giođan. Ta hãy xin cho được sống xứng đáng là con cái Chúa.",
                    "Đức Chúa Giêsu dự tiệc cưới Cana. Ta hãy xin cho được vững tin vào quyền năng của Ngài.",
                    "Đức Chúa Giêsu rao giảng Nước Trời và kêu gọi sám hối. Ta hãy xin cho được hoán cải và đón nhận Tin Mừng.",
                    "Đức Chúa Giêsu biến hình trên núi. Ta hãy xin cho được lắng nghe và thực hành lời Chúa.",
                    "Đức Chúa Giêsu lập bí tích Thánh Thể. Ta hãy xin cho được năng kết hiệp cùng Chúa Giêsu Thánh Thể."}
    };

    @Override
    public void onClick(View view) {
        // Stays 0 for an id with no case, so an unmatched click opens record 0, the same record as
        // both cross buttons.
        int position = 0;
        switch (view.getId()){
            // These numbers index Preferences.prayers and must match the order of the loaded list.
            // Each record holds the title at [0] and the body at [1].
            case R.id.btnKinhLayNuVuong:position = 8;break;
            case R.id.btnKinhTrongCay:position = 6;break;
            // Both cross buttons open record 0. In the same way, all six LayCha buttons open
            // record 2, all six KinhMung buttons open record 3 and all six SangDanh buttons open
            // record 4.
            case R.id.btnDauThanhGia1:position = 0;break;
            case R.id.btnDauThanhGia:position = 0;break;
            case R.id.btnKinhTinKinh:position = 5;break;
            case R.id.btnKinhLayCha:position = 2;break;
            case R.id.btnKinhLayCha1:position = 2;break;
            case R.id.btnKinhLayCha2:position = 2;break;
            case R.id.btnKinhLayCha3:position = 2;break;
            case R.id.btnKinhLayCha4:position = 2;break;
            case R.id.btnKinhLayCha5:position = 2;break;
            case R.id.btnKinhKinhMung:position = 3;break;
            case R.id.btnKinhKinhMung1:position = 3;break;
            case R.id.btnKinhKinhMung2:position = 3;break;
            case R.id.btnKinhKinhMung3:position = 3;break;
            case R.id.btnKinhKinhMung4:position = 3;break;
            case R.id.btnKinhKinhMung5:position = 3;break;
            case R.id.btnKinhSangDanh:position = 4;break;
            case R.id.btnKinhSangDanh1:position = 4;break;
            case R.id.btnKinhSangDanh2:position = 4;break;
            case R.id.btnKinhSangDanh3:position = 4;break;
            case R.id.btnKinhSangDanh4:position = 4;break;
            case R.id.btnKinhSangDanh5:position = 4;break;
        }

        Intent intent = new Intent(ChuoiKinhManCoiActivity.this, BaiDocActivity.class);
        // For example, btnKinhLayNuVuong sets position 8, so the reader receives prayers.get(8)[1]
        // as content and prayers.get(8)[0] as title.
        intent.putExtra("content", Preferences.prayers.get(position)[1]);
        intent.putExtra("title", Preferences.prayers.get(position)[0]);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuoi_kinh_man_coi);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's navigation icon finishes this activity, which returns the user to the
        // screen that launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        namSuText = (TextView) findViewById(R.id.tvNamSu);
        ngamThu1Text = (TextView) findViewById(R.id.tvNgamThu1);
        ngamThu2Text = (TextView) findViewById(R.id.tvNgamThu2);
        ngamThu3Text = (TextView) findViewById(R.id.tvNgamThu3);
        ngamThu4Text = (TextView) findViewById(R.id.tvNgamThu4);
        ngamThu5Text = (TextView) findViewById(R.id.tvNgamThu5);
        dauThanhGiaButton = (TextView) findViewById(R.id.btnDauThanhGia);
        tinKinhButton = (TextView) findViewById(R.id.btnKinhTinKinh);
        layChaButton = (TextView) findViewById(R.id.btnKinhLayCha);
        kinhMungButton = (TextView) findViewById(R.id.btnKinhKinhMung);
        sangDanhButton = (TextView) findViewById(R.id.btnKinhSangDanh);
        layCha1Button = (TextView) findViewById(R.id.btnKinhLayCha1);
        kinhMung1Button = (TextView) findViewById(R.id.btnKinhKinhMung1);
        sangDanh1Button = (TextView) findViewById(R.id.btnKinhSangDanh1);
        layCha2Button = (TextView) findViewById(R.id.btnKinhLayCha2);
        kinhMung2Button = (TextView) findViewById(R.id.btnKinhKinhMung2);
        sangDanh2Button = (TextView) findViewById(R.id.btnKinhSangDanh2);
        layCha3Button = (TextView) findViewById(R.id.btnKinhLayCha3);
        kinhMung3Button = (TextView) findViewById(R.id.btnKinhKinhMung3);
        sangDanh3Button = (TextView) findViewById(R.id.btnKinhSangDanh3);
        layCha4Button = (TextView) findViewById(R.id.btnKinhLayCha4);
        kinhMung4Button = (TextView) findViewById(R.id.btnKinhKinhMung4);
        sangDanh4Button = (TextView) findViewById(R.id.btnKinhSangDanh4);
        layCha5Button = (TextView) findViewById(R.id.btnKinhLayCha5);
        kinhMung5Button = (TextView) findViewById(R.id.btnKinhKinhMung5);
        sangDanh5Button = (TextView) findViewById(R.id.btnKinhSangDanh5);
        layNuVuongButton = (TextView) findViewById(R.id.btnKinhLayNuVuong);
        trongCayButton = (TextView) findViewById(R.id.btnKinhTrongCay);
        dauThanhGia1Button = (TextView) findViewById(R.id.btnDauThanhGia1);

        // All twenty-three bound buttons are routed to this activity's onClick. A new button needs
        // both a listener here and a case in onClick's switch.
        dauThanhGiaButton.setOnClickListener(this);
        tinKinhButton.setOnClickListener(this);
        layChaButton.setOnClickListener(this);
        kinhMungButton.setOnClickListener(this);
        sangDanhButton.setOnClickListener(this);
        layCha1Button.setOnClickListener(this);
        kinhMung1Button.setOnClickListener(this);
        sangDanh1Button.setOnClickListener(this);
        layCha2Button.setOnClickListener(this);
        kinhMung2Button.setOnClickListener(this);
        sangDanh2Button.setOnClickListener(this);
        layCha3Button.setOnClickListener(this);
        kinhMung3Button.setOnClickListener(this);
        sangDanh3Button.setOnClickListener(this);
        layCha4Button.setOnClickListener(this);
        kinhMung4Button.setOnClickListener(this);
        sangDanh4Button.setOnClickListener(this);
        layCha5Button.setOnClickListener(this);
        kinhMung5Button.setOnClickListener(this);
        sangDanh5Button.setOnClickListener(this);
        layNuVuongButton.setOnClickListener(this);
        trongCayButton.setOnClickListener(this);
        dauThanhGia1Button.setOnClickListener(this);

        chuoiSpinner = (Spinner) findViewById(R.id.chuoiList);

        // The adapter is built from namSuTitles, so spinner positions run from 0 to 3 and index
        // both namSuTitles and prayerTexts directly.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ChuoiKinhManCoiActivity.this, android.R.layout.simple_spinner_item, namSuTitles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chuoiSpinner.setAdapter(adapter);
        chuoiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i picks the matching row. For example, choosing the third label (i = 2)
                // sets the heading to namSuTitles[2] in upper case, using the default locale, and
                // fills the five lines with prayerTexts[2][0] through prayerTexts[2][4].
                String[] texts = prayerTexts[i];
                namSuText.setText(namSuTitles[i].toUpperCase());
                ngamThu1Text.setText(texts[0]);
                ngamThu2Text.setText(texts[1]);
                ngamThu3Text.setText(texts[2]);
                ngamThu4Text.setText(texts[3]);
                ngamThu5Text.setText(texts[4]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Requests item 0 as the starting choice. The listener above is what copies that row's
        // heading and five lines into the views.
        chuoiSpinner.setSelection(0);
        // Runs before onCreate returns, after the views and listeners are set, so the list is in
        // place by the time onClick indexes it.
        ensurePrayersLoaded();
        // Called last, once the screen is fully built, and hands this activity to the shared ad
        // manager instance.
        InterstitialAdManager.getInstance().showInterstitialIfDue(this); //QUẢNG CÁO
    }
}
