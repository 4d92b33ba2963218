/*
 * Collects and submits a loan appointment for one shop. The shop id and banner list arrive as
 * extras from `LoanActivity`, and the banner is rebuilt from that list without any network call.
 * The user picks a car through `MyCarActivity` (request code `CAR`), a car year in a year dialog,
 * and an appointment time in a `TimeSelector` bounded from today's midnight. The user also types a
 * mileage. Pressing the button runs `contentSub` to copy and validate the fields, then
 * `submitOrderDK` posts them. On success, `handler` opens `YySuccActivity` and finishes this
 * screen. `initView` must run before `assignView`, because the carousel reads the `advLs` set
 * there.
 */
package com.cynolia.mone;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.liangmutian.mypicker.DateUtil;
import com.example.liangmutian.mypicker.YearPickerDialog;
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

public class LoanYYActivity extends BaseActivity {
    private LinearLayout carInfoLin;
    private TextView choCarTV;
    private TextView carNumTV;
    private TextView fourNumTV;
    private TextView carPeoTV;
    private TextView carTypeTV;
    private TextView yyTimeTV;
    private TextView carYearTV;
    private EditText mileageET;
    private Button sureBtn;
    Intent intent = null;
    ProgressDialog progressDialog;
    /**
     * Filled by `contentSub` just before submission; `submitOrderDK` reads `yyTime` and `mileage`
     * from here, so validation must run first.
     */
    String shopId, yyTime, carNum, mileage,carYear,userMsg;
    /**
     * An empty placeholder until `onActivityResult` replaces it with the chosen car; its id
     * becomes the "carid" parameter.
     */
    CarBean.CarL carLInfo = new CarBean.CarL();
    ResultInfo resultInfo = new ResultInfo();
    private ArrayList<View> roundview;
    private TimeSelector timeSelector;
    private MyViewPager adapter;
    private LinearLayout mCustomSpace;
    private ViewPager viewpager;
    private int currentItem;
    private ArrayList<View> views;
    private Handler imgHandler = null;
    private boolean loopPlayState = false;
    List<AdvImgB.AdvL> advLs = new ArrayList<AdvImgB.AdvL>();


    @Override
    protected int getContentViewResId() {
        return R.layout.activity_loan_yy;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.yydk;
    }

    @Override
    protected void initView() {
        // The keys match those written by `LoanActivity.onItemClick`. If "advImgL" is absent,
        // `advLs` becomes null, and the carousel loop guards against that.
        shopId = getIntent().getStringExtra("shopId");
        advLs = (List<AdvImgB.AdvL>) getIntent().getSerializableExtra("advImgL");
        mCustomSpace = (LinearLayout) findViewById(R.id.custom_space);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ViewGroup.LayoutParams layoutParams = viewpager.getLayoutParams();
        layoutParams.width = ControlScale.getWidth(this);
        layoutParams.height = (int) (ControlScale.getWidth(this) * 0.5);
        viewpager.setLayoutParams(layoutParams);
        carInfoLin = (LinearLayout) findViewById(R.id.carInfoLin);
        // Every clickable view is routed to this activity's `onClick`, which dispatches on the
        // view id.
        carInfoLin.setOnClickListener(this);
        choCarTV = (TextView) findViewById(R.id.choCarTV);
        choCarTV.setOnClickListener(this);
        carNumTV = (TextView) findViewById(R.id.carNumTV);
        fourNumTV = (TextView) findViewById(R.id.fourNumTV);
        carPeoTV = (TextView) findViewById(R.id.carPeoTV);
        carTypeTV = (TextView) findViewById(R.id.carTypeTV);
        yyTimeTV = (TextView) findViewById(R.id.yyTimeTV);
        yyTimeTV.setOnClickListener(this);
        carYearTV = (TextView) findViewById(R.id.carYearTV);
        carYearTV.setOnClickListener(this);
        mileageET = (EditText) findViewById(R.id.mileageET);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        String year = "" + calendar.get(Calendar.YEAR);
        // `Calendar.MONTH` is zero-based, hence the +1; month and day are not zero-padded.
        String month = "" + (calendar.get(Calendar.MONTH) + 1);
        String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
        // The chosen time string is written into `yyTimeTV`, and `contentSub` later sends that
        // text as "startdate". The selectable range runs from today's midnight to the fixed upper
        // bound.
        timeSelector = new TimeSelector(LoanYYActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                yyTimeTV.setText(time);
            }

        }, year + "-" + month + "-" + day + " 00:00", "2100-12-31 00:00");
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.setIsLoop(false);
    }

    @Override
    protected void assignView() {
        initViewPageImg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carYearTV:
                Calendar calendar = Calendar.getInstance();
                // Builds today's date as year-month-day text for `DateUtil`; `showDateDialog`
                // reads entries 0, 1 and 2 of the resulting list.
                List<Integer> nowDate = DateUtil.getDateForString(calendar
                        .get(Calendar.YEAR)
                        + "-"
                        + (calendar.get(Calendar.MONTH) + 1)
                        + "-"
                        + calendar.get(Calendar.DAY_OF_MONTH));
                showDateDialog(nowDate);
                break;
            case R.id.yyTimeTV:
                timeSelector.show();
                break;
            // Both the filled car card and the empty prompt open the same picker, with "whereId"
            // "2" and request code `CAR`, so `onActivityResult` can recognise the reply.
            case R.id.carInfoLin:
                intent = new Intent(this, MyCarActivity.class);
                intent.putExtra("whereId", "2");
                startActivityForResult(intent, CAR);
                break;
            case R.id.choCarTV:
                intent = new Intent(this, MyCarActivity.class);
                intent.putExtra("whereId", "2");
                startActivityForResult(intent, CAR);
                break;
            case R.id.sureBtn:
                // The request is sent only when every required field is filled.
                if (contentSub()) {
                    submitOrderDK();
                }
                break;
        }
    }

    /**
     * Copies the trimmed field texts into members, then checks car, mileage and time in that
     * order. The first empty field shows its toast and returns false. The car year is read but not
     * required.
     */
    public boolean contentSub() {
        carYear = carYearTV.getText().toString().trim();
        mileage = mileageET.getText().toString().trim();
        yyTime = yyTimeTV.getText().toString().trim();
        carNum = carNumTV.getText().toString().trim();
        // `carNumTV` is only filled in `onActivityResult`, so an empty value means no car has been
        // chosen yet.
        if ("".equals(carNum)) {
            ToastUtil.toast(this, "请选择车辆");
            return false;
        } else if ("".equals(mileage)) {
            ToastUtil.toast(this, "请输入行驶的里程数");
            return false;
        }else if ("".equals(yyTime)) {
            ToastUtil.toast(this, "请选择预约时间");
            return false;
        }
        return true;
    }

    /*选车请求码*/
    public static final int CAR = 11;

    /*选择车辆年份*/
    private void showDateDialog(List<Integer> nowDate) {

        // Presets the dialog with each of today's list entries minus one. Only the first selected
        // value, the year, is written into `carYearTV`.
        YearPickerDialog.Builder builder = new YearPickerDialog.Builder(this);

        builder.setOnDateSelectedListener(
                new YearPickerDialog.OnDateSelectedListener() {
                    // 选择好调用改方法返回选择的年月日
                    public void onDateSelected(String[] date) {
                        carYearTV.setText(date[0]);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).setSelectYear(nowDate.get(0) - 1)
                .setSelectMonth(nowDate.get(1) - 1)
                .setSelectDay(nowDate.get(2) - 1);
        YearPickerDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply is used only when both the result code and the request code match. The extra
        // "carLInfo" must be supplied by `MyCarActivity`.
        if (resultCode == Activity.RESULT_OK && requestCode == CAR) {
            carLInfo = (CarBean.CarL) data.getExtras().getSerializable("carLInfo");
            // Hides the prompt and shows the car card once a car is chosen, so `carNumTV` now
            // holds text.
            choCarTV.setVisibility(View.GONE);
            carInfoLin.setVisibility(View.VISIBLE);
            carNumTV.setText(carLInfo.getCarnumber());
            fourNumTV.setText("后四位：" + carLInfo.getFramenumber());
            carPeoTV.setText(carLInfo.getContactname() + ":" + carLInfo.getContactmobile());
            carTypeTV.setText(carLInfo.getCarmodel());
        }
    }

    /**
     * Here 1003 means the submission succeeded, unlike in `LoanActivity`. `finish` removes this
     * form so that going back from the success screen skips it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1002:
                    ToastUtil.toast(LoanYYActivity.this, userMsg);
                    break;
                case 1003:
                    intent = new Intent(LoanYYActivity.this, YySuccActivity.class);
                    intent.putExtra("whoId", "6");
                    startActivity(intent);
                    LoanYYActivity.this.finish();
                    break;
            }
        }
    };

    /**
     * Posts token, shop id, appointment time, car id and mileage, and shows a progress dialog that
     * `handler` dismisses on any reply.
     */
    public void submitOrderDK() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> params = new HashMap<>();
        params.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        params.put("shopid", shopId);
        params.put("startdate", yyTime);
        params.put("carid", carLInfo.getId());
        params.put("mileage", mileage);
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubDKOrder, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // Code 100 has no case in `handler`, so a parse failure only closes the
                    // dialog.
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
     * Same carousel build as the list screen, but fed from `advLs`. A null or empty list gives no
     * pages, no dots and no auto-play.
     */
    private void initViewPageImg() {
        imgHandler = new Handler();
        views = new ArrayList<View>();
        // 热点个数与图片个数一致
        roundview = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ArrayList<String> urlList = new ArrayList<String>();
        for (int i = 0; advLs != null && i < advLs.size(); i++) {
            urlList.add(advLs.get(i).getImageurl());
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
            // Auto-play is scheduled only on the first image, through the `loopPlayState` flag.
            if (advLs != null && advLs.size() > 0 && !loopPlayState) {
                viewpager.setCurrentItem(0);
                imgHandler.postDelayed(loopPlay, 3000);
                loopPlayState = true;
            }
        }
        adapter = new MyViewPager(views, this,urlList);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new MyPageChangeListener());
        viewpager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止轮播
        imgHandler.removeCallbacks(loopPlay);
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
     * Moves to the next page every 3000 ms and wraps to 0 after index `advLs.size()`−1, since each
     * entry gives one page.
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {
            int currentCount = viewpager.getCurrentItem();
            if (currentCount == (advLs.size() - 1)) {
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
         * Highlights the dot at the selected index and resets all other dots, whether the change
         * came from a swipe or from auto-play.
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
