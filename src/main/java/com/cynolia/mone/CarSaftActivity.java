/*
 * Shows the car insurance page: a self-advancing image banner on top and a grid of insurance
 * products below. assignView starts two independent requests, one for banner images and one for
 * products. Each callback stores its parsed bean in a field and then posts a code to the Handler,
 * which builds the grid adapter (1001), shows an error toast (1002) or builds the banner (1003).
 * In the banner, one ImageView and one indicator dot are created per image in the same order, so
 * page index equals dot index. A Runnable posted every 3 seconds advances the pager until
 * onDestroy removes it. Tapping a product opens CarSaftYYActivity with that product's id and the
 * banner list.
 */
package com.cynolia.mone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.CXOrDKAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.control.MyGridView;
import com.cynolia.control.MyViewPager;
import com.cynolia.entity.AdvImgB;
import com.cynolia.entity.ShopBean;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.ControlScale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车险主页面的
 *
 *
 */
public class CarSaftActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 顶层图片的控件;这个商品有轮播的页面
     */
    private LinearLayout mCustomSpace;
    private ViewPager viewpager;
    private Handler imgHandler = null;
    /**
     * One ImageView per banner image, in server order, handed to the pager adapter.
     */
    private ArrayList<View> views;
    /**
     * Indicator dots in the same order as views, so page i lights dot i.
     */
    private ArrayList<View> roundview;
    //用来判断循环播放是否已经开启了，也就是handler是否已经发送了
    private boolean loopPlayState = false;

    /**
     * Filled by gainImgList; its elements drive the banner, the loop's wrap-around test and the
     * extra passed on item click.
     */
    AdvImgB advImgB = new AdvImgB();

    private MyGridView typeList;
    CXOrDKAdapter cxOrDKAdapter;
    String[] typeNameLs = new String[]{"太平洋保险", "中国平安保险","中国人寿保险", "太平人寿","华安保险","华夏保险","大地财产保险","中华保险","阳光保险"};

    /**
     * 跳转用的意图
     */
    Intent intent = null;


    /**
     * Sent as pn and ps; with page 1 and size 1000, one request returns the whole product list.
     */
    private int page = 1;
    private int pageSize = 1000;

    private List<ShopBean.ShopL> shopLs = new ArrayList<>();
    private List<ShopBean.ShopL> shopLsOne = new ArrayList<>();
    ShopBean shopBean = new ShopBean();
    ProgressDialog progressDialog;
    /**
     * 提示信息
     */
    String userMsg;


    /**
     * Every message dismisses progressDialog first. Only gainShopList shows one, so a banner
     * message 1003 arriving first also closes the product-list spinner. Code 100, sent on a parse
     * failure, matches no case.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // A new adapter is built from the freshly parsed elements on each successful
                    // load.
                    cxOrDKAdapter = new CXOrDKAdapter(CarSaftActivity.this, shopBean.getElements());
                    typeList.setAdapter(cxOrDKAdapter);
                    cxOrDKAdapter.notifyDataSetChanged();
                    break;

                case 1002:
                    ToastUtil.toast(CarSaftActivity.this, userMsg);
                    break;

                case 1003:
                    initViewPageImg();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // Registers this activity in the shared Constants.activity list.
        Constants.activity.add(this);
        mCustomSpace = (LinearLayout) findViewById(R.id.custom_space);//获取viewpager下总布局
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ViewGroup.LayoutParams params = viewpager.getLayoutParams();
        params.width = ControlScale.getWidth(CarSaftActivity.this);
        // Keeps the banner at half the screen width in height, e.g. 1080 wide gives 540 high.
        params.height = (int) (ControlScale.getWidth(CarSaftActivity.this) * 0.5);
        viewpager.setLayoutParams(params);

        typeList = (MyGridView) findViewById(R.id.typeList);
        typeList.setFocusable(false);
        typeList.setOnItemClickListener(this);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_car_saft;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.chexian;
    }

    @Override
    protected void assignView() {
        // The two requests run independently, and either response may reach the Handler first.
        gainImgList();
        gainShopList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         * 跳转到保险公司的页面
         */
        intent = new Intent(CarSaftActivity.this, CarSaftYYActivity.class);
        // Grid positions follow the order of shopBean's elements, so the tapped position picks the
        // matching product id.
        intent.putExtra("shopId",shopBean.getElements().get(position).getId());
        // The banner list goes along as a Serializable extra so the next screen can reuse it.
        intent.putExtra("advImgL", (Serializable) advImgB.getElements());
        startActivity(intent);
    }

    /**
     * 获取商品列表
     *
     */
    public void gainShopList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(CarSaftActivity.this, "");
        // Page 1 means a fresh load, so both lists are emptied first.
        if (page == 1) {
            shopLsOne.clear();
            shopLs.clear();
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", SharePreferenceUtil.getFromSP(CarSaftActivity.this, "token"));//用户id
        // Type "4" selects the products listed on this page.
        params.put("type", "4");//商品类型
        params.put("pn", page + "");//第几页
        params.put("ps", pageSize + "");//每页几个

        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.ShopList, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    shopBean = Constants.gson.fromJson(result, ShopBean.class);
                    if (shopBean.getRes() == 1) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = shopBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
                userMsg = result;
                handler.sendEmptyMessage(1002);
            }

        });
    }

    /**
     * 获取轮播图片列表
     *
     */
    public void gainImgList() {
        Map<String, String> params = new HashMap<>();
        // Type "3" selects the banner images for this page.
        params.put("type", "3");//图片类型
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.AdvImgList, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    advImgB = Constants.gson.fromJson(result, AdvImgB.class);
                    if (advImgB.getRes() == 1) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = advImgB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String result) {
            }

        });
    }

    /**
     * 初始化viewpager
     */
    private void initViewPageImg() {

        // Created on the UI thread, so loopPlay runs there and may touch the pager.
        imgHandler = new Handler();
        views = new ArrayList<View>();
        roundview = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < advImgB.getElements().size(); i++) {
            list.add(advImgB.getElements().get(i).getImageurl());
        }

        //往views中添加了几次view，就证明有多少张图片
        for (int i = 0; i < list.size(); i++) {
            //往ImageView中添加图片
            ImageView imageView = new ImageView(CarSaftActivity.this);
            imageView.setLayoutParams(mParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new ClickListener(i));
            Glide.with(CarSaftActivity.this).load(list.get(i)).into(imageView);
            //并且将每次添加的ImageView对象保存到views集合中
            views.add(imageView);
            //同理每次添加几个ImageView，就相应添加几个小圆点
            View round = new View(CarSaftActivity.this);
            // Each dot is 10 by 10 pixels with 5 pixels of space on each side.
            LinearLayout.LayoutParams initParams = new LinearLayout.LayoutParams(10, 10);
            initParams.setMargins(5, 0, 5, 0);
            round.setLayoutParams(initParams);
            // Page 0 is shown first, so only the first dot starts highlighted.
            if (i == 0) {//第一个圆点用选中背景，其他为普通背景
                round.setBackgroundResource(R.drawable.dot_focused);
            } else {
                round.setBackgroundResource(R.drawable.dot_normal);
            }
            mCustomSpace.addView(round);
            //并且将每次添加的小圆点对象保存到roundview集合中
            roundview.add(round);

            // loopPlayState becomes true on the first pass, so the 3-second loop is scheduled only
            // once even if the banner is rebuilt.
            if ((null != advImgB.getElements()) && (advImgB.getElements().size() > 0) && !loopPlayState) {//检查handler是否开启
                viewpager.setCurrentItem(0);//将viewpager默认设置为第一页
                imgHandler.postDelayed(loopPlay, 3000);
                loopPlayState = true;
            }
        }
        // The adapter receives the image views and the URL list in the same order.
        MyViewPager mMyViewPager = new MyViewPager(views, CarSaftActivity.this, list);
        viewpager.setAdapter(mMyViewPager);//设置viewpager的适配器
        viewpager.setOnPageChangeListener(new MyPageChangeListener());//设置viewpager的滑动监听
        viewpager.setCurrentItem(0);//设置第一页
    }

    /**
     * 循环播放图片的设置
     */
    Runnable loopPlay = new Runnable() {
        public void run() {
            // 更新ViewPager的当前界面
            int current = viewpager.getCurrentItem();
            // Wraps from the last page back to the first, e.g. with 3 images the pages go 0, 1, 2,
            // 0.
            if (current == (advImgB.getElements().size() - 1)) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(current + 1);
            }
            // 每3秒钟更新一次图
            imgHandler.postDelayed(loopPlay, 3000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止轮播
        if (imgHandler != null) {
            // Removes the pending loopPlay so it stops running after the activity is destroyed.
            imgHandler.removeCallbacks(loopPlay);
        }
    }

    //设置图片的
    private final class ClickListener implements View.OnClickListener {
        private int mPosition;

        public ClickListener(int position) {
            this.mPosition = position;
        }

        public void onClick(View v) {
        }
    }

    /**
     * 图片滑动事件
     */
    private int currentItem;//当前位置

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        //滑动完毕后调用的方法
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // Highlights only the dot matching the selected page and resets all the others to
            // normal.
            for (int i = 0; i < roundview.size(); i++) {
                if (currentItem == i) {//如果i和滑动后获得到的位置相同，就把当前位置圆点设置为选中背景，其他为普通背景
                    roundview.get(i).setBackgroundResource(R.drawable.dot_focused);
                } else {
                    roundview.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
