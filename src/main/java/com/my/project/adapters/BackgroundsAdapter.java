/*
 * Lists background image resources and marks one as chosen with a check overlay. The starting
 * choice is the "background" int in the "MyPref" preferences, or 0 when none is stored; this
 * adapter reads it but never writes it. Binding shows the overlay only on the row at
 * lastCheckedPos and keeps that row's overlay in lastChecked. A click on another row hides
 * lastChecked, shows its own overlay and passes the new position to the ItemClickListener.
 */
package com.my.project.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.project.R;

public class BackgroundsAdapter extends RecyclerView.Adapter<BackgroundsAdapter.ViewHolder> {

    private static final String BACKGROUND = "background";

    /**
     * Overlay of the holder currently showing the selected row, hidden when the choice moves.
     */
    private ImageView lastChecked = null;
    /**
     * Index into data of the chosen image; changing it from outside redraws nothing.
     */
    public int lastCheckedPos = 0;

    /**
     * Drawable resource ids, one per row; getItem(i) returns data[i].
     */
    private int[] data;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private SharedPreferences sPref;

    public BackgroundsAdapter(Context context, int[] data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        sPref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if (sPref != null) {
            // An absent key yields 0, the first image.
            lastCheckedPos = sPref.getInt(BACKGROUND, 0);
        } else {
            lastCheckedPos = 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.background_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(data[position]);
        if (position == lastCheckedPos) {
            // Each bind of the selected row repoints lastChecked at the holder now showing it.
            lastChecked = holder.imageViewCheck;
            holder.imageViewCheck.setVisibility(View.VISIBLE);
        } else {
            // A reused holder may still show the mark of the selected row it showed before, and
            // then it no longer holds the check view that the next click hides.
            holder.imageViewCheck.setVisibility(View.INVISIBLE);
            if (lastChecked == holder.imageViewCheck) {
                lastChecked = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public int getItem(int id) {
        return data[id];
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public ImageView imageViewCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_compass);
            imageViewCheck = itemView.findViewById(R.id.image_compass_transp);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A click on the row already chosen shows its overlay again but changes nothing else
            // and does not call the listener.
            imageViewCheck.setVisibility(View.VISIBLE);
            if (lastCheckedPos != getAdapterPosition()) {
                lastCheckedPos = getAdapterPosition();
                // lastChecked is null while no bound holder shows the selected row.
                if (lastChecked != null) {
                    lastChecked.setVisibility(View.INVISIBLE);
                }
                lastChecked = imageViewCheck;

                if (mClickListener != null) {
                    mClickListener.onItemClick(view, getAdapterPosition());
                }
            }
        }
    }
}
