/*
 * Shows wallpaper file paths as image tiles in a GridView, sizing each tile from the grid's column
 * width, and opens SetWallpaperActivity with the tapped path. setFiles replaces the list and
 * redraws it. The parent passed to getView must be a GridView, because getView casts it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daldero.lovejesus.R;
import com.daldero.lovejesus.activity.SetWallpaperActivity;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends ArrayAdapter<String> {
    private Activity activity;
    /**
     * Holds the caller's list as given, without a copy. getCount and every tap read positions from
     * it.
     */
    private List<String> files = new ArrayList<>();
    public WallpaperAdapter(Activity activity, int resource) {
        super(activity, resource);
        this.activity = activity;
    }
    public void setFiles(List<String> files){
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the row id.
        return i;
    }


    public class WallpaperViewHolder{
        public ImageView image;
    }
    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        int widthImage;
        // getColumnWidth exists only from API 16 up. Older versions split the grid's width evenly
        // across its columns.
        if (Build.VERSION.SDK_INT >= 16)
            widthImage = ((GridView) parent).getColumnWidth();
        else
            widthImage = ((GridView) parent).getWidth() / ((GridView) parent).getNumColumns();

        // images are one and a half times as tall as the column is wide
        int heightImage = widthImage + (widthImage / 2);

        WallpaperAdapter.WallpaperViewHolder holder ;
        if (row==null){

            LayoutInflater inflater = LayoutInflater.from(this.activity);
            row = inflater.inflate(R.layout.grid_background_item, parent, false);
            holder = new WallpaperAdapter.WallpaperViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);
            // These dimensions apply only when a row is first inflated. A recycled row keeps the
            // size it was given at creation.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthImage,heightImage);
            holder.image.setLayoutParams(params);


            row.setTag(holder);
        }
        else {
            holder = (WallpaperAdapter.WallpaperViewHolder)row.getTag();
        }

        Glide.with(activity.getApplicationContext())
                .load(files.get(position))
                .apply(new RequestOptions().override(150, 200))
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SetWallpaperActivity.class);
                // Passes the path stored at the current position under "file_wall" when the tap
                // happens.
                intent.putExtra("file_wall", files.get(position));
                activity.startActivity(intent);
            }
        });
        return row;
    }
}
