/*
 * Shows a swipeable pager of the PubPicBean images passed in the "pathArr" extra, opening at the
 * page given by the "pos" extra. It closes when the return bar or any photo is tapped. All setup
 * happens in initView, and assignView does nothing.
 */
package com.cynolia.tollclass;

import android.view.View;
import android.widget.RelativeLayout;

import com.cynolia.chezhijie.R;
import com.cynolia.control.PhotoPagerAdapter;
import com.cynolia.control.ViewPagerFixed;
import com.cynolia.entity.PubPicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class PhotoPreviewActivity extends CommonActivity implements PhotoPagerAdapter.PhotoViewClickListener {
    //集合类
    private List<PubPicBean> paths = new ArrayList<>();
    //控件
    private RelativeLayout returnRel;
    private ViewPagerFixed mViewPager;
    private PhotoPagerAdapter mPagerAdapter;
    private int currentItem = 0; // 当前页

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_photo_preview;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        ArrayList<PubPicBean> pathArr = (ArrayList<PubPicBean>) getIntent().getSerializableExtra("pathArr");
        // A missing extra leaves paths empty, so the pager has no pages.
        if (pathArr != null) {//数据
            paths.addAll(pathArr);
        }
        currentItem = getIntent().getIntExtra("pos", 0);
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);
        mViewPager = (ViewPagerFixed) findViewById(R.id.vp_photos);
        mPagerAdapter = new PhotoPagerAdapter(this, paths);
        mPagerAdapter.setPhotoViewClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        // ViewPager clamps this index into the valid page range, so a too-large pos opens the last
        // page.
        mViewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one alive, trading memory for
        // smoother swiping.
        mViewPager.setOffscreenPageLimit(5);
    }

    @Override
    protected void assignView() {

    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;
        }
    }

    /**
     * Any tap on a photo closes the preview, just as the return bar does.
     */
    @Override
    public void OnPhotoTapListener(View view, float x, float y) {
        finish();
    }

}
