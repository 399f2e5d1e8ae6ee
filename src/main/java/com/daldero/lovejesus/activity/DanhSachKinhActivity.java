/*
 * Shows a searchable, numbered list of prayers from the shared Preferences.prayers cache. Each
 * prayer is an array: element 0 is the name, element 1 the content, and element 2 is searched
 * along with the name. onCreate loads the full list. filterPrayers then rebuilds the adapter on
 * each text change with the rows that match the query. Tapping a row opens BaiDocActivity with
 * that prayer's content and its displayed title.
 */
package com.daldero.lovejesus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.daldero.lovejesus.R;

import app.ads.InterstitialAdManager;
import app.catholic.remote.ServerApi;
import app.util.Preferences;

import java.util.ArrayList;

public class DanhSachKinhActivity extends AppCompatActivity {

    EditText searchEdit;
    TextView notFoundText;
    ListView prayerList;
    /**
     * Last applied query, trimmed and lowercased. It starts empty, which matches the full list set
     * by loadPrayers.
     */
    private String lastQuery = "";

    /**
     * Loads the prayers only while the cache is null, then shows all of them in a new list.
     */
    private void loadPrayers() {
        if (Preferences.prayers == null) {
            Preferences.prayers = ServerApi.loadPrayers(this);
        }
        ArrayList<String[]> items = new ArrayList<>();
        items.addAll(Preferences.prayers);
        this.prayerList.setAdapter(new PrayerAdapter(this, R.layout.list_kinh_item, items));
    }

    private void filterPrayers() {
        String query = this.searchEdit.getText().toString().trim().toLowerCase();
        // Edits that leave the trimmed, lowercased query unchanged, such as adding a trailing
        // space, skip the rebuild.
        if (!this.lastQuery.equals(query)) {
            this.lastQuery = query;
            ArrayList<String[]> items = new ArrayList<>();
            if (query.isEmpty()) {
                items.addAll(Preferences.prayers);
            } else {
                for (String[] item : Preferences.prayers) {
                    // Case-insensitive substring match on element 0 or element 2. The query "cha"
                    // keeps a row whose name contains "Cha".
                    if (item[0].toLowerCase().contains(query) || item[2].toLowerCase().contains(query)) {
                        items.add(item);
                    }
                }
            }
            if (items.isEmpty()) {
                this.notFoundText.setVisibility(View.VISIBLE);
            } else {
                this.notFoundText.setVisibility(View.GONE);
            }
            this.prayerList.setAdapter(new PrayerAdapter(this, R.layout.list_kinh_item, items));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danh_sach_kinh);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.searchEdit = (EditText) findViewById(R.id.edSearch);
        this.notFoundText = (TextView) findViewById(R.id.tvNotfound);
        this.prayerList = (ListView) findViewById(R.id.listview);
        loadPrayers();
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DanhSachKinhActivity.this.filterPrayers();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        InterstitialAdManager.getInstance().showInterstitialIfDue(this);
    }

    /**
     * Row adapter that holds its own reference to the list it shows, so row numbers and click
     * targets follow the filtered list.
     */
    class PrayerAdapter extends ArrayAdapter<String[]> {
        Activity activity;
        ArrayList<String[]> items;

        public PrayerAdapter(Context context, int resourceId, ArrayList<String[]> items) {
            super(context, resourceId, items);
            this.activity = (Activity) context;
            this.items = items;
        }

        @Override
        public View getView(final int index, View view, ViewGroup parent) {
            PrayerViewHolder cachedView;
            // A row is inflated only when no recycled view is passed in. Otherwise the holder
            // stored in the view's tag is reused.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                view = inflater.inflate(R.layout.list_kinh_item, parent, false);
                cachedView = new PrayerViewHolder();
                cachedView.nameText = (TextView) view.findViewById(R.id.tvName);
                cachedView.rootView = view;
                view.setTag(cachedView);
            } else {
                cachedView = (PrayerViewHolder) view.getTag();
            }
            // Numbers start at 1 and follow the position in the current list, so filtering
            // renumbers the rows.
            int displayIndex = index + 1;
            cachedView.nameText.setText(String.valueOf(displayIndex) + ". " + this.items.get(index)[0]);
            // The listener is set on every bind because a recycled row would otherwise keep the
            // click target of its previous position.
            cachedView.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View listener) {
                    Intent intent = new Intent(DanhSachKinhActivity.this, BaiDocActivity.class);
                    intent.putExtra("content", PrayerAdapter.this.items.get(index)[1]);
                    // The title passed on is the displayed text, number prefix included, for
                    // example "3. " followed by the name.
                    intent.putExtra("title", cachedView.nameText.getText().toString());
                    DanhSachKinhActivity.this.startActivity(intent);
                }
            });
            return view;
        }

        class PrayerViewHolder {
            public TextView nameText;
            public View rootView;
        }
    }
}
