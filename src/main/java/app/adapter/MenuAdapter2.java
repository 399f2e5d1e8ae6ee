/*
 * Shows a fixed menu of five rows, each an icon and title read at the same index from two parallel
 * arrays, and opens the matching screen when a row is tapped. getCount and getView use these
 * arrays instead of the ArrayAdapter's own items. Rows are recycled through a ViewHolder stored as
 * the view tag, and Glide loads each icon.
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
import com.daldero.lovejesus.activity.CachXungToiActivity;
import com.daldero.lovejesus.activity.GiaoLyActivity;
import com.daldero.lovejesus.activity.ThuVienActivity;
import com.daldero.lovejesus.activity.ViengDangThanhGiaActivity;
import com.daldero.lovejesus.activity.WallpaperActivity;

/*
 * Lop nay dung de hien thi danh sach nhung chuc nang chinh trong app
 */
public class MenuAdapter2 extends ArrayAdapter<String> {
    /**
     * Titles, icons and the click switch all pair by index, so both arrays must keep the same
     * length and order as the switch cases; e.g. index 2 shows the third title and icon and opens
     * GiaoLyActivity.
     */
    private String[] titles = {"Xét mình xưng tội", "Viếng Đàng Thánh Giá", "Giáo Lý Công Giáo", "Thư Viện Công Giáo", "Hình nền Thiên Chúa"};
    private Integer[] icons = {R.mipmap.xung_toi, R.mipmap.vieng_dang_thanh_gia, R.mipmap.giao_ly, R.mipmap.icon_thu_vien, R.mipmap.wallpaper};

    Activity activity;

    public MenuAdapter2(Context context, int resource) {
        super(context, resource);
        // The context must be an Activity, or this cast throws ClassCastException; it is kept to
        // inflate rows and start screens.
        activity = (Activity) context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when there is nothing to recycle; otherwise the holder saved in
        // the tag avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_func_item, parent, false);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.tvName);
            holder.root = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(titles[position]);
        Glide.with(activity.getApplicationContext()).load(icons[position])
                .into(holder.icon);

        // The listener is replaced on every bind, so a recycled row opens the screen for its
        // current position; a position with no case does nothing.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (position) {
                    case 0:
                        activity.startActivity(new Intent(activity, CachXungToiActivity.class));
                        break;
                    case 1:
                        activity.startActivity(new Intent(activity, ViengDangThanhGiaActivity.class));
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, GiaoLyActivity.class));
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, ThuVienActivity.class));
                        break;
                    case 4:
                        activity.startActivity(new Intent(activity, WallpaperActivity.class));
                        break;
                }
            }
        });
        return convertView;
    }


    class ViewHolder {
        public TextView title;
        public ImageView icon;
        public View root;
    }
}
