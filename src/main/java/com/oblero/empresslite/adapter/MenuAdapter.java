/*
 * Binds a list of MenuItems to RecyclerView tiles, showing each title and a count badge, and
 * forwards taps to an OnClickListener as the tapped view plus its adapter position. The list is
 * read by reference at bind time, so the caller must notify the adapter after changing it.
 */
package com.oblero.empresslite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblero.empresslite.R;
import com.oblero.empresslite.interfaces.OnClickListener;
import com.oblero.empresslite.model.MenuItems;

import java.util.List;

/**
 * One tile per MenuItems: its title, and its count as a badge unless the count is "0". A tap
 * reports the tile's position to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private List<MenuItems> menuItemsList;
    private Context context;
    private OnClickListener onClickListener;

    class MenuViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView count;

        MenuViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menuTitle);
            count = itemView.findViewById(R.id.menuCount);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // reflects rows that have moved since binding.
                    onClickListener.onItemClickListener(itemView, getAdapterPosition());
                }
            });
        }
    }

    public MenuAdapter(Context context, List<MenuItems> menuItemsList, OnClickListener onClickListener) {
        this.context = context;
        this.menuItemsList = menuItemsList;
        this.onClickListener = onClickListener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItems menuItems = menuItemsList.get(position);
        holder.title.setText(menuItems.getTitle());
        // The count is compared as text: null or exactly "0" hides the badge, while "00" or " 0"
        // would still show it. Both branches set visibility because holders are recycled and may
        // still carry the previous tile's state.
        if (menuItems.getCount() == null || menuItems.getCount().equals("0")) {
            holder.count.setVisibility(View.GONE);
        } else {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(menuItems.getCount());
        }
    }

    @Override
    public int getItemCount() {
        return menuItemsList.size();
    }
}
