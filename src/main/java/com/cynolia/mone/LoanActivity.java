/*
 * Shows the loan shop list with an advertising banner above it. Two GET requests are sent, one for
 * banner images (type 4) and one for shops (type 6). Their callbacks parse the JSON and post
 * message codes to `handler`, which updates views on the main looper: 1001 fills the grid, 1002
 * shows a toast, and 1003 builds the carousel. Tapping a shop opens `LoanYYActivity` with the shop
 * id and the already loaded banner list, so that screen does not fetch the images again. The
 * carousel advances itself every 3 seconds through `loopPlay` until `onDestroy` removes it.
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

public class LoanActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private MyViewPager adapter;
    private LinearLayout mCustomSpace;
    private ViewPager viewpager;
    /**
     * Index of the last page reported by `MyPageChangeListener`, used to choose which dot is
     * highlighted.
     */
    private int currentItem;
    private ArrayList<View> views;
    private ArrayList<View> roundview;
    private MyGridView typeList;
    ProgressDialog progressDialog;
    CXOrDKAdapter cxOrDKAdapter;
    String userMsg;
    private Handler imgHandler = null;
    /**
     * Set after the first auto-play is scheduled, so `initViewPageImg` posts `loopPlay` at most
     * once per instance.
     */
    private boolean loopPlayState = false;
    /**
     * Replaced by the parsed banner response; its element list also travels to the next screen as
     * the "advImgL" extra.
     */
    AdvImgB advImgB = new AdvImgB();
    String[] typeNameLs = new String[]{"宜人财富", "工商银行", "建设银行", "农业银行", "交通银行", "招商银行", "中国银行"};

    Intent intent = null;

    /**
     * `page` stays 1 in this class, so every `gainShopList` call resets the lists; `pageSize` 1000
     * asks for all shops in a single page.
     */
    private int page = 1;
    private int pageSize =1000;
    private List<ShopBean.ShopL> shopLs = new ArrayList<>();
    private List<ShopBean.ShopL> shopLsOne = new ArrayList<>();
    /**
     * Replaced by each successful shop response. `onItemClick` indexes its elements by grid
     * position, and that matches because the adapter is built from this same list.
     */
    ShopBean shopBean = new ShopBean();

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_loan;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.daikuan;
    }

    @Override
    protected void initView() {
        Constants.activity.add(this);
        mCustomSpace = (LinearLayout) findViewById(R.id.custom_space);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Makes the banner full width and half as tall, e.g. a width of 1080 gives a height of
        // 540.
        ViewGroup.LayoutParams layoutParams = viewpager.getLayoutParams();
        layoutParams.width = ControlScale.getWidth(this);
        layoutParams.height = (int) (ControlScale.getWidth(this) * 0.5);
        viewpager.setLayoutParams(layoutParams);
        typeList = (MyGridView) findViewById(R.id.typeList);
        typeList.setFocusable(false);
        typeList.setOnItemClickListener(this);
    }

    @Override
    protected void assignView() {
        // Both requests run at once and may finish in either order. Each result is handled under
        // its own message code, so neither depends on the other.
        gainImgList();
        gainShopList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            intent = new Intent(this, LoanYYActivity.class);
         // The extra keys "shopId" and "advImgL" must match what `LoanYYActivity.initView` reads.
         intent.putExtra("shopId",shopBean.getElements().get(position).getId());
        // The cast is checked at runtime, so the list instance returned by `getElements` must
        // implement `Serializable`.
        intent.putExtra("advImgL", (Serializable) advImgB.getElements());
            startActivity(intent);
    }

    public void gainShopList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        // On the first page, the accumulated lists are cleared so that a reload starts empty.
        if (page == 1) {
            shopLsOne.clear();
            shopLs.clear();
        }
        Map<String, String> params = new HashMap<>();
        // Sends the stored token with the shop type filter, and sends page number and page size as
        // strings.
        params.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        params.put("type", "6");
        params.put("pn", page + "");
        params.put("ps", pageSize + "");
        // The callback only stores data and posts a code. All view changes happen in `handler`, on
        // the looper it was created on.
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.ShopList, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Any parse or access exception posts code 100. That code has no case in
                    // `handler`, so it only dismisses the dialog.
                    shopBean = Constants.gson.fromJson(result, ShopBean.class);
                    // A `res` of 1 means success; otherwise the server's `msg` is kept in
                    // `userMsg` for the toast posted with 1002.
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

    public void gainImgList() {
        Map<String, String> params = new HashMap<>();
        // Type 4 selects the banner images for this screen; no progress dialog is shown for this
        // request.
        params.put("type", "4");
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
     * Created without a `Looper` argument, so it binds to the thread that constructs the activity,
     * and messages run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every code, so whichever response arrives first closes the dialog opened by
            // `gainShopList`.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    cxOrDKAdapter = new CXOrDKAdapter(LoanActivity.this,
                            shopBean.getElements());
                    typeList.setAdapter(cxOrDKAdapter);
                    cxOrDKAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(LoanActivity.this, userMsg);
                    break;
                case 1003:
                    initViewPageImg();
                    break;
            }
        }
    };

    /**
     * For each banner URL, adds one `ImageView` page and one dot. For example, 3 URLs give 3 pages
     * and 3 dots, with dot 0 focused.
     */
    private void initViewPageImg() {
        imgHandler = new Handler();
        views = new ArrayList<View>();
        // 热点个数与图片个数一致
        roundview = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ArrayList<String> urlList = new ArrayList<String>();
        for (int i = 0; i < advImgB.getElements().size(); i++) {
            urlList.add(advImgB.getElements().get(i).getImageurl());
        }
        for (int i = 0; i < urlList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new ClickListener(i));
            Glide.with(this).load(urlList.get(i)).into(imageView);
            views.add(imageView);
            // 添加热点
            View roundDotView = new View(this);
            // The dot size and margins are in pixels: 10×10 with 5 px on each side.
            LinearLayout.LayoutParams roundDotParams = new LinearLayout.LayoutParams(10,
                    10);
            roundDotParams.setMargins(5, 0, 5, 0);
            roundDotView.setLayoutParams(roundDotParams);
            // 设置热点背景
            if (i == 0) {
                roundDotView.setBackgroundResource(R.drawable.dot_focused);
            } else {
                roundDotView.setBackgroundResource(R.drawable.dot_normal);
            }
            mCustomSpace.addView(roundDotView);
            roundview.add(roundDotView);
            // Inside the loop, so with zero images auto-play is never scheduled. `loopPlayState`
            // limits scheduling to the first iteration.
            if (advImgB.getElements() != null && advImgB.getElements().size() > 0 && !loopPlayState) {
                viewpager.setCurrentItem(0);
                imgHandler.postDelayed(loopPlay, 3000);
                loopPlayState = true;
            }
        }
        adapter = new MyViewPager(views, this,urlList);
        viewpager.setAdapter(adapter);
        // Keeps the dot highlight in step with both swipes and auto-play changes.
        viewpager.setOnPageChangeListener(new MyPageChangeListener());
        viewpager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止轮播
        if (imgHandler != null) {
            // `imgHandler` is only created once the banner response succeeds, hence the null
            // check. Removing `loopPlay` breaks its self-reposting chain.
            imgHandler.removeCallbacks(loopPlay);
        }
    }

    private final class ClickListener implements View.OnClickListener {
        private int mPosition;

        public ClickListener(int position) {
            mPosition = position;
        }
        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Advances one page and wraps at the end. With 3 images, page 2 equals size−1 and goes to 0;
     * pages 0 and 1 go to the next page. It then reposts itself every 3000 ms.
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {
            int currentCount = viewpager.getCurrentItem();
            if (currentCount == (advImgB.getElements().size() - 1)) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(++currentCount);
            }
            imgHandler.postDelayed(loopPlay, 3000);
        }
    };

    // 页面监听事件
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Marks only the dot at the selected index as focused and resets every other dot.
         */
        @Override
        public void onPageSelected(int arg0) {
            currentItem = arg0;
            for (int i = 0; i < roundview.size(); i++) {
                if (currentItem == i) {
                    roundview.get(i).setBackgroundResource(
                            R.drawable.dot_focused);
                } else {
                    roundview.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }
    }
}
