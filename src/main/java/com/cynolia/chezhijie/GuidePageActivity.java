/*
 * Shows a swipeable series of intro screens held in a ViewFlipper, then leads on to login. Touches
 * reaching the activity pass through onTouchEvent into a GestureDetector, which calls back into
 * this class, and a horizontal fling moves one screen forward or back. Tapping the start image
 * opens LoginActivity, closes this screen and stores the "fristG" preference as "1".
 */
package com.cynolia.chezhijie;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.tollclass.CommonActivity;

public class GuidePageActivity extends CommonActivity implements GestureDetector.OnGestureListener{
    private ViewFlipper mVFActivity;//主布局，承载页面布局
    private GestureDetector mGestureDetector;//手势监听器
    private ImageView startImg;
    @Override
    protected void initView() {
        mVFActivity = (ViewFlipper) findViewById(R.id.vf_activity);
        startImg = (ImageView) findViewById(R.id.startImg);
    }

    @Override
    protected void assignView() {
        // The activity is its own gesture listener, so onFling below receives the flings that
        // onTouchEvent feeds in. startImg must already have been looked up by initView when this
        // runs.
        mGestureDetector=new GestureDetector(this);
        startImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuidePageActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
                // This runs after finish(), which only asks for the screen to close and does not
                // end this method, so the flag is still written.
                SharePreferenceUtil.saveToSP(GuidePageActivity.this,"fristG","1");
            }
        });

    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_guide_page;
    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Compares where the gesture started and ended. Down at x=500 and up at x=200 is a
        // leftward swipe, so the next screen shows; equal x values change nothing and return
        // false.
        if(e1.getX()>e2.getX()){//从右向左滑动
            mVFActivity.showNext();//显示下一屏
        }else if(e1.getX()<e2.getX()){//从左向右滑动
            mVFActivity.showPrevious();//显示上一屏
        }else{
            return false;
        }
        return true;

    }
    @Override
    public boolean onTouchEvent(MotionEvent e){
        return mGestureDetector.onTouchEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onClick(View v) {

    }
}
