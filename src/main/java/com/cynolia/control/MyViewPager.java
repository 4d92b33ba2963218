/*
 * Adapts a prepared list of views to a ViewPager. The page count is the list size. instantiateItem
 * adds the view at that position to the pager and returns the same view as the page's key object,
 * and destroyItem removes it again. The adapter keeps no saved state of its own.
 */
package com.cynolia.control;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class MyViewPager extends PagerAdapter {
private ArrayList<View> data;
private Context context;
    private ArrayList<String> dataurl;

    /**
     * The lists are kept by reference. Views added to data later count as pages after
     * notifyDataSetChanged.
     */
    public MyViewPager(ArrayList<View> data,Context context,ArrayList<String> dataurl){
        this.data=data;
        this.context=context;
        this. dataurl=dataurl;
}
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The check holds because instantiateItem returns the view itself as the key.
        return view==object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(data.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(data.get(position), 0);
        return data.get(position);
    }

    @Override
    public Parcelable saveState() {
        // With null, the pager stores nothing for this adapter when it saves its state.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {
    }
}
