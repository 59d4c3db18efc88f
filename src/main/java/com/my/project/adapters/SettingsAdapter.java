/*
 * Binds a list of Sura items into rows inflated from sura_list_item, the same layout SuraAdapter
 * uses, and shows each item's Arabic and local names in two text views.
 */
package com.my.project.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.models.Sura;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

    /**
     * The list is kept by reference, so getItemCount and binding always reflect the caller's
     * current list contents.
     */
    private List<Sura> dataList;

    public SettingsAdapter(List<Sura> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sura_list_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The position indexes dataList directly and must lie in 0..size-1, which RecyclerView
        // derives from getItemCount.
        holder.textItem.setText(dataList.get(position).getNameAr());
        holder.textSubitem.setText(dataList.get(position).getNameLo());

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textItem;
        public TextView textSubitem;

        public ViewHolder(View view) {
            super(view);

            // Views are looked up once per holder, so rebinding a recycled row does not search the
            // view tree again.
            textItem = view.findViewById(R.id.text_item);
            textSubitem = view.findViewById(R.id.text_subitem);


            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };

            view.setOnClickListener(ocl);
        }
    }
}
