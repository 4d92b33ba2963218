/*
 * Shows names from a string array, each with a check box, and keeps the checked state in a static
 * map from index to Boolean. Because both the array and the map are static, the most recent
 * constructor call replaces them for every instance and for the static helpers. initSafeData must
 * run after construction so each index has an entry. safeNames then joins the checked names with
 * commas.
 */
package com.cynolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cynolia.chezhijie.R;

import java.util.HashMap;

public class SafeAdapter extends BaseAdapter {

	/**
	 * Static, so the static helpers read whichever array the last constructor call supplied.
	 */
	private static String[] actLists = {};
	private Context context;
	private LayoutInflater layoutInflater;
    private  Holder holder;
	//用于记录是否被选中
	private static HashMap<Integer,Boolean> isSelected;
	/**
	 * Replaces the static map with an empty one; until initSafeData fills it, getView and
	 * safeNames fail on unboxing a missing entry.
	 */
	public SafeAdapter(Context context, String[] actLists2) {
		this.context = context;
		actLists = actLists2;
		layoutInflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();

	}
	// 初始化选中状态，全部置为未选中
	public static void initSafeData() {
		// Puts false for indexes 0 to length-1, so three names give {0=false, 1=false, 2=false}.
		for (int i = 0; i <actLists.length; i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return actLists.length;
	}

	@Override
	public Object getItem(int position) {
		return actLists[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only name and check state are bound; the check box has no listener here, so state changes
	 * come through the static map.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_safe, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.nameTV);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
       holder.nameTV.setText(actLists[position]);
       // Unboxes the map value, so every position needs an entry or this throws
       // NullPointerException.
       holder.checkBox.setChecked(getIsSelected().get(position));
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
    public class Holder{


	TextView nameTV;
    public CheckBox checkBox;

}
/**
 * Returns the live map itself, so callers change the checked state by putting into it.
 */
public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
		}

public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		SafeAdapter.isSelected = isSelected;
		}
/**
 * Builds a comma-joined list of checked names in array order; with nothing checked it returns an
 * empty string.
 */
public static String safeNames(){
	String safeStr="";
	StringBuilder sb=new StringBuilder();
	for (int i = 0; i <actLists.length; i++) {
		if (getIsSelected().get(i)) {
			sb.append(actLists[i]+",");
		}
	}

	// Drops the trailing comma: checked "A" and "B" give "A,B," and then "A,B".
	if (sb.length()-1>0){
		safeStr=safeStr+sb.toString().substring(0,sb.length()-1);
	}
	return safeStr;
}
}
