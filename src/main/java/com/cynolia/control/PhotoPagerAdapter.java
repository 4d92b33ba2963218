/*
 * Supplies image pages to a ViewPager, one for each PubPicBean in the list passed to the
 * constructor. Each page is a new ImageView that Glide fills from the bean's path, and it is added
 * to the container at full size. The view itself is returned as the page key, which is why
 * isViewFromObject compares by identity and destroyItem removes that same object. A touch listener
 * records the latest touch point, and the click handler reports it to the optional listener as
 * fractions of the view's width and height.
 */
package com.cynolia.control;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynolia.entity.PubPicBean;

import java.util.List;

/**
 * 图片预览的翻页适配器，点图片时回调PhotoViewClickListener
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private List<PubPicBean> paths;
    private PhotoViewClickListener listener;

    /**
     * The list is stored by reference, so if the caller changes it, notifyDataSetChanged is needed
     * before getCount is read again.
     */
    public PhotoPagerAdapter(Context context, List<PubPicBean> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        Glide.with(context).load(paths.get(position).getPath()).into(imageView);
        // 记下抬起的位置，点击时按图片宽高的比例回调
        final float[] tap = new float[2];
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tap[0] = event.getX();
                tap[1] = event.getY();
                // Returning false leaves the touch unconsumed, so the click listener below still
                // fires with the point just recorded.
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For example, a tap at (270, 480) on a 1080 by 1920 view reports 0.25 and
                    // 0.25.
                    listener.OnPhotoTapListener(v, tap[0] / v.getWidth(), tap[1] / v.getHeight());
                }
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float x, float y);
    }
}
