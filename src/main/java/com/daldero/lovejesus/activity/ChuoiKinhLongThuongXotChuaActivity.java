/*
 * Shows a screen of prayer buttons and a two-item spinner. Tapping a button picks a record from
 * the shared static Preferences.prayers list by a fixed index, then opens BaiDocActivity with that
 * record's title and body as the "title" and "content" extras. The spinner only switches two text
 * views: position 0 shows them and any other position hides them. onCreate binds every view and
 * registers this activity as the click listener. It then loads the prayer list if it is still null
 * and finally passes this activity to the ad manager.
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

public class ChuoiKinhLongThuongXotChuaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Loads only while the static field is null, so the list is fetched once and then reused by
     * this and any other screen that checks Preferences.prayers the same way.
     */
    private void ensurePrayersLoaded() {
        if (Preferences.prayers == null)
            Preferences.prayers = ServerApi.loadPrayers(this);
    }

    TextView cauLongThuongXotChuaButton;
    TextView cauChoCacLinhHonButton;
    TextView taOnButton;
    TextView xinChoGiongTraiTimChuaButton;
    TextView cauNguyenTrongLucDauKhoButton;
    TextView cauDuocChetLanhButton;
    TextView dauThanhGiaButton;
    TextView tinKinhButton;
    TextView layChaButton;
    TextView kinhMungButton;
    TextView sangDanhButton;

    Spinner chuoiSpinner;

    TextView loiNguyenText;
    TextView loiNguyenTitleText;

    /**
     * Spinner labels, in order: index 0 is the only choice that keeps the loiNguyen views visible,
     * as tested in onItemSelected.
     */
    private String[] titles = {"Trong giờ cao điểm", "Ngoài giờ cao điểm"};

    @Override
    public void onClick(View view) {
        // Stays 0 when the clicked id matches no case, so such a click opens record 0, the same
        // record as btnDauThanhGia.
        int position = 0;
        switch (view.getId()){
            case R.id.btnDauThanhGia:position = 0;break;
            case R.id.btnKinhTinKinh:position = 5;break;
            case R.id.btnKinhLayCha:position = 2;break;
            case R.id.btnKinhKinhMung:position = 3;break;
            case R.id.btnKinhSangDanh:position = 4;break;
            // These numbers index Preferences.prayers and must match the order of the loaded list.
            // The highest used here is 70, so the list needs at least 71 entries.
            case R.id.btnKinhCauLongThuongXotChua:position = 53;break;
            case R.id.btnKinhCauChoCacLinhHonToiLoi:position = 54;break;
            case R.id.btnKinhTaOn:position = 55;break;
            case R.id.btnKinhXinChoGiongTraiTimChua:position = 56;break;
            case R.id.btnKinhCauNguyenTrongLucDauKho:position = 70;break;
            case R.id.btnKinhCauDuocChetLanh:position = 62;break;
        }

        Intent intent = new Intent(ChuoiKinhLongThuongXotChuaActivity.this, BaiDocActivity.class);
        // Index 1 of the record becomes "content" and index 0 becomes "title". For example,
        // btnKinhTaOn sets position 55, so the reader opens with prayers.get(55)[0] as its title
        // and prayers.get(55)[1] as its text.
        intent.putExtra("content", Preferences.prayers.get(position)[1]);
        intent.putExtra("title", Preferences.prayers.get(position)[0]);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuoi_kinh_long_thuong_xot_chua);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's navigation icon closes this activity, which returns the user to the screen
        // that started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        chuoiSpinner = (Spinner) findViewById(R.id.chuoiList);

        // The adapter is built straight from titles, so spinner positions 0 and 1 line up with
        // titles[0] and titles[1].
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ChuoiKinhLongThuongXotChuaActivity.this, android.R.layout.simple_spinner_item, titles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chuoiSpinner.setAdapter(adapter);

        loiNguyenText = (TextView) findViewById(R.id.tvLoiNguyen1);
        loiNguyenTitleText = (TextView) findViewById(R.id.tvLoiNguyen1Title);

        cauLongThuongXotChuaButton = (TextView) findViewById(R.id.btnKinhCauLongThuongXotChua);
        cauChoCacLinhHonButton = (TextView) findViewById(R.id.btnKinhCauChoCacLinhHonToiLoi);
        taOnButton = (TextView) findViewById(R.id.btnKinhTaOn);
        xinChoGiongTraiTimChuaButton = (TextView) findViewById(R.id.btnKinhXinChoGiongTraiTimChua);
        cauNguyenTrongLucDauKhoButton = (TextView) findViewById(R.id.btnKinhCauNguyenTrongLucDauKho);
        cauDuocChetLanhButton = (TextView) findViewById(R.id.btnKinhCauDuocChetLanh);
        dauThanhGiaButton = (TextView) findViewById(R.id.btnDauThanhGia);
        tinKinhButton = (TextView) findViewById(R.id.btnKinhTinKinh);
        layChaButton = (TextView) findViewById(R.id.btnKinhLayCha);
        kinhMungButton = (TextView) findViewById(R.id.btnKinhKinhMung);
        sangDanhButton = (TextView) findViewById(R.id.btnKinhSangDanh);

        // All eleven buttons share this activity's onClick, which tells them apart only by view
        // id.
        cauLongThuongXotChuaButton.setOnClickListener(this);
        cauChoCacLinhHonButton.setOnClickListener(this);
        taOnButton.setOnClickListener(this);
        xinChoGiongTraiTimChuaButton.setOnClickListener(this);
        cauNguyenTrongLucDauKhoButton.setOnClickListener(this);
        cauDuocChetLanhButton.setOnClickListener(this);
        dauThanhGiaButton.setOnClickListener(this);
        tinKinhButton.setOnClickListener(this);
        layChaButton.setOnClickListener(this);
        kinhMungButton.setOnClickListener(this);
        sangDanhButton.setOnClickListener(this);

        chuoiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The same test drives both views, so the title and its text are always shown or
                // hidden together. For example, choosing item 1 sets both to GONE, which also
                // removes the space they take in the layout.
                loiNguyenText.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                loiNguyenTitleText.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // This runs inside onCreate, before any click can reach onClick, so onClick reads
        // Preferences.prayers without a null check.
        ensurePrayersLoaded();
        // Runs last, after the views are bound and the prayer list is in place, and hands this
        // activity to the shared ad manager instance.
        InterstitialAdManager.getInstance().showInterstitialIfDue(this); //QUẢNG CÁO
    }
}
