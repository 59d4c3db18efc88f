/*
 * Binds Allah models to expandable cards in a RecyclerView, each showing Arabic text, a
 * transliteration and a translation. The expand flag lives on each model: onBindViewHolder reads
 * it to give an expanded card its look, and a click on the card or its translation flips the flag
 * and restyles the card at once. Expanding shows the translation at wrap-content height on a white
 * background; collapsing gives it zero height on the colorElement colour. No click handling is
 * wired when the default language is Arabic.
 */
package com.my.project.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.models.Allah;

import java.util.List;
import java.util.Locale;

public class AllahAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as passed in, not copied; it supplies both the row texts and each row's expand flag.
     */
    private List<Allah> dataList;


    public AllahAdapter(List<Allah> dataList) {
        this.dataList = dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textTranslation;
        public TextView textTransliteration;
        public TextView textArabic;
        public LinearLayout layout;

        public ViewHolder(View view) {
            super(view);
            textTranslation = view.findViewById(R.id.text_translation);
            textTransliteration = view.findViewById(R.id.text_transliteration);
            textArabic = view.findViewById(R.id.text_arabic);
            layout = view.findViewById(R.id.allah_layout);

            // The layout background must be a GradientDrawable or this cast throws
            // ClassCastException. New holders start in the collapsed colour. It is mutated so that
            // each card keeps its own colour: drawables from one resource share their state.
            GradientDrawable bgShape = (GradientDrawable)layout.getBackground().mutate();
            bgShape.setColor(view.getContext().getResources().getColor(R.color.colorElement));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allah_list_item, parent, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder,
        // while the adapter is typed on the base holder class.
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.textTranslation.setText(dataList.get(position).getTextLocale());
        viewHolder.textTransliteration.setText(dataList.get(position).getTextLiteral());
        viewHolder.textArabic.setText(dataList.get(position).getTextAr());

        if(dataList.get(position).isExpand()){
            viewHolder.textTranslation.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The constructor already mutated this background, so changing its colour here affects
            // this card alone.
            GradientDrawable bgShape = (GradientDrawable)viewHolder.layout.getBackground();
            bgShape.setColor(Color.WHITE);
        }

        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is read at click time, not taken from the bound value, so the right
                // model is toggled after items shift.
                if(!dataList.get(holder.getAdapterPosition()).isExpand()){
                    dataList.get(holder.getAdapterPosition()).setExpand(true);
                    viewHolder.textTranslation.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    GradientDrawable bgShape = (GradientDrawable)viewHolder.layout.getBackground();
                    bgShape.setColor(Color.WHITE);
                }
                else {
                    dataList.get(holder.getAdapterPosition()).setExpand(false);
                    // A zero height hides the translation while the view stays in the row, ready
                    // to be shown again.
                    viewHolder.textTranslation.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0));

                    GradientDrawable bgShape = (GradientDrawable)viewHolder.layout.getBackground();
                    bgShape.setColor(v.getContext().getResources().getColor(R.color.colorElement));
                }
            }
        };

        // For an Arabic default language no listener is attached, so cards cannot be toggled;
        // otherwise a fresh listener replaces the old one on each bind.
        if (!Locale.getDefault().getLanguage().equals("ar")) {
            viewHolder.layout.setOnClickListener(ocl);
            viewHolder.textTranslation.setOnClickListener(ocl);
        }
    }


    @Override
    public long getItemId(int position) {
        // Returns the base class default of RecyclerView.NO_ID for every position.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}
