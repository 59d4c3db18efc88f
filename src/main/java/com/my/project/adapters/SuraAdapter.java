/*
 * Shows a list of Sura items as rows with Arabic name, local name, number and reading progress,
 * and styles a row as complete only when its progress is exactly 100. onBindViewHolder fills the
 * texts and then picks setComplete or setNotComplete, which repaint the background, text colours
 * and bookmark icon. Tapping a row reads the number and names back from that row's own text views
 * and starts AyahActivity with them as extras.
 */
package com.my.project.adapters;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.activities.AyahActivity;
import com.my.project.models.Sura;
import com.my.project.widget.ShapeLinearLayout;

import java.util.List;
import java.util.Locale;

public class SuraAdapter extends RecyclerView.Adapter<SuraAdapter.ViewHolder> {

    private List<Sura> dataList;

    public SuraAdapter(List<Sura> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sura_list_item, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Styles a finished sura with the completed background, white names, an accent-coloured
     * percentage and the shadowed bookmark. setNotComplete resets every one of these properties,
     * which matters because RecyclerView reuses holders across positions.
     */
    private void setComplete(ViewHolder holder) {
        holder.layout.setCompleteBackground();

        holder.textNameAr.setTextColor(holder.layout.getContext().getResources().getColor(R.color.colorWhite));
        holder.textNameLo.setTextColor(holder.layout.getContext().getResources().getColor(R.color.colorWhite));
        holder.textPercentage.setTextColor(holder.layout.getContext().getResources().getColor(R.color.colorAccent));

        holder.layoutMark.setBackgroundDrawable(holder.layoutMark.getContext().getResources().getDrawable(R.drawable.icon_bookmark_shadow));

    }

    /**
     * Undoes setComplete with the default background, black text and the small bookmark, so a
     * recycled holder that last showed a completed sura loses that styling.
     */
    private void setNotComplete(ViewHolder holder) {
        holder.layout.setDefaultBackground();

        holder.textNameAr.setTextColor(holder.layout.getContext().getResources().getColor(R.color.colorBlack));
        holder.textNameLo.setTextColor(holder.layout.getContext().getResources().getColor(R.color.colorBlack));
        holder.textPercentage.setTextColor(holder.layout.getContext().getResources().getColor(R.color.colorBlack));

        holder.layoutMark.setBackgroundDrawable(holder.layoutMark.getContext().getResources().getDrawable(R.drawable.icon_bookmark_small));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        int progress = dataList.get(position).getProgress();

        holder.textNameAr.setText(dataList.get(position).getNameAr());

        holder.textNameLo.setText(dataList.get(position).getNameLo());

        // Progress is shown as an integer with a percent sign, so 42 becomes "42%".
        holder.textPercentage.setText(String.valueOf(progress).concat("%"));

        holder.textNumber.setText(String.valueOf(dataList.get(position).getNumber()));

        // Only exactly 100 counts as complete; 99, or any value above 100, gets the not-complete
        // styling.
        if (progress == 100) {
            setComplete(holder);
        } else {
            setNotComplete(holder);
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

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


            // The row background must be a GradientDrawable or this cast throws. Its fill is set
            // to colorElement once per holder, before any binding.
            GradientDrawable bgShape = (GradientDrawable) layout.getBackground();
            bgShape.setColor(view.getContext().getResources().getColor(R.color.colorElement));

            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener takes its data from the bound text views rather than the list,
                    // so it acts on whatever was last bound. An empty number text makes the tap do
                    // nothing.
                    if (!textNumber.getText().toString().equals("")){

                        Intent intent = new Intent(v.getContext(), AyahActivity.class);

                        // The number travels as an Integer extra under "SURA", parsed from the
                        // text that onBindViewHolder set.
                        intent.putExtra("SURA", Integer.valueOf(textNumber.getText().toString()));

                        // Devices whose language is Arabic send the Arabic name as SURA_NAME;
                        // every other language sends the local name.
                        if(Locale.getDefault().getLanguage().equals("ar"))
                            intent.putExtra("SURA_NAME", textNameAr.getText().toString());
                        else
                            intent.putExtra("SURA_NAME", textNameLo.getText().toString());

                        v.getContext().startActivity(intent);
                    }
                }
            };

            view.setOnClickListener(ocl);
        }
    }
}
