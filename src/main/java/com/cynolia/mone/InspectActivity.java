/*
 * Runs the vehicle inspection booking screen: a banner carousel, a station picker, a car chosen in
 * MyCarActivity, a time picker and a handling mode, then order submission and payment through
 * WeChat or Alipay. assignView starts the banner and station requests. Confirming a station
 * requests its price, and only after that does the mode radio group set tagWho and show the price
 * on the submit button. Submitting runs contentSub and posts the order, and the 1001 message opens
 * the pay sheet, whose confirm button fetches a WeChat or Alipay sign for resultInfo's serial
 * number and hands it to the matching SDK. HTTP callbacks report through handler using userMsg and
 * the fields they have just replaced, and the Alipay result arrives on mHandler, which ends the
 * screen.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.liangmutian.mypicker.DateUtil;
import com.example.liangmutian.mypicker.MyTimePickerDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cynolia.adapter.StationAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.control.MyViewPager;
import com.cynolia.entity.AdvImgB;
import com.cynolia.entity.CarBean;
import com.cynolia.entity.MoneyBean;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.ShopBean;
import com.cynolia.entity.WXSignB;
import com.cynolia.entity.ZFBSignB;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.mfour.MyCarActivity;
import com.cynolia.tollclass.BaseActivity;
import com.cynolia.tollclass.ControlScale;
import com.cynolia.tollclass.PayResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * Overrides the BaseActivity hooks for layout, title, view setup and data loading, and handles
 * clicks for every view registered with setOnClickListener(this).
 */
public class InspectActivity extends BaseActivity {

    /**
     * Created only when banners arrive in initViewPageImg, so it stays null if the banner list
     * never loads; onDestroy checks for that.
     */
    private Handler imgHandler = null;
    private LinearLayout mCustomSpace;
    private ViewPager viewpager;
    private ArrayList<View> views;
    private ArrayList<View> roundview;
    /**
     * Makes sure loopPlay is posted only once, even though the post sits inside the per-image
     * loop.
     */
    private boolean loopPlayState = false;
    AdvImgB advImgB = new AdvImgB();

    private TextView contentTV, yyTimeTV, carNumTV, fourNumTV, carPeoTV, carTypeTV, staAddrTV;
    private TextView pNameTV, pTimeTV, pCarNumTV, pPriceTV;
    private LinearLayout carInfoLin;
    private CheckBox checkInfo;
    private TextView carStaTV, choCarTV;
    private RadioGroup rgBtn;
    private RadioButton btn1, btn2;
    private Button submitBtn;
    private TimeSelector timeSelector;
    Intent intent = null;
    String carSta, yyTime, carNum;
    private Dialog dialog, dialogOne;
    /**
     * Handling mode chosen in rgBtn: -1 until one is accepted, 1 for btn1 and 2 for btn2.
     * submitOrder sends it as type, and payDialog uses it to pick the price.
     */
    int tagWho = -1;
    private Button sureBtn;
    /**
     * msg.what for the Alipay result that payZFB posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Holds the created order. Both sign requests send its serial number, so a successful
     * submitOrder must come first.
     */
    ResultInfo resultInfo = new ResultInfo();
    ProgressDialog progressDialog;
    ZFBSignB zfbSignB = new ZFBSignB();
    WXSignB wxSignB = new WXSignB();
    CarBean.CarL carLInfo = new CarBean.CarL();
    /**
     * Request code for MyCarActivity, matched in onActivityResult.
     */
    public static final int CAR = 11;
    ShopBean shopBean = new ShopBean();
    /**
     * Sent as pn and ps. page stays 1 here, so gainShopList always clears the lists before
     * loading.
     */
    private int page = 1, pageSize = 1000;
    private List<ShopBean.ShopL> shopLs = new ArrayList<>(), shopLsOne = new ArrayList<>();
    StationAdapter stationAdapter;
    /**
     * Index into shopBean.getElements() of the station tapped in the sheet. It is -1 until a tap
     * and keeps its value when the sheet is reopened.
     */
    int tagStaId = -1;
    private RadioGroup rgPayBtn;
    private RadioButton pbtn1, pbtn2;
    /**
     * 1 sends the confirm button to the WeChat sign and 2 to Alipay. It defaults to 1 and is not
     * reset when a new pay sheet opens.
     */
    int payType = 1;
    /**
     * Replaced by each price response; rgBtn reads it to tell whether a station price has loaded.
     */
    MoneyBean moneyBean = new MoneyBean();
    /**
     * Last error text, written by the callbacks and shown by the 1002 branch of handler.
     */
    String userMsg;

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_inspect;
    }

    @Override
    protected int getActivityTitle() {
        return R.string.nianjian;
    }

    @Override
    protected void initView() {
        // Row that receives the banner dots built in initViewPageImg.
        mCustomSpace = (LinearLayout) findViewById(R.id.custom_space);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ViewGroup.LayoutParams lp = viewpager.getLayoutParams();
        lp.width = ControlScale.getWidth(this);
        // Height is half the screen width, so a screen 1080 px wide gives a 1080 by 540 banner.
        lp.height = (int) ((ControlScale.getWidth(this)) * 0.5);
        viewpager.setLayoutParams(lp);

        //标题、地址信息
        contentTV = (TextView) findViewById(R.id.contentTV);
        carStaTV = (TextView) findViewById(R.id.carStaTV);
        yyTimeTV = (TextView) findViewById(R.id.yyTimeTV);
        carNumTV = (TextView) findViewById(R.id.carNumTV);
        fourNumTV = (TextView) findViewById(R.id.fourNumTV);
        carPeoTV = (TextView) findViewById(R.id.carPeoTV);
        carTypeTV = (TextView) findViewById(R.id.carTypeTV);
        staAddrTV = (TextView) findViewById(R.id.staAddrTV);
        carStaTV.setOnClickListener(this);
        yyTimeTV.setOnClickListener(this);

        //车辆信息、办理方式、提交
        carInfoLin = (LinearLayout) findViewById(R.id.carInfoLin);
        carInfoLin.setOnClickListener(this);
        choCarTV = (TextView) findViewById(R.id.choCarTV);
        choCarTV.setOnClickListener(this);
        checkInfo = (CheckBox) findViewById(R.id.checkInfo);
        rgBtn = (RadioGroup) findViewById(R.id.rgBtn);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        // A mode only counts once a price has loaded. Before that, the toast asks for a station
        // and tagWho keeps its old value, initially -1, which contentSub rejects.
        rgBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (moneyBean.getReplaceprice() == null || "".equals(moneyBean.getReplaceprice())) {
                    ToastUtil.toast(InspectActivity.this, "请先选择检测站");
                } else {
                    if (checkedId == R.id.btn1) {
                        tagWho = 1;

                        // Example: with a personallyprice of 120 the button reads 立即预约(¥120).
                        submitBtn.setText("立即预约(¥" + moneyBean.getPersonallyprice() + ")");
                    } else if (checkedId == R.id.btn2) {
                        tagWho = 2;

                        submitBtn.setText("立即预约(¥" + moneyBean.getReplaceprice() + ")");
                    }
                }


            }
        });
        // The listener above only runs on a later tap, and by then submitBtn is set here.
        submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "";
        // Calendar months are zero-based, hence the +1. No part is zero-padded, so March gives
        // "3".
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        // The result handler writes the chosen time straight into yyTimeTV, the same field the
        // date dialog fills. The range starts at midnight today.
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                yyTimeTV.setText(time);
            }
        }, year + "-" + month + "-" + day + " " + "00:00", "2100-12-31 00:00");
        //设置“年-月-日-时-分”的显示格式
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        //设置是否循环滚动
        timeSelector.setIsLoop(true);
    }

    @Override
    protected void assignView() {
        String tSTr = "上门代办暂未开放，敬请期待。（目前上门代办费用为错误费用，如有误操作请与客服联系）\n\n" +
                "预约前须确保违章处理清空\n可预约时间：周一至周六（周日休息）\n上午9：00~11：00\n下午13：30~16：30\n\n" +
                "预约成功后车主须在预约时间段内及时到达相应预约地址（如有特殊情况请及时与客服联系或在留言板留言）\n" +
                "车主到达检测站后根据短信提示号码联系相关工作人员\n" +
                "车主将相关资料（预约码/保单/行驶证/身份证/车钥匙）交予工作人员\n" +
                "验车过程中因汽车自身原因导致检测数据不合格，检测不通过，由车主自己自己承担责任。（可与检测站人员进行协商委托修理）\n" +
                "车主与检测站协商进行的相关委托，与平台无关，出现问题由车主自行承担责任\n\n" +
                "因根据车管所休息时间，上午11点后检测的数据可能需要等到下午才能出报告，下午16点后检测数据需要等到下一个工作日出报告\n" +
                "验车项目中检测站发生网络故障问题或其它一些检测站硬件故障导致无法检测，请车主谅解，工作人员会进行协调重新安排检测时间.";
        contentTV.setText(tSTr);

        //获取轮播图列表
        gainImgList();

        //获取检测站列表
        gainShopList();

    }

    @Override
    public void onClick(View v) {
        // Each case depends on earlier steps: the station sheet needs a loaded list, submit needs
        // contentSub to pass, and sureBtn exists only after payDialog has built it.
        switch (v.getId()) {
            case R.id.carStaTV://选择检测站
                // The sheet needs the station list, which a failed load leaves unset.
                if (shopBean.getElements() != null) {
                    stationDialog();
                }
                break;
            // The filled car panel and the empty prompt both open MyCarActivity with whereId 2 and
            // request code CAR, so the car can be changed after one is chosen.
            case R.id.carInfoLin://选择汽车信息
                intent = new Intent(this, MyCarActivity.class);
                intent.putExtra("whereId", "2");
                startActivityForResult(intent, CAR);
                break;
            case R.id.choCarTV://选择汽车信息
                intent = new Intent(this, MyCarActivity.class);
                intent.putExtra("whereId", "2");
                startActivityForResult(intent, CAR);
                break;
            case R.id.yyTimeTV:
                Calendar calendar = Calendar.getInstance();
                // Builds today's year-month-day string without padding for DateUtil to split into
                // the list that showDateDialog preselects.
                showDateDialog(DateUtil.getDateForString((calendar.get(Calendar.YEAR)) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)));
                break;
            case R.id.submitBtn://提交预约信息
                if (contentSub()) {
                    submitOrder();
                }
                break;
            case R.id.sureBtn://选择车辆支付方式
                // payType 1 fetches a WeChat sign and any other value an Alipay sign. The sheet
                // closes at once, and the request shows its own spinner.
                if (payType == 1) {
                    gainWXSign();
                } else {
                    gainZFBSign();
                }

                dialog.dismiss();
                break;
        }
    }

    /**
     * Expects dat as year, month and day in that order, and passes each minus one to the select
     * setters. The min setters get today's year, month and day.
     */
    private void showDateDialog(List<Integer> dat) {
        MyTimePickerDialog.Builder builder = new MyTimePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new MyTimePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String[] date) {
                // Pads month and day to two digits, so "3" becomes "03" while "11" stays. date[3]
                // is appended after two spaces exactly as the picker returns it.
                int month = Integer.parseInt(date[1]);
                int day = Integer.parseInt(date[2]);
                yyTimeTV.setText(date[0] + "-" + (month > 9 ? date[1] : "0" + date[1]) + "-" + (day > 9 ? date[2] : "0" + date[2]) + "  " + date[3]);
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear((dat.get(0).intValue() - 1)).setSelectMonth((dat.get(1).intValue() - 1))
                .setSelectDay((dat.get(2).intValue() - 1));
        builder.setMinYear(DateUtil.getYear());
        builder.setMinMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMinDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        MyTimePickerDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Checks the fields in a fixed order and toasts only the first gap. On success it leaves the
     * trimmed station, time and plate in carSta, yyTime and carNum, which payDialog and
     * submitOrder read.
     */
    public boolean contentSub() {

        carSta = carStaTV.getText().toString().trim();
        yyTime = yyTimeTV.getText().toString().trim();
        carNum = carNumTV.getText().toString().trim();

        if ("".equals(carSta)) {
            ToastUtil.toast(this, "请选择检测站");
            return false;
        } else if ("".equals(yyTime)) {
            ToastUtil.toast(this, "请选择预约时间");
            return false;
        } else if ("".equals(carNum)) {
            ToastUtil.toast(this, "请选择车辆信息");
            return false;
        } else if (!checkInfo.isChecked()) {
            ToastUtil.toast(this, "请勾选资料选项");
            return false;
        } else if (tagWho < 0) {
            ToastUtil.toast(this, "请选择办理方式");
            return false;
        }
        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves the current car unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAR:
                    // The chosen car arrives as the serializable extra carLInfo; submitOrder sends
                    // its id as carid.
                    carLInfo = (CarBean.CarL) data.getExtras().getSerializable("carLInfo");
                    // Swaps the empty prompt for the filled panel.
                    choCarTV.setVisibility(View.GONE);
                    carInfoLin.setVisibility(View.VISIBLE);
                    carNumTV.setText(carLInfo.getCarnumber());
                    fourNumTV.setText("后四位：" + carLInfo.getFramenumber());
                    carPeoTV.setText(carLInfo.getContactname() + ":" + carLInfo.getContactmobile());
                    carTypeTV.setText(carLInfo.getCarmodel());
                    break;
            }
        }
    }


    /**
     * Builds a fresh bottom sheet for each created order. It shows the price for the current
     * tagWho, the station at tagStaId, and the time and plate that contentSub stored.
     */
    public void payDialog() {
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_pay_nj);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        pNameTV = (TextView) dialog.findViewById(R.id.pNameTV);
        pTimeTV = (TextView) dialog.findViewById(R.id.pTimeTV);
        pCarNumTV = (TextView) dialog.findViewById(R.id.pCarNumTV);
        pPriceTV = (TextView) dialog.findViewById(R.id.pPriceTV);
        // tagWho 1 shows personallyprice and any other value shows replaceprice, wrapped in a
        // coloured font tag that Html.fromHtml renders.
        String hrefH = "付款金额：<font color='#FF5A5F'>¥" + (tagWho == 1 ? moneyBean.getPersonallyprice() : moneyBean.getReplaceprice()) + "</font>";
        pPriceTV.setText(Html.fromHtml(hrefH));

        pNameTV.setText("店铺名称：" + shopBean.getElements().get(tagStaId).getName());
        pTimeTV.setText("预约时间：" + yyTime);
        pCarNumTV.setText("车牌号码：" + carNum);

        sureBtn = (Button) dialog.findViewById(R.id.sureBtn);
        // Routes the confirm tap to the activity's onClick, where the sureBtn case reads payType.
        sureBtn.setOnClickListener(this);

        rgPayBtn = (RadioGroup) dialog.findViewById(R.id.rgPayBtn);
        pbtn1 = (RadioButton) dialog.findViewById(R.id.pbtn1);
        pbtn2 = (RadioButton) dialog.findViewById(R.id.pbtn2);
        // Only updates payType; nothing is requested until sureBtn is tapped.
        rgPayBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pbtn1) {
                    payType = 1;
                } else if (checkedId == R.id.pbtn2) {
                    payType = 2;
                }
            }
        });

        dialog.show();

    }

    /**
     * Builds a new bottom sheet each time, listing shopBean.getElements() through StationAdapter.
     */
    public void stationDialog() {
        dialogOne = new Dialog(this, R.style.MyDialog);
        dialogOne.setContentView(R.layout.dialog_station);
        dialogOne.setCanceledOnTouchOutside(true);
        Window window = dialogOne.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        TextView cancelTV = (TextView) dialogOne.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogOne.dismiss();

            }
        });
        TextView ensureTV = (TextView) dialogOne.findViewById(R.id.ensureTV);
        ensureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming without a tapped row only shows a toast. With a tapped row it shows
                // the station's name and address and requests its price, which rgBtn waits for.
                if (tagStaId > -1) {
                    carStaTV.setText(shopBean.getElements().get(tagStaId).getName());
                    staAddrTV.setText(shopBean.getElements().get(tagStaId).getAddress());
                    gainMoney();
                    dialogOne.dismiss();
                } else {
                    ToastUtil.toast(InspectActivity.this, "请选择检测站");
                }

            }
        });

        ListView stationList = (ListView) dialogOne.findViewById(R.id.stationList);
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // tagStaId drives this activity. StationAdapter.mPosition, set through the class,
                // tells the adapter which row to highlight once notifyDataSetChanged redraws the
                // list.
                tagStaId = position;

                StationAdapter.mPosition = position;
                stationAdapter.notifyDataSetChanged();

            }
        });
        stationAdapter = new StationAdapter(InspectActivity.this, shopBean.getElements());
        stationList.setAdapter(stationAdapter);

        dialogOne.show();

    }

    /**
     * Loads all stations in one request. Every path of the callback sends a handler message, so
     * the spinner shown here is closed by handler.
     */
    public void gainShopList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        // With page 1, both lists are emptied before the request, so a reload keeps no old
        // entries.
        if (page == 1) {
            shopLsOne.clear();
            shopLs.clear();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        param.put("type", "1");
        param.put("pn", page + "");
        param.put("ps", pageSize + "");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.ShopList, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // shopBean is replaced before res is checked, so the station sheet and index
                    // lookups read whatever this response holds.
                    shopBean = Constants.gson.fromJson(result, ShopBean.class);
                    if (shopBean.getRes() == 1) {
                        // shopLsOne now refers to the same list that shopBean.getElements()
                        // returns.
                        shopLsOne = shopBean.getElements();
                        handler.sendEmptyMessage(1005);

                    } else {
                        userMsg = shopBean.getMsg();
                        handler.sendEmptyMessage(1002);

                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);

                }
            }

            @Override
            public void onFail(String ex) {
                userMsg = ex;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Requires contentSub to have passed, because it reads the station at tagStaId, the chosen
     * car's id, tagWho and yyTime.
     */
    public void submitOrder() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> param = new HashMap<String, String>();
        param.put("shopid", shopBean.getElements().get(tagStaId).getId());
        param.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        param.put("type", tagWho + "");
        param.put("carid", carLInfo.getId());
        param.put("startdate", yyTime);

        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubNJOrder, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // Stores the serial number, and WhoId "1", in static fields of Constants
                        // before the 1001 message opens the pay sheet.
                        Constants.OrderNum = resultInfo.getSerialnumber();
                        Constants.WhoId = "1";
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);

                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);

                }
            }

            @Override
            public void onFail(String ex) {
                userMsg = ex;
                handler.sendEmptyMessage(1002);
            }
        });


    }

    /**
     * Sends the serial number of the last created order. A res of 1 leads handler to start payZFB
     * with zfbSignB.
     */
    public void gainZFBSign() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        param.put("serialnumber", resultInfo.getSerialnumber());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ActZFBSignUp, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    zfbSignB = Constants.gson.fromJson(result, ZFBSignB.class);
                    if (zfbSignB.getRes() == 1) {
                        handler.sendEmptyMessage(1003);

                    } else {
                        userMsg = zfbSignB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {

                    handler.sendEmptyMessage(100);

                }
            }

            @Override
            public void onFail(String ex) {
                userMsg = ex;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Same request as gainZFBSign, sent to the WeChat endpoint. A res of 1 leads handler to start
     * weChatPay with wxSignB.
     */
    public void gainWXSign() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        param.put("serialnumber", resultInfo.getSerialnumber());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ActWXSignUp, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    wxSignB = Constants.gson.fromJson(result, WXSignB.class);
                    if (wxSignB.getRes() == 1) {
                        handler.sendEmptyMessage(1004);
                    } else {
                        userMsg = wxSignB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);

                }
            }

            @Override
            public void onFail(String ex) {
                userMsg = ex;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    /**
     * Runs without a spinner. A res of 1 makes handler build the carousel from advImgB.
     */
    public void gainImgList() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("type", "2");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.AdvImgList, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    advImgB = Constants.gson.fromJson(result, AdvImgB.class);
                    if (advImgB.getRes() == 1) {
                        handler.sendEmptyMessage(1006);
                    } else {
                        userMsg = advImgB.getMsg();
                        handler.sendEmptyMessage(1002);

                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);

                }
            }

            @Override
            public void onFail(String ex) {

            }
        });
    }

    /**
     * Reads the station at tagStaId, so it runs only after a row is confirmed. The parsed
     * moneyBean replaces the old one even when res is not 1.
     */
    public void gainMoney() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("shopid", shopBean.getElements().get(tagStaId).getId());
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.NJMoney, param, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    moneyBean = Constants.gson.fromJson(result, MoneyBean.class);
                    if (moneyBean.getRes() == 1) {
                        handler.sendEmptyMessage(1007);

                    } else {
                        userMsg = moneyBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);

                }
            }

            @Override
            public void onFail(String ex) {

            }
        });
    }

    /**
     * Every request field comes from the server sign except packageValue, which is the fixed value
     * that WeChat app payment expects.
     */
    public void weChatPay() {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, wxSignB.getAppid());
        msgApi.registerApp(wxSignB.getAppid());
        PayReq request = new PayReq();
        request.appId = wxSignB.getAppid();
        request.partnerId = wxSignB.getPartnerid();
        request.prepayId = wxSignB.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wxSignB.getNoncestr();
        request.timeStamp = wxSignB.getTimestamp();
        request.sign = wxSignB.getSign();
        // sendReq hands the request to WeChat; no callback in this class receives the outcome.
        msgApi.sendReq(request);
    }

    /**
     * payInfo is the whole signed order string returned by the server.
     */
    public void payZFB() {

        final String payInfo = zfbSignB.getSign();  // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(InspectActivity.this);
                // pay blocks until the Alipay flow returns, so it runs on its own thread and its
                // result goes back through mHandler for the UI work.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用

        Thread payThread = new Thread(payRunnable);

        payThread.start();
    }

    /**
     * Every request callback ends here on the main thread. The progress dialog is dismissed before
     * the switch, so the spinner closes whatever the outcome. Codes: 1001 order created, 1002
     * server refusal or network failure shown from userMsg, 1003 Alipay sign ready, 1004 WeChat
     * sign ready, 1005 station list loaded, 1006 banner list loaded, 1007 price loaded. 100 means
     * onResponse threw, and it only closes the spinner.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.DisMiss();
            }
            switch (msg.what) {
                case 1001:
                    // 1001 comes only from a successful order, so resultInfo already holds the
                    // serial number that the sign requests need.
                    payDialog();
                    break;
                case 1002:
                    // userMsg holds the server's msg or the onFail text, whichever was written
                    // last.
                    ToastUtil.toast(InspectActivity.this, userMsg);
                    break;
                case 1003:
                    payZFB();
                    break;
                case 1004:
                    weChatPay();
                    break;
                // 1005 and 1007 need no UI step, because their callbacks already stored the
                // station list and the price in fields.
                case 1005:
                    break;
                case 1006:
                    // Builds the carousel only after the banner response has replaced advImgB.
                    initViewPageImg();
                    break;
                case 1007:
                    break;
            }
        }

    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread with the string posted by payThread. Every outcome finishes
            // this activity, and only 9000 first opens PaySuccActivity with whoId 1.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw Alipay string so that resultStatus can be compared.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(InspectActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        intent = new Intent(InspectActivity.this, PaySuccActivity.class);
                        intent.putExtra("whoId", "1");
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(InspectActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(InspectActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                        // Pending and failed results also close the screen, after their toast.
                        finish();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 轮播图监听
     */
    private final class ClickListener implements View.OnClickListener {
        /**
         * Index of the banner image this listener was created for.
         */
        private int mPosition;


        public ClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * 图片轮播监听
     */

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {

        }
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Highlights the dot at the selected index and resets the others. Dot and page indexes
         * match because initViewPageImg adds one of each per image in the same loop.
         */
        public void onPageSelected(int position) {
            // Keeps currentItem in step with the page shown, whether it was swiped or moved by
            // loopPlay.
            currentItem = position;
            for (int i = 0; i < roundview.size(); i++) {
                if (currentItem == i) {
                    roundview.get(i).setBackgroundResource(R.drawable.dot_focused);
                } else {
                    roundview.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
        }
    }

    private int currentItem;
    /**
     * Moves the banner one page every 3000 ms and wraps from the last index back to 0: with 3
     * images the order is 0, 1, 2, 0. It reposts itself, so one post keeps it running until
     * onDestroy removes it.
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {

            int curIndex = viewpager.getCurrentItem();

            // With a single image, curIndex 0 equals size minus one, so the pager keeps selecting
            // index 0.
            if (curIndex == (advImgB.getElements().size() - 1)) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(curIndex + 1);
            }

            imgHandler.postDelayed(loopPlay, 3000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imgHandler is null when no banner list arrived, and in that case loopPlay was never
        // posted.
        if (imgHandler != null) {
            imgHandler.removeCallbacks(loopPlay);
        }
    }

    /**
     * Builds one ImageView and one dot per banner URL, then attaches the pager adapter and the dot
     * listener. With an empty list nothing is added and auto-play never starts.
     */
    private void initViewPageImg() {

        // loopPlay posts through this field, so it must be set before the first post below.
        imgHandler = new Handler();

        views = new ArrayList<View>();
        roundview = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ArrayList<String> imagList = new ArrayList<String>();
        for (int i = 0; i < advImgB.getElements().size(); i++) {
            imagList.add(advImgB.getElements().get(i).getImageurl());
        }

        for (int i = 0; i < imagList.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);

            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new ClickListener(i));
            // Glide loads each URL into its view asynchronously, tied to this activity.
            Glide.with(this).load(imagList.get(i)).into(iv);
            views.add(iv);
            // 添加圆点
            View view = new View(this);

            // Dots are 10 by 10 pixels with 5 pixel side margins, so each takes 20 pixels of the
            // row.
            LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(10, 10);
            mParams2.setMargins(5, 0, 5, 0);
            view.setLayoutParams(mParams2);
            if (i == 0) {
                // 如果是第一个圆点，设置背景焦点的drawable
                view.setBackgroundResource(R.drawable.dot_focused);
            } else {
                // 如果不是第一个圆点，就设置圆点背景普通的drawable
                view.setBackgroundResource(R.drawable.dot_normal);
            }
            mCustomSpace.addView(view);
            // 把每个圆点都存放到集合中
            roundview.add(view);

            // This check runs once per image, but loopPlayState lets only the first image start
            // the 3000 ms auto-play.
            if (advImgB.getElements() != null && advImgB.getElements().size() > 0) {
                if (!loopPlayState) {
                    viewpager.setCurrentItem(0);
                    imgHandler.postDelayed(loopPlay, 3000);
                    loopPlayState = true;
                }
            }
        }

        MyViewPager mViewPager = new MyViewPager(views, this, imagList);

        viewpager.setAdapter(mViewPager);
        // Registered after the adapter so that dot updates follow every later page change.
        viewpager.setOnPageChangeListener(new MyPageChangeListener());

        // Starts on the first page to match the dot focused above.
        viewpager.setCurrentItem(0);

    }
}
