/*
 * Lists news items as an image banner over a title and content text. On inflation each banner is
 * set to the width returned by ControlScale.getWidth, with a third of that as its height. Glide
 * loads the item's image URL into the banner on every bind.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.NewsInfo;
import com.cynolia.tollclass.ControlScale;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	private List<NewsInfo> actLists = new ArrayList<>();
	private Context context;
	private LayoutInflater layoutInflater;
    private  Holder holder;
	/**
	 * Keeps the caller's list; getView indexes it directly by position.
	 */
	public NewsAdapter(Context context, List<NewsInfo> actLists2) {
		this.context = context;
		actLists = actLists2;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return actLists.size();
	}

	@Override
	public Object getItem(int position) {
		return actLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sizing and lookups happen only on inflation; each bind after that only reloads the image and
	 * texts.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_news, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.contentTV = (TextView) convertView.findViewById(R.id.contentTV);
            holder.imgView =(ImageView) convertView.findViewById(R.id.imgView);
            // If getWidth returns 1080, the banner is 1080 wide and 360 tall, giving a fixed 3:1
            // ratio.
            android.view.ViewGroup.LayoutParams linearParams = holder.imgView.getLayoutParams();
            linearParams.width = ControlScale.getWidth(context);
            linearParams.height = ControlScale.getWidth(context)/3;
            holder.imgView.setLayoutParams(linearParams);
            convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Loading on every bind makes a recycled row show this item's image, not the previous one.
		Glide.with(context).load(actLists.get(position).getImageurl()).into(holder.imgView);
        holder.nameTV.setText(actLists.get(position).getTitle());
        holder.contentTV.setText(actLists.get(position).getContents());
        return convertView;
	}

class OnClick implements View.OnClickListener{

        private Holder holderC;
        private int typeId;
        public OnClick(Holder viewHolder, int type) {
        this.holderC = viewHolder;
        this.typeId = type;
    }

    @Override
    public void onClick(View v) {

    }
}
    /**
     * Caches the two text views and the banner image of one row.
     */
    public class Holder{
	TextView nameTV,contentTV;
    ImageView imgView;
}
}
