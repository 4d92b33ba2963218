/*
 * Binds a list of SortModel items to rows that show each item's name. A letter header appears only
 * above the first row of each letter group. getView links to the SectionIndexer methods: a row's
 * section is the character code of the first character of its sort letters, and the row gets a
 * header when it is the earliest position with that section. Groups come out right only when the
 * list is already ordered by sort letter, because getPositionForSection returns the first match.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cynolia.chezhijie.R;
import com.cynolia.entity.SortModel;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * The constructor replaces this empty list with the caller's list, which is held by reference
     * and not copied.
     */
    private List<SortModel> list = new ArrayList<>();
    private Context mContext;

    public BrandAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;

    }


    /**
     * Swaps in a new list and tells the attached view to rebind its rows from it.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final SortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item_brand, null);
            viewHolder.tvTitle = view.findViewById(R.id.tvTitle);
            viewHolder.tvLetter =  view.findViewById(R.id.tvLetter);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // With sort letters A, A, B, rows 0 and 1 get section 65 and row 2 gets 66.
        // getPositionForSection(65) is 0, so only rows 0 and 2 show a header.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(this.list.get(position).getName());

        return view;

    }


    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }


    /**
     * Returns the first character as its int code, so every item's sort letters must be non-empty,
     * or charAt(0) throws.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }


    /**
     * Scans from the top and compares each item's uppercased first character with the section
     * code. Returns -1 when no item matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            if (sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }


    public Object[] getSections() {
        return null;
    }
}
