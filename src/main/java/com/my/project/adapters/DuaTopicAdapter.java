/*
 * Shows dua topics as rows with Arabic and localized names, a progress percentage and the topic
 * number, and opens DuaActivity for the tapped topic. Each holder gets its click handler once, and
 * the handler reads the topic number back from the text bound into textNumber, so a tap does
 * nothing until binding has filled that view. Rows at exactly 100 percent get the complete styling
 * and all others the default styling.
 */
package com.my.project.adapters;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.activities.DuaActivity;
import com.my.project.models.DuaTopic;
import com.my.project.widget.ShapeLinearLayout;

import java.util.List;
import java.util.Locale;

public class DuaTopicAdapter extends RecyclerView.Adapter<DuaTopicAdapter.ViewHolder>{

    private List<DuaTopic> dataList;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textNameAr;
        public TextView textNameLo;
        public TextView textPercentage;
        public TextView textNumber;
        public ShapeLinearLayout layout;
        public LinearLayout layoutMark;

        public ViewHolder(View view) {
            super(view);
            textNameAr = view.findViewById(R.id.text_name_ar);
            textNameLo = view.findViewById(R.id.text_name_lo);
            textPercentage = view.findViewById(R.id.text_percentage);
            textNumber = view.findViewById(R.id.text_number);
            layout = view.findViewById(R.id.item_layout);
            layoutMark = view.findViewById(R.id.layout_mark);
            // The cast requires the item_layout background to be a GradientDrawable; its fill is
            // set to colorElement once, when the holder is made.
            GradientDrawable bgShape = (GradientDrawable)layout.getBackground();
            bgShape.setColor(view.getContext().getResources().getColor(R.color.colorElement));

            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty number text means the holder is not bound yet, so the tap is ignored.
                    // Otherwise the text is parsed back to the topic number, so "7" gives 7 for
                    // the DUA extra.
                    if(!textNumber.getText().toString().equals("")) {
                        Intent intent = new Intent(v.getContext(), DuaActivity.class);
                        intent.putExtra("DUA", Integer.valueOf(textNumber.getText().toString()));

                        // DUA_NAME carries the Arabic name in Arabic locale and the localized name
                        // otherwise, both read from the bound text views.
                        if (Locale.getDefault().getLanguage().equals("ar"))
                            intent.putExtra("DUA_NAME", textNameAr.getText().toString());
                        else
                            intent.putExtra("DUA_NAME", textNameLo.getText().toString());

                        v.getContext().startActivity(intent);
                    }
                }
            };

            view.setOnClickListener(ocl);
        }
    }

    public DuaTopicAdapter(List<DuaTopic> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sura_list_item, parent, false);

        return new ViewHolder(v);
    }

    /**
     * The complete style uses the complete background, white names, an accent-colored percentage
     * and the shadowed bookmark icon. setNotComplete sets the same four properties back, so a
     * recycled holder never keeps the other state.
     */
    private void setComplete(ViewHolder holder){
        holder.layout.setCompleteBackground();
        holder.textNameAr.setTextColor(
                holder.layout.getContext().getResources().getColor(R.color.colorWhite));
        holder.textNameLo.setTextColor(
                holder.layout.getContext().getResources().getColor(R.color.colorWhite));
        holder.textPercentage.setTextColor(
                holder.layout.getContext().getResources().getColor(R.color.colorAccent));
        holder.layoutMark.setBackgroundDrawable(
                holder.layoutMark.getContext().getResources().getDrawable( R.drawable.icon_bookmark_shadow) );
    }

    private void setNotComplete(ViewHolder holder){
        holder.layout.setDefaultBackground();
        holder.textNameAr.setTextColor(
                holder.layout.getContext().getResources().getColor(R.color.colorBlack));
        holder.textNameLo.setTextColor(
                holder.layout.getContext().getResources().getColor(R.color.colorBlack));
        holder.textPercentage.setTextColor(
                holder.layout.getContext().getResources().getColor(R.color.colorBlack));
        holder.layoutMark.setBackgroundDrawable(
                holder.layoutMark.getContext().getResources().getDrawable( R.drawable.icon_bookmark_small) );
    }

    @Override
    public void onBindViewHolder(DuaTopicAdapter.ViewHolder holder, int position) {
        // Progress is shown as a whole number with a percent sign, so 45 becomes "45%".
        int percentage = dataList.get(position).getProgress();

        holder.textNameAr.setText(dataList.get(position).getNameAr());
        holder.textNameLo.setText(dataList.get(position).getNameLo());
        holder.textPercentage.setText(String.valueOf(percentage).concat("%"));
        holder.textNumber.setText(String.valueOf(dataList.get(position).getNumber()));

        // Only exactly 100 counts as complete; 99, or any value above 100, gets the default
        // styling.
        if(percentage==100)
            setComplete(holder);
        else
            setNotComplete(holder);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
