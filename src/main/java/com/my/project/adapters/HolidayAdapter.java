/*
 * Shows a holiday list in which year header rows and holiday rows are mixed in one dataList, with
 * each item's isYear flag choosing its view type and layout. Holiday rows show the formatted
 * calendar date, the Hijri date, the title and an HTML info text with tappable links. Tapping a
 * holiday row or its info text toggles the item's expand flag. The flag is stored on the model, so
 * the state returns when the row is rebound. Expanding gives the info text wrap-content height and
 * the selected background; collapsing gives it zero height and the default background.
 */
package com.my.project.adapters;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.models.Holiday;
import com.my.project.widget.ShapeLinearLayout;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<Holiday> dataList;
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_HOLIDAY = 0;

    private static final int TYPE_YEAR = 1;

    @Override
    public int getItemViewType(int position) {
        return (dataList.get(position).isYear()? TYPE_YEAR:TYPE_HOLIDAY);
    }

    public class ViewHolderHoliday extends RecyclerView.ViewHolder {
        public TextView textDateGregory;
        public TextView textDateHijri;
        public TextView textNameHoliday;
        public TextView textNameInfo;
        public ShapeLinearLayout layout;

        public ViewHolderHoliday(View view) {
            super(view);
            textDateGregory = view.findViewById(R.id.text_date_gregory);
            textDateHijri = view.findViewById(R.id.text_date_hijri);
            textNameHoliday = view.findViewById(R.id.text_holiday);
            textNameInfo = view.findViewById(R.id.text_holiday_expand);
            layout = view.findViewById(R.id.holiday_layout);
            // The cast requires the holiday_layout background to be a GradientDrawable; its fill
            // is set to colorElement once per holder.
            GradientDrawable bgShape = (GradientDrawable)layout.getBackground();
            bgShape.setColor(view.getContext().getResources().getColor(R.color.colorElement));
        }
    }

    public class ViewHolderYear extends RecyclerView.ViewHolder {
        public TextView textYear;

        public ViewHolderYear(View view) {
            super(view);
            textYear = view.findViewById(R.id.text_year);
        }
    }

    public HolidayAdapter(List<Holiday> dataList) {
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_HOLIDAY:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.holiday_item, parent, false);
                holder = new ViewHolderHoliday(v);
                break;
            case TYPE_YEAR:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.year_item, parent, false);
                holder = new ViewHolderYear(v1);
                break;
            // Any unknown view type gets a year row, so creation always returns a holder.
            default:
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.year_item, parent, false);
                holder = new ViewHolderYear(v2);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's own type, which matches the item's type because RecyclerView
        // hands each position a holder created for that position's type.
        switch (holder.getItemViewType()) {
            case TYPE_HOLIDAY:
                // The pattern gives a two-digit day, a two-digit month and a four-digit year
                // joined by hyphens, using the default locale.
                Format formatter = new SimpleDateFormat("dd-MM-yyyy");

                String dateStr = formatter.format(dataList.get(position).getDate().getTime());
                final ViewHolderHoliday viewHolderHoliday = (ViewHolderHoliday) holder;
                viewHolderHoliday.textDateGregory.setText(dateStr);
                viewHolderHoliday.textDateHijri.setText(dataList.get(position).getHijriDate().toString());
                viewHolderHoliday.textNameHoliday.setText(dataList.get(position).getTitle());

                // The info string is parsed as HTML, and LinkMovementMethod makes its links
                // respond to taps.
                viewHolderHoliday.textNameInfo.setText(Html.fromHtml(dataList.get(position).getInfo()));
                viewHolderHoliday.textNameInfo.setMovementMethod(LinkMovementMethod.getInstance());

                // Expanded items get their open height and selected background back on bind.
                if(dataList.get(position).isExpand()){
                    viewHolderHoliday.textNameInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    viewHolderHoliday.layout.setSelectBackground();
                }

                View.OnClickListener ocl = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The flag is read from the item at the holder's current adapter position,
                        // not the bound position, so the toggle follows the row the holder shows
                        // now.
                        if(!dataList.get(holder.getAdapterPosition()).isExpand())
                        {
                            dataList.get(holder.getAdapterPosition()).setExpand(true);
                            viewHolderHoliday.textNameInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            viewHolderHoliday.layout.setSelectBackground();
                        }
                        else
                        {
                            dataList.get(holder.getAdapterPosition()).setExpand(false);
                            viewHolderHoliday.textNameInfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                            viewHolderHoliday.layout.setDefaultBackground();

                        }

                    }
                };

                viewHolderHoliday.layout.setOnClickListener(ocl);
                // The same listener goes on the info text, so a tap on the expanded info also
                // toggles the row.
                viewHolderHoliday.textNameInfo.setOnClickListener(ocl);
                break;

            case TYPE_YEAR:
                final ViewHolderYear viewHolderYear = (ViewHolderYear) holder;
                // Year rows show only the item's year number.
                viewHolderYear.textYear.setText(Integer.toString(dataList.get(position).getYear()));
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
