/*
 * Builds a fixed five-entry prayer menu from parallel label and icon arrays, one inflated row per
 * position. A tap on a row either opens a native prayer screen or opens WebViewActivity with a
 * page address, a no-ads flag and CSS to inject. The context given to the constructor must be an
 * Activity, because the constructor casts it and later uses it to start screens.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldero.lovejesus.R;
import com.daldero.lovejesus.activity.ChuoiKinhLongThuongXotChuaActivity;
import com.daldero.lovejesus.activity.ChuoiKinhManCoiActivity;
import com.daldero.lovejesus.activity.DanhSachKinhActivity;
import com.daldero.lovejesus.activity.WebViewActivity;

public class PrayerAdapter extends ArrayAdapter<String> {
    private String[] labels = {"Kinh Phụng Vụ hàng ngày", "Danh sách Kinh", "Chuỗi Kinh Mân Côi"
            , "Chuỗi Kinh lòng thương xót Chúa", "Kinh Tân Ước & Cựu Ước"};
    /**
     * Must line up with labels by index, since getView reads both arrays with the same position.
     */
    private Integer[] icons = {R.mipmap.phungvu, R.mipmap.kinh_thanh, R.mipmap.kinh_man_coi, R.mipmap.kinh_thuong_xot, R.mipmap.tancuuuoc};
    Activity activity;

    @Override
    public int getCount() {
        // The row count comes from labels alone, so the ArrayAdapter's own item list stays unused.
        return labels.length;
    }

    /**
     * Kept in the row's tag so a recycled row can reuse its found views.
     */
    class PrayerViewHolder {
        public TextView title;
        public ImageView icon;
        public View row;
    }

    public PrayerAdapter(Context context, int resourceID) {
        super(context, resourceID);
        activity = (Activity) context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PrayerViewHolder holder;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(this.activity).inflate(R.layout.list_func_item, parent, false);

            holder = new PrayerViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.tvName);
            holder.row = convertView;
            convertView.setTag(holder);
        } else {
            // This cast depends on every row having been inflated by this adapter, which stores a
            // PrayerViewHolder as its tag.
            holder = (PrayerViewHolder) convertView.getTag();
        }
        holder.title.setText(this.labels[position]);

        Glide.with(activity.getApplicationContext())
                .load(this.icons[position])
                .into(holder.icon);

        // Each call replaces the listener, so the captured final position always matches the row
        // as it is now shown.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // Only the two web cases send this value. The native screens get no extras.
                String css = "";
                switch (position) {
                    case 0:
                        // Position 0 loads a remote page. The extra "noads" set to 1 and the
                        // injected CSS hide page chrome such as the header, toolbar and modals,
                        // and strip padding so the prayer text fills the view.
                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("link", "https://ktcgkpv.org/readings/prayer");
                        intent.putExtra("noads", 1);
                        css = ".modal-backdrop,.modal,#toolbar,#header{display: none !important} #content{padding-top:0 !important;padding-bottom:0 !important; height: 100% !important} .reading-content{padding-left: 0 !important; padding-right:0 !important} #prayerContent{padding-left: 20px} .right-side{display: none} #optionBar{height:0px !important}";
                        intent.putExtra("css", css);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        activity.startActivity(new Intent(activity, DanhSachKinhActivity.class));
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, ChuoiKinhManCoiActivity.class));
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, ChuoiKinhLongThuongXotChuaActivity.class));
                        break;
                    case 4:
                        // Position 4 uses the same WebViewActivity path with lighter CSS that
                        // sizes images, removes table borders and hides the header.
                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("link", "https://www.phimconggiao.com/kinh-thanh/");
                        intent.putExtra("noads", 1);
                        css = "img{width: 200px} table{border: none} .header{display:none}";
                        intent.putExtra("css", css);
                        activity.startActivity(intent);
                        break;
                }
            }
        });
        return convertView;
    }
}
