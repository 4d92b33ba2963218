/*
 * Hosts the main screen, where a RadioGroup of four buttons chooses which of four fragments is
 * visible in R.id.content. jumpFragment creates each fragment on first use, hides every fragment
 * that exists, shows the chosen one and commits. Created fragments therefore stay attached and
 * keep their state. A static reference to the running instance lets finishActivity close it from
 * other classes, and Back must be pressed twice within two seconds to quit.
 */
package com.cynolia.chezhijie;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.cynolia.fragment.FragmentFour;
import com.cynolia.fragment.FragmentOne;
import com.cynolia.fragment.FragmentThree;
import com.cynolia.fragment.FragmentTwo;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.tollclass.CommonActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends CommonActivity {
    private FragmentManager fragmentManager;
    private RadioGroup rgBtn;
    private RadioButton btn1,btn2,btn3,btn4;
    /**
     * initView sets this and finishActivity reads it, so calling finishActivity before initView
     * has run dereferences null.
     */
    private static MainActivity main;

    @Override
    protected void initView() {
        main = this;
        /*得到FragmentManager对象，通过FragmentManager对Fragment进行管理。*/
        fragmentManager = getSupportFragmentManager();
        rgBtn = (RadioGroup) findViewById(R.id.rgBtn);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);
        btn4 = (RadioButton) findViewById(R.id.btn4);
        rgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids map to slot numbers 1 to 4. An id matching none of them leaves the
                // current fragment in place.
                if (checkedId == btn1.getId()) {
                    jumpFragment(1);
                }else if(checkedId == btn2.getId()){
                    jumpFragment(2);
                }else if(checkedId == btn3.getId()){
                    jumpFragment(3);
                }else if(checkedId == btn4.getId()){
                    jumpFragment(4);
                }
            }
        });
    }

    @Override
    protected void assignView() {
        // The first tab is shown when the screen opens.
        jumpFragment(1);
    }

    /*跳转不同Fragment*/
    public void jumpFragment(int which) {

        /*调用FragmentManager的beginTransaction方法来开启一个事务,首先要实例化Fragment*/
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SharePreferenceUtil.getFromSP(this,"token");
        if (which == 1) {
            if (fragment1 == null) {
                fragment1 = new FragmentOne();
                transaction.add(R.id.content, fragment1);
            }else {
                // A fragment that already exists is not added again; its onStart() is called
                // directly before it is shown.
                fragment1.onStart();
            }
            // hideFragment also hides the fragment just added, so show must come after it. For tab
            // 2 with fragment1 present, the transaction runs add fragment2, hide fragment1, hide
            // fragment2, show fragment2, which leaves fragment2 visible.
            hideFragment(transaction);
            transaction.show(fragment1);
        }else if(which == 2){
            if (fragment2 == null) {
                fragment2 = new FragmentTwo();
                transaction.add(R.id.content, fragment2);
            }else {
                fragment2.onStart();
            }
            hideFragment(transaction);
            transaction.show(fragment2);
        }else if(which == 3){
            if (fragment3 == null) {
                fragment3 = new FragmentThree();
                transaction.add(R.id.content, fragment3);
            }else {
                fragment3.onStart();
            }
            hideFragment(transaction);
            transaction.show(fragment3);
        }else if(which == 4){
            if (fragment4 == null) {
                fragment4 = new FragmentFour();
                transaction.add(R.id.content, fragment4);
            }else {
                fragment4.onStart();
            }
            hideFragment(transaction);
            transaction.show(fragment4);
        }

        // A which value outside 1 to 4 reaches this point with nothing queued and commits an empty
        // transaction.
        transaction.commit();
    }

    /**
     * Each slot stays null until its tab is first chosen, and hideFragment skips null slots.
     */
    private Fragment fragment1,fragment2,fragment3,fragment4;

    private void hideFragment(FragmentTransaction transaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
    }
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getActivityTitle() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    /*如果捕捉到了按键事件，则会调用onKeyDown，第一个参数即为按下的键的键值。*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitByClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /*在onKeyDown()方法中，除去对点击BACK键做处理之外的部分我们直接调用了父类的onKeyDown()方法来响应BACK键默认的操作。*/
    private static boolean isExit = false;
    private void exitByClick() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Lets other classes close the main screen without holding a reference to it.
     */
    public static void finishActivity(){
        main.finish();
    }

}
