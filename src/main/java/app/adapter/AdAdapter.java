/*
 * Shows a list of prebuilt ad views, one per row, inside inflated FrameLayout cells. Callers
 * append views with addViews, and binding moves each view into the cell that is currently showing
 * its position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.daldero.lovejesus.R;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter {
    class AdViewHolder extends RecyclerView.ViewHolder{

        public View container;
        public AdViewHolder(View itemView) {
            super(itemView);
            container = itemView;

        }
    }


    private Context context;
    public AdAdapter(Context context){
        this.context = context;
    }
    /**
     * Each entry is one ad view, and its index is its adapter position.
     */
    List<View> views = new ArrayList<>();

    @Override
    public int getItemCount() {
        return views.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdViewHolder viewHolder = (AdViewHolder) holder;
        FrameLayout container = (FrameLayout) viewHolder.container;


        View view = views.get(position);
        // an ad view can only have one parent, so detach it from the previous one first
        if (view.getParent() != null){
            ((ViewGroup)view.getParent()).removeAllViews();
        }
        // A recycled cell may still hold the ad from its last position.
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ad_home, parent, false);
        return new AdViewHolder(view);
    }
    public void addViews(ArrayList<View> newViews){
        views.addAll(newViews);
        notifyDataSetChanged();
    }
    /**
     * The list is emptied without notifying the adapter, so the RecyclerView is only redrawn by a
     * later notify call such as the one in addViews.
     */
    public void clearViews(){
        this.views.clear();
    }
}
