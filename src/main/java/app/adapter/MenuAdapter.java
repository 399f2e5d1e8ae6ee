/*
 * Fills a fixed five-row menu, each row pairing a label with an icon from two parallel arrays
 * indexed by position. Each row's tap opens the rename screen for a result, shares the store link,
 * starts a rating, sends feedback or reports a bug. The context given to the constructor must be
 * an Activity, because the constructor casts it.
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

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.daldero.lovejesus.R;
import com.daldero.lovejesus.activity.InputNameActivity;

public class MenuAdapter extends ArrayAdapter<String> {
    Activity activity;
    private String[] labels = {"Đổi tên bạn", "Chia sẻ để cộng đồng Công Giáo đông đúc hơn", "Chấm SAO ủng hộ", "Góp ý nội dung & tính năng", "Báo lỗi ứng dụng"};
    /**
     * Must hold at least as many entries as labels, since getCount follows labels and getView
     * indexes both arrays by the same position.
     */
    private Integer[] icons = {R.mipmap.change, R.mipmap.chia_se, R.mipmap.rating, R.mipmap.idea, R.mipmap.bug};

    @Override
    public int getCount() {
        // Sizes the list from the local labels array instead of the ArrayAdapter's own items, so
        // no items need to be added.
        return labels.length;
    }

    /**
     * Caches the row's views in its tag so that recycled rows skip findViewById.
     */
    class MenuViewHolder {
        public TextView title;
        public ImageView icon;
        public View row;
    }
    public MenuAdapter(Context context, int resourceID) {
        super(context, resourceID);
        this.activity = (Activity) context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(this.activity).inflate(R.layout.list_func_item, parent, false);

            holder = new MenuViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.tvName);
            holder.row = convertView;

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, set when it was first inflated.
            holder = (MenuViewHolder) convertView.getTag();
        }
        holder.title.setText(labels[position]);

        // Loads through the application context, so the load is not bound to the Activity's
        // lifecycle.
        Glide.with(activity.getApplicationContext())
                .load(icons[position])
                .into(holder.icon);

        // A new listener replaces the old one on each call, so a recycled row acts for its current
        // position.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (position){
                    case 0:
                        Intent intent = new Intent(activity, InputNameActivity.class);
                        // The extra "change" set to 1, together with request code 1, is what the
                        // hosting activity receives back in onActivityResult.
                        intent.putExtra("change", 1);
                        activity.startActivityForResult(intent, 1);
                        break;
                    case 1:
                        AppUtils.shareLink(activity, "https://play.google.com/store/apps/details?id=com.daldero.lovejesus",
                                "Chia sẻ để cộng đồng Công Giáo đông đúc hơn");
                        break;
                    case 2:
                        AppUtils.rateApp(activity);
                        break;
                    case 3:
                        AppUtils.sendFeedback(activity);
                        break;
                    case 4:
                        AppUtils.reportBug(activity);
                        break;

                }
            }
        });
        return convertView;
    }
}
