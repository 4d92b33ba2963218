/*
 * Runs a car-insurance booking screen. It shows a looping image carousel built from ad images
 * passed in the launching intent, lets the user pick a car through MyCarActivity, tick insurance
 * kinds in a bottom dialog and pick a time, then posts the booking. On submit, contentSub first
 * copies the visible texts into the string fields, and submitOrderCX then sends those fields, so
 * the two must run in that order. The chosen car comes back through onActivityResult and supplies
 * the car id. The network reply is passed to handler as a message code, and handler closes the
 * progress dialog and either opens the success screen or shows a toast.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynolia.adapter.SafeAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.control.MyViewPager;
import com.cynolia.entity.AdvImgB;
import com.cynolia.entity.CarBean;
import com.cynolia.entity.ResultInfo;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.mfour.MyCarActivity;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.ControlScale;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 车险预约 CarSaftYYActivity
 */
public class CarSaftYYActivity extends BaseActivity {

    private ViewPager viewpager;
    // 轮播图小圆点容器
    private LinearLayout mCustomSpace;
    // 轮播图image
    private ArrayList<View> views;
    // 小圆点
    private ArrayList<View> roundview;
    /**
     * Index of the page last selected in the carousel; written only by onPageSelected and used
     * there to pick which dot is highlighted.
     */
    private int currentItem;

    private LinearLayout carInfoLin;
    private TextView choCarTV;

    /**
     * Filled from the chosen car in onActivityResult; contentSub treats an empty carNumTV as "no
     * car chosen yet".
     */
    private TextView carNumTV, fourNumTV, carPeoTV, carTypeTV;
    private TextView bxTypeTV;
    private TextView yyTimeTV;
    private EditText cPeoET, cPhoneET;
    private Button sureBtn;

    private TimeSelector timeSelector;
    /**
     * Snapshot of yyTimeTV's text, taken by contentSub and sent as "startdate".
     */
    String yyTime;

    private Dialog dialog;

    /**
     * One Intent field reused by every navigation in this class, each use overwriting the last.
     */
    Intent intent = null;
    /**
     * Replaced by the car returned from MyCarActivity; its id is sent as "carid" by submitOrderCX.
     */
    CarBean.CarL carLInfo = new CarBean.CarL();
    /**
     * Request code for the car picker, matched again in onActivityResult.
     */
    public static final int CAR = 0x000b;

    /**
     * Overwritten by each parsed server reply in submitOrderCX.
     */
    ResultInfo resultInfo = new ResultInfo();

    ProgressDialog progressDialog;

    /**
     * Created in initViewPageImg and used to post and later remove the loopPlay runnable.
     */
    private Handler imgHandler = null;
    // 轮播图执行状态标记
    private boolean loopPlayState = false;

    // 广告图列表
    List<AdvImgB.AdvL> advLs = new ArrayList<>();

    /**
     * Written by contentSub from the screen and read by submitOrderCX, so they hold whatever was
     * on screen at the last submit tap.
     */
    String carNum, cPeo, cPhone, bxType;

    /**
     * Labels shown in the insurance dialog; an item's position in this array is the position key
     * used in the adapter's selection map.
     */
    String safeData[] = {"交强险", "车船税", "车损险", "全车盗抢险", "第三者责任险", "不计免赔险",
            "机动车上人员责任保险（司机）", "机动车上人员责任保险（乘客）", "单独玻璃破碎险", "划痕险",
            "自燃险", "修理期间补偿险", "车上货物责任险发动机涉水损失险", "指定修理厂险",
            "机动车损失保险无法找到第三方特约险", "精神损害抚慰金责任险", "新增加设备损失险"};

    SafeAdapter safeAdapter;

    /**
     * Joined names of the ticked items as returned by safeAdapter.safeNames.
     */
    String safeAll = "";

    /**
     * userMsg is set by the network callback just before message 1002 is sent, and handler reads
     * it to build the toast.
     */
    String shopId, shopName, userMsg;

    @Override
    protected void initView() {
        shopId = getIntent().getStringExtra("shopId");
        // getSerializableExtra returns null when the extra is absent, which replaces the empty
        // list with null; initViewPageImg checks for null before reading it.
        advLs = (List<AdvImgB.AdvL>) getIntent().getSerializableExtra("advImgL");

        mCustomSpace = (LinearLayout) findViewById(R.id.custom_space);

        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // The pager's height is half the width from ControlScale.getWidth, truncated by the int
        // cast, e.g. 1080 gives 540 and 1081 gives 540.
        ViewGroup.LayoutParams lp = viewpager.getLayoutParams();
        lp.width = ControlScale.getWidth(CarSaftYYActivity.this);
        lp.height = (int) (ControlScale.getWidth(CarSaftYYActivity.this) * 0.5);
        viewpager.setLayoutParams(lp);


        carInfoLin = (LinearLayout) findViewById(R.id.carInfoLin);
        carInfoLin.setOnClickListener(this);
        choCarTV = (TextView) findViewById(R.id.choCarTV);
        choCarTV.setOnClickListener(this);

        carNumTV = (TextView) findViewById(R.id.carNumTV);
        fourNumTV = (TextView) findViewById(R.id.fourNumTV);
        carPeoTV = (TextView) findViewById(R.id.carPeoTV);
        carTypeTV = (TextView) findViewById(R.id.carTypeTV);

        bxTypeTV = (TextView) findViewById(R.id.bxTypeTV);
        yyTimeTV = (TextView) findViewById(R.id.yyTimeTV);
        bxTypeTV.setOnClickListener(this);
        yyTimeTV.setOnClickListener(this);

        cPeoET = (EditText) findViewById(R.id.cPeoET);
        cPhoneET = (EditText) findViewById(R.id.cPhoneET);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "";
        // Calendar.MONTH counts from zero, hence the +1. Month and day are not zero-padded, so
        // month 3 and day 5 give "3" and "5", not "03" and "05".
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";

        String beginData = year + "-" + month + "-" + day + " 00:00";
        // The selectable range runs from midnight today to a fixed far-future end.
        String endData = 2100 + "-" + 12 + "-" + 31 + " 00:00";
        // The picked time is only written into yyTimeTV; contentSub reads it back from that label.
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                yyTimeTV.setText(time);
            }
        }, beginData, endData);

        timeSelector.setMode(TimeSelector.MODE.YMDHM);//显示 年月日时分
        timeSelector.setIsLoop(false);//取消循环

    }

    @Override
    protected void assignView() {
        initViewPageImg();
    }

    @Override
    public void onClick(View v) {
        // Both car entries open MyCarActivity with whereId "2" under request code CAR; the chosen
        // car is handled in onActivityResult.
        switch (v.getId()) {
            case R.id.carInfoLin:
                intent = new Intent(CarSaftYYActivity.this, MyCarActivity.class);
                intent.putExtra("whereId", "2");
                startActivityForResult(intent, CAR);
                break;
            case R.id.choCarTV:
                intent = new Intent(CarSaftYYActivity.this, MyCarActivity.class);
                intent.putExtra("whereId", "2");
                startActivityForResult(intent, CAR);
                break;
            case R.id.bxTypeTV:
                safeDialog();
                break;
            case R.id.yyTimeTV:
                timeSelector.show();
                break;
            case R.id.sureBtn:
                // contentSub must run first, because it fills the fields that submitOrderCX sends.
                if (contentSub()) {
                    submitOrderCX();
                }
                break;
        }
    }

    public void safeDialog() {
        // A new Dialog is built on every call and laid out full width at the bottom of the screen,
        // with its own slide animation style.
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_safe);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参值
        // The width comes from the default display's getWidth, in pixels.
        p.width = d.getWidth(); //宽度设置为屏幕
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView ensureTV = (TextView) dialog.findViewById(R.id.ensureTV);
        ensureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label changes only when something is ticked. With nothing ticked, the
                // earlier label stays as it was.
                if (safeAll != null && !"".equals(safeAll)) {
                    bxTypeTV.setText(safeAll);
                }
                dialog.dismiss();
            }
        });

        ListView safeList = (ListView) dialog.findViewById(R.id.safeList);
        safeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is cast to SafeAdapter.Holder to reach that row's CheckBox, so the
                // toggle acts on the row that was tapped.
                SafeAdapter.Holder holder = (SafeAdapter.Holder) view.getTag();
                holder.checkBox.toggle();
                //将CheckBox的选中状况记录下来
                safeAdapter.getIsSelected().put(position, holder.checkBox.isChecked());
                //调整选定条目
                safeAdapter.notifyDataSetChanged();

                // safeAll is rebuilt on every tap. Confirm copies it to the label, and the label
                // is what submitOrderCX sends as "zhonglei".
                safeAll = safeAdapter.safeNames();

            }
        });
        // A new adapter is built on each opening with every item unticked, and safeAll with it.
        safeAll = "";
        // The adapter is built from the same safeData array each time, so list positions match
        // array indexes.
        safeAdapter = new SafeAdapter(CarSaftYYActivity.this, safeData);
        //将所有的项设置为未选中
        safeAdapter.initSafeData();
        safeList.setAdapter(safeAdapter);

        dialog.show();
    }

    //发布信息字段检测
    public boolean contentSub() {
        // Each field is trimmed, so input made only of spaces counts as empty.
        cPeo = cPeoET.getText().toString().trim();
        cPhone = cPhoneET.getText().toString().trim();
        yyTime = yyTimeTV.getText().toString().trim();
        carNum = carNumTV.getText().toString().trim();
        bxType = bxTypeTV.getText().toString().trim();
        // The checks run in screen order and stop at the first empty field, so only one toast
        // appears per tap.
        if ("".equals(carNum)) {
            ToastUtil.toast(CarSaftYYActivity.this, "请选择车辆");
            return false;
        } else if ("".equals(bxType)) {
            ToastUtil.toast(CarSaftYYActivity.this, "请选择保险种类");
            return false;
        } else if ("".equals(cPeo)) {
            ToastUtil.toast(CarSaftYYActivity.this, "请输入联系人");
            return false;
        } else if ("".equals(cPhone)) {
            ToastUtil.toast(CarSaftYYActivity.this, "请输入联系电话");
            return false;
        } else if ("".equals(yyTime)) {
            ToastUtil.toast(CarSaftYYActivity.this, "请选择预约时间");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that were cancelled or carry another request code are ignored. On a match, the
        // placeholder text is hidden and the info block is shown.
        if (resultCode == RESULT_OK && requestCode == CAR) {
            carLInfo = (CarBean.CarL) data.getExtras().getSerializable("carLInfo");
            choCarTV.setVisibility(View.GONE);
            carInfoLin.setVisibility(View.VISIBLE);
            carNumTV.setText(carLInfo.getCarnumber());
            // The frame number is shown as returned, behind the prefix "后四位：".
            fourNumTV.setText("后四位：" + carLInfo.getFramenumber());
            carPeoTV.setText(carLInfo.getContactname() + ":" + carLInfo.getContactmobile());
            carTypeTV.setText(carLInfo.getCarmodel());
        }
    }

    // 轮播图数据
    private void initViewPageImg() {
        // For each image URL this adds one ImageView page and one dot. The first dot starts
        // highlighted, matching page 0.
        imgHandler = new Handler();
        views = new ArrayList<>();
        roundview = new ArrayList<>();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 获取小图
        ArrayList<String> list = new ArrayList<>();
        // A null advLs simply gives an empty URL list, so no pages, no dots and no auto-play.
        for (int i = 0; advLs != null && i < advLs.size(); i++) {
            list.add(advLs.get(i).getImageurl());
        }
        for (int i = 0; i < list.size(); i++) {
            final ImageView imageview = new ImageView(this);
            imageview.setLayoutParams(lp);
            imageview.setScaleType(ScaleType.CENTER_CROP);
            imageview.setOnClickListener(new ClickListener(i));
            Glide.with(this).load(list.get(i)).into(imageview);
            // 添加图片
            views.add(imageview);
            View view = new View(this);
            // LayoutParams sizes are in pixels: each dot is 10 by 10 px with 5 px on each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            layoutParams.setMargins(5, 0, 5, 0);
            view.setLayoutParams(layoutParams);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_focused);
            } else {
                view.setBackgroundResource(R.drawable.dot_normal);
            }
            mCustomSpace.addView(view);
            roundview.add(view);
            // loopPlayState makes sure loopPlay is posted only once, on the first image, so the
            // pager never gets two timer chains.
            if (advLs != null && advLs.size() > 0 && !loopPlayState) {
                viewpager.setCurrentItem(0);
                imgHandler.postDelayed(loopPlay, 3000);
                loopPlayState = true;
            }
        }
        // The ImageViews and their URLs are passed together to MyViewPager, which serves as the
        // pager's adapter.
        MyViewPager myAdapter = new MyViewPager(views, this, list);
        viewpager.setAdapter(myAdapter);
        viewpager.setOnPageChangeListener(new MyPageChangeListener());
        viewpager.setCurrentItem(0);
    }

    // 轮播图点击事件
    private final class ClickListener implements View.OnClickListener {

        /**
         * Page index fixed when the listener is created, one per carousel image.
         */
        private int mPosition;

        public ClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
        }

    }

    // 轮播图切换回调
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0 :当前页面，及你点击滑动的页面
            // arg1:当前页面偏移的百分比
            // arg2:当前页面偏移的像整数
        }

        @Override
        public void onPageSelected(int arg0) {
            // With three dots and page 1 selected, dot 1 gets dot_focused and dots 0 and 2 get
            // dot_normal.
            currentItem = arg0;

            for (int j = 0; j < roundview.size(); j++) {
                if (currentItem == j) {
                    roundview.get(j).setBackgroundResource(
                            R.drawable.dot_focused);
                } else {
                    roundview.get(j)
                            .setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }
    }

    /**
     * Advances the carousel one page every 3000 ms and reposts itself, so with three images it
     * runs 0, 1, 2, 0 and so on until onDestroy removes it.
     */
    Runnable loopPlay = new Runnable() {

        @Override
        public void run() {
            int cp = viewpager.getCurrentItem();
            // The wrap test uses advLs.size(), which matches the page count because pages were
            // built one per entry of advLs.
            if (cp == advLs.size() - 1) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(++cp);
            }

            imgHandler.postDelayed(loopPlay, 3000);
        }
    };

    @Override
    protected void onDestroy() {
        // Removing loopPlay here ends the self-reposting chain; otherwise it would keep driving a
        // pager whose activity is gone.
        super.onDestroy();
        // 停止轮播
        imgHandler.removeCallbacks(loopPlay);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_car_saft_yy;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.yycx;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so network results reach the views through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is closed for every message code, including 100 from a parse
            // failure, which matches no case and so shows no toast.
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {

                case 1003:
                    // On success, the screen opens YySuccActivity with whoId "4" and finishes
                    // itself, so Back does not return to this form.
                    intent = new Intent(CarSaftYYActivity.this, YySuccActivity.class);
                    intent.putExtra("whoId", "4");
                    startActivity(intent);
                    finish();
                    break;
                case 1002:
                    ToastUtil.toast(CarSaftYYActivity.this, userMsg);
                    break;
            }
        }

    };

    public void submitOrderCX() {
        // A new progress dialog is created per submit; handler dismisses whichever one is current
        // when the reply arrives.
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        // The token is read from shared preferences on each submit rather than kept in a field.
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("shopid", shopId);
        map.put("startdate", yyTime);
        map.put("carid", carLInfo.getId());
        map.put("contactname", cPeo);
        map.put("contactmobile", cPhone);
        // "zhonglei" carries the label text, i.e. the joined names that the dialog's confirm
        // button copied from safeNames.
        map.put("zhonglei", bxType);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubCXOrder, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Any exception while parsing or reading the reply is caught and reported as
                    // code 100.
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    int res = resultInfo.getRes();
                    // Only res == 1 counts as success; any other value shows the server's msg
                    // through code 1002.
                    if (res == 1) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String strMsg) {
                // 关闭进度框并提示
                userMsg = strMsg;
                handler.sendEmptyMessage(1002);
            }
        });
    }

}
