/*
 * Binds a list of Session objects to calendar cells. Each cell shows a day number, a slash-joined
 * pair from the session, feast text taken from its Devotion, a heart icon chosen by the devotion's
 * heading code, and a background that marks enabled or first days. setDays swaps in the whole list
 * and redraws it. An optional OnDayClickListener is invoked from onBindViewHolder.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Devotion;
import app.model.Session;

import com.daldero.lovejesus.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter{
    public interface OnDayClickListener{
        void onDayClick(int position, Session session);
    }
    class CalendarViewHolder extends RecyclerView.ViewHolder{
        public View cell;
        public TextView dayText;
        public TextView lunarText;
        public TextView feastText;
        public TextView feastTypeText;
        public ImageView heartIcon;
        public CalendarViewHolder(View cellView) {
            super(cellView);
            cell = cellView;
            dayText = (TextView) cellView.findViewById(R.id.tvDay);
            lunarText = (TextView) cellView.findViewById(R.id.tvLunarDate);
            feastText = (TextView) cellView.findViewById(R.id.tvLe);
            feastTypeText = (TextView) cellView.findViewById(R.id.tvLoaiLe);
            heartIcon = (ImageView) cellView.findViewById(R.id.image);
        }
        
    }
    private Context context;
    /**
     * Stays null until setListener is called. While it is null, binding fires no callback.
     */
    private OnDayClickListener listener = null;
    private List<Session> days = new ArrayList<>();
    public CalendarAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarViewHolder viewHolder = (CalendarViewHolder) holder;

        Session day = days.get(position);
        // Joins getLimit and getPosition with a slash. For example, 15 and 8 give "15/8".
        String lunarDate = String.valueOf(day.getLimit())
                + "/"
                + String.valueOf(day.getPosition());

        // These default to empty, so a session with no Devotion gets blank feast fields and,
        // because "" matches no code below, the red heart.
        String feastText = "";
        String feastType = "";
        String headingType = "";
        Devotion config = day.getConfig();
        if (config != null){
            feastType = config.getTranslation() + " " + config.getAuthor()+" "+config.getCategory();
            feastText = config.getSubheading();
            headingType = config.getHeading();
        }
        viewHolder.dayText.setText(String.valueOf(day.getCount()));
        viewHolder.lunarText.setText(lunarDate);
        viewHolder.feastText.setText(feastText);
        viewHolder.feastTypeText.setText(feastType);
        // Every branch sets an image, so a recycled cell never keeps the icon from its earlier
        // day.
        if (headingType.equals("Tr"))viewHolder.heartIcon.setImageResource(R.mipmap.heart_white);
        else if (headingType.equals("X")) viewHolder.heartIcon.setImageResource(R.mipmap.heart_green);
        else if (headingType.equals("Tm")) viewHolder.heartIcon.setImageResource(R.mipmap.heart_tim);
        else viewHolder.heartIcon.setImageResource(R.mipmap.heart_red);

        // Stays null when neither case applies. That clears any background a recycled cell had
        // from an earlier day.
        Drawable d = null;
        if (day.isEnabled()) d = ContextCompat.getDrawable(context, R.drawable.calendar_today_background);
        else if (day.getCount() == 1) {
            // Replaces the day text set above with count/height. For example, a count of 1 and a
            // height of 3 show "1/3".
            viewHolder.dayText.setText(String.valueOf(day.getCount()) + "/" + String.valueOf(day.getHeight()));
            d = ContextCompat.getDrawable(context, R.drawable.calendar_firstday_background);
        }
        viewHolder.cell.setBackgroundDrawable(d);
        // Runs on every bind, not on a tap, and passes the position with its session.
        if (listener != null) listener.onDayClick(position, day);


    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_calendar_item, parent, false);
        return new CalendarViewHolder(view);
    }

    /**
     * Returns the live list, so changes made through it show only after the adapter is notified.
     */
    public List<Session> getDays() {
        return days;
    }

    public void setListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws all cells.
     */
    public void setDays(List<Session> days) {
        this.days = days;
        notifyDataSetChanged();
    }


}
