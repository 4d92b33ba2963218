/*
 * Lists car-beauty shops in a pull-to-refresh list, offers a two-level category picker in a
 * drop-down popup, and runs booking and payment for a chosen shop. XutilsHttp callbacks store
 * parsed responses in fields, then post numeric codes to `handler`, which runs the next step on
 * the main thread. For categories the chain is roots (1003), then the first root's children
 * (1004), which open the popup once. For booking the chain is submitOrderYH (1005), then WeChat or
 * Alipay signing (1007 or 1006), then the SDK call. Fields such as page, cateId, keyCon, shopId,
 * payType and userMsg are shared across these steps, and Alipay results return through `mHandler`.
 */
package com.cynolia.mone;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cynolia.adapter.CuringAdapter;
import com.cynolia.adapter.TypeAdapter;
import com.cynolia.adapter.TypeOneAdapter;
import com.cynolia.chezhijie.R;
import com.cynolia.entity.BrandBean;
import com.cynolia.entity.ResultInfo;
import com.cynolia.entity.ShopBean;
import com.cynolia.entity.WXSignB;
import com.cynolia.entity.ZFBSignB;
import com.cynolia.http.Constants;
import com.cynolia.http.ProgressDialog;
import com.cynolia.http.SharePreferenceUtil;
import com.cynolia.http.ToastUtil;
import com.cynolia.http.XutilsHttp;
import com.cynolia.tollclass.CommonActivity;
import com.cynolia.tollclass.PayResult;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 汽车美容
 */

public class CuringActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private EditText contentET;
    private TextView searchTV;
    private TextView titleTV;

    private PtrClassicFrameLayout ptrframeL;
    private ListView listview;

    CuringAdapter curingAdapter;

    /**
     * One-based page number sent as "pn". A value of 1 makes gainShopList clear the list before it
     * fetches, and a failed load-more lowers it again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * shopLs is the one list instance bound to curingAdapter and is only cleared or appended to,
     * never reassigned. shopLsOne holds just the latest page, which case 1001 appends.
     */
    private List<ShopBean.ShopL> shopLs = new ArrayList<>();
    private List<ShopBean.ShopL> shopLsOne = new ArrayList<>();
    /**
     * Last shop-list response. Its getTotalpage bounds load-more, so before the first response
     * arrives it holds the default empty bean's value.
     */
    ShopBean shopBean = new ShopBean();

    private PopupWindow windowType;
    private LinearLayout typeLin;
    private ListView typeOneList;
    private ListView typeTwoList;

    private RelativeLayout returnRel;

    Intent intent = null;

    private TextView pNameTV;
    private TextView pTimeTV;
    private TextView pAddrTV;
    private TextView pPriceTV;

    private Dialog dialog;

    ProgressDialog progressDialog;

    String whoId;

    /**
     * Every message first dismisses the current progress dialog. That includes codes with no case,
     * such as 100, which the request methods send when parsing throws.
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
                    // Appends instead of replacing, so pages accumulate. A page-1 reload has
                    // already emptied shopLs inside gainShopList before the request went out.
                    shopLs.addAll(shopLsOne);
                    curingAdapter.notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.toast(CuringActivity.this, userMsg);
                    break;
                case 1003:
                    try {
                        // The first root's name becomes the left half of the title that a child
                        // selection later shows as "oneType - twoType".
                        oneType = brandLsO.get(0).getName();
                        if (brandLsO.size() > 0) {
                            // Flags the next 1004 as the initial load, so the popup opens itself
                            // once the first root's children arrive.
                            oneNum = 1;
                            gainTypeList(brandLsO.get(0).getId());
                        }
                    } catch (Exception e){

                    }
                    break;
                case 1004:
                    // oneNum is 1 only for the chained initial load and is set to -1 after the
                    // popup opens. Later child loads, started by tapping a root, take the else
                    // branch.
                    if (oneNum == 1)
                    {
                        yhTypeDialog();
                        oneNum = -1;
                    }
                    else
                    {
                        // A fresh adapter is needed because gainTypeList replaces brandLsT with
                        // the response's list, and the old adapter still points at the previous
                        // list.
                        typeOneAdapter = new TypeOneAdapter(CuringActivity.this, brandLsT);
                        typeTwoList.setAdapter(typeOneAdapter);
                    }
                    break;
                case 1005:
                    // payType comes from the dialog's radio group: 1 requests a WeChat signature
                    // and any other value an Alipay one. The booking dialog closes once the order
                    // exists.
                    if (payType == 1)
                        gainWXSign();
                    else
                        gainZFBSign();
                    dialog.dismiss();
                    break;
                case 1006:
                    payZFB();
                    break;
                case 1007:
                    weChatPay();
                    break;
            }
        }
    };

    String userMsg;

    @Override
    protected int getActivityTitle() {
        return R.string.yanghu;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_curing;
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Receives the Alipay result string that payZFB's worker thread posts. Because this Handler is
     * created on the main thread, the toasts and startActivity below run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(CuringActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        intent = new Intent(CuringActivity.this, PaySuccActivity.class);
                        // Passes the same "2" that submitOrderYH stores in Constants.WhoId.
                        intent.putExtra("whoId", "2");
                        startActivity(intent);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(CuringActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(CuringActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        ;
    };

    @Override
    protected void initView() {
        returnRel = (RelativeLayout) findViewById(R.id.returnRel);
        returnRel.setOnClickListener(this);

        titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText("汽车美容");

        typeLin = (LinearLayout) findViewById(R.id.typeLin);
        typeLin.setOnClickListener(this);
        contentET = (EditText) findViewById(R.id.contentET);
        contentET.addTextChangedListener(new EditChangedListener());
        searchTV = (TextView) findViewById(R.id.searchTV);
        searchTV.setOnClickListener(this);

        deleteImg = (ImageView) findViewById(R.id.deleteImg);
        deleteImg.setOnClickListener(this);

        ptrframeL = (PtrClassicFrameLayout) findViewById(R.id.ptrframeL);
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // The adapter keeps a reference to shopLs, so clear/addAll followed by
        // notifyDataSetChanged is enough to update the list.
        curingAdapter = new CuringAdapter(this, shopLs);
        curingAdapter.setOnAddClickListener(onYuYueClick);
        listview.setAdapter(curingAdapter);

        ptrframeL.disableWhenHorizontalMove(true);// 解决横向滑动冲突
        // Both gestures wait one second, start an asynchronous request and call refreshComplete
        // immediately. The indicator therefore closes before the data arrives.
        ptrframeL.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: with totalpage 3 and page 3, nothing is fetched and only the
                        // indicator closes. With page 2, page becomes 3 and that page is
                        // requested.
                        if (page < shopBean.getTotalpage()) {
                            page++;
                            gainShopList();
                        }
                        ptrframeL.refreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptrframeL.postDelayed(new Runnable() {
                    /**
                     * 运行在主线程中
                     */
                    @Override
                    public void run() {
                        page = 1;
                        gainShopList();
                        // 刷新完成
                        ptrframeL.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes listview instead of the supplied content view, so the check uses the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, listview, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, listview, header);
            }

        });

        // Calendar months are zero-based, hence the +1. The parts are not zero-padded, so month
        // index 2 becomes "3". The earliest selectable moment is today at 00:00.
        Calendar c = Calendar.getInstance();
        String year = "" + c.get(Calendar.YEAR);
        String month = "" + (c.get(Calendar.MONTH) + 1);
        String day = "" + c.get(Calendar.DAY_OF_MONTH);
        timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler(){
            @Override
            public void handle(String time) {
                // Fills the booking dialog's time field, which sureBtn requires and submitOrderYH
                // sends as "startdate". The selector opens only from that field, which exists only
                // after payDialog has run.
                pTimeTV.setText(time);
            }
        }, year + "-" + month + "-" + day + " 00:00", "2100-12-31 00:00");

        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.setIsLoop(false);

    }

    String oneType;

    @Override
    protected void assignView() {
        // Loads root categories with parent "0". The 1003/1004 chain then loads the first root's
        // children and opens the popup.
        gainBrandList("0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnRel:
                finish();
                break;
            case R.id.searchTV:
                // Input is trimmed, so whitespace-only input counts as empty and shows the prompt
                // instead of searching.
                keyCon = contentET.getText().toString().trim();
                if (keyCon != null && !"".equals(keyCon)) {
                    page = 1;
                    gainShopList();
                } else {
                    ToastUtil.toast(CuringActivity.this, "请输入关键字");
                }
                break;
            case R.id.deleteImg:
                // Clearing resets the keyword and reloads page 1 unfiltered within the current
                // cateId. EditChangedListener shows the icon again once text is typed.
                deleteImg.setVisibility(View.GONE);
                contentET.setText("");
                keyCon = "";
                page = 1;
                gainShopList();
                break;
            case R.id.typeLin:
                // Toggles the popup. Each opening builds a new popup from the current
                // brandLsO/brandLsT.
                if (windowType != null && windowType.isShowing()) {
                    // 窗口关闭时调用
                    windowType.dismiss();
                } else {
                    yhTypeDialog();
                }
                break;
            // pTimeTV and sureBtn live in the booking dialog. They reach this switch because
            // payDialog registers the activity as their click listener.
            case R.id.pTimeTV:
                timeSelector.show();
                break;
            case R.id.sureBtn:
                String timeT = pTimeTV.getText().toString().trim();
                if (timeT != null && !"".equals(timeT)) {
                    submitOrderYH();
                } else {
                    ToastUtil.toast(CuringActivity.this, "请选择预约时间");
                }
                break;
        }
    }

    TypeAdapter typeAdapter;
    TypeOneAdapter typeOneAdapter;

    /**
     * Category requests always ask for page 1 with up to 1000 entries, so each level is fetched in
     * one call.
     */
    private int pageT = 1;
    private int pageSizeT = 1000;
    BrandBean brandBeanO = new BrandBean();
    BrandBean brandBeanT = new BrandBean();
    private List<BrandBean.BrandL> brandLsO = new ArrayList<>();
    private List<BrandBean.BrandL> brandLsT = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts the selection markers back to 0 on the root adapter and -1 on the child adapter.
        typeAdapter.mPosition = 0;
        typeOneAdapter.mPosition = -1;
    }

    String twoType;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves the shop list and both popup lists, told apart by the parent view's
        // id.
        switch (parent.getId()) {
            case R.id.listview:
                intent = new Intent(CuringActivity.this, CurInfoActivity.class);
                // cateId is "" until a child category is picked.
                intent.putExtra("typeId", cateId);
                intent.putExtra("shopId", shopLs.get(position).getId());
                intent.putExtra("shopName", shopLs.get(position).getName());
                startActivity(intent);
                break;
            case R.id.typeOneList:
                // Highlights the tapped root and loads its children. Since oneNum is -1 by then,
                // the 1004 reply only swaps the right-hand adapter.
                typeAdapter.mPosition = position;
                typeAdapter.notifyDataSetChanged();
                gainTypeList(brandLsO.get(position).getId());
                oneType = brandLsO.get(position).getName();
                break;
            case R.id.typeTwoList:
                typeOneAdapter.mPosition = position;
                typeOneAdapter.notifyDataSetChanged();
                // The chosen child's id becomes the filter for the shop list and the category sent
                // with any booking. The list restarts at page 1 and the popup closes.
                cateId = brandLsT.get(position).getId();
                twoType = brandLsT.get(position).getName();
                titleTV.setText(oneType + " - " + twoType);
                page = 1;
                gainShopList();
                windowType.dismiss();
                break;
        }
    }

    /**
     * Rebuilds the popup, its two lists and both adapters on every call. typeOneList/typeTwoList
     * then refer to the newest popup, which case 1004 relies on.
     */
    public void yhTypeDialog() {
        // 一个自定义的布局，作为显示的内容
        View contentView = getLayoutInflater().inflate(R.layout.dialog_yh_type, null);

        typeOneList = (ListView) contentView.findViewById(R.id.typeOneList);
        typeOneList.setOnItemClickListener(this);

        typeTwoList = (ListView) contentView.findViewById(R.id.typeTwoList);
        typeTwoList.setOnItemClickListener(this);

        typeAdapter = new TypeAdapter(this, brandLsO);
        typeOneList.setAdapter(typeAdapter);
        typeOneAdapter = new TypeOneAdapter(this, brandLsT);
        typeTwoList.setAdapter(typeOneAdapter);

        // Popup is screen-wide and as tall as its parent allows.
        int w = getWindowManager().getDefaultDisplay().getWidth();  //内容宽度
        windowType = new PopupWindow(contentView, w, ViewGroup.LayoutParams.MATCH_PARENT);
        windowType.setAnimationStyle(R.style.pop_window_anim);
        //点击外部消失
        windowType.setOutsideTouchable(true);
        // A background drawable is set so that touches outside can dismiss the popup, as
        // setOutsideTouchable expects.
        windowType.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        //设置焦点为可点击
        windowType.setFocusable(true);
        //刷新状态
        windowType.update();
        // Drops down directly beneath the category bar typeLin, with no offset.
        windowType.showAsDropDown(typeLin, 0, 0);
    }

    String cateId = "";
    String shopId = "";

    int payType = 1;

    /**
     * CuringAdapter calls this with the row index of the tapped booking button.
     */
    CuringAdapter.OnYuYueClick onYuYueClick = new CuringAdapter.OnYuYueClick() {
        @Override
        public void onItemClick(int i) {
            payDialog(i);
        }
    };

    private RadioGroup rgPayBtn;
    private RadioButton pbtn1;
    private RadioButton pbtn2;

    private Button sureBtn;

    private ImageView deleteImg;

    /**
     * i indexes shopLs. The shop id is kept in shopId for submitOrderYH, and payType starts on
     * the WeChat option (1) at every opening.
     */
    public void payDialog(int i){
        payType=1;
        // A new Dialog each time means the fields below are rebound to new views. Any previously
        // picked time is gone, and sureBtn stays disabled in effect until a time is chosen again.
        dialog = new Dialog(CuringActivity.this, R.style.MyDialog);

        //将布局设置给Dialog
        dialog.setContentView(R.layout.dialog_pay_yh);//自定义的布局文件
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度
        dialogWindow.setGravity(Gravity.BOTTOM);//设置位置

        //设置动画
        dialogWindow.setWindowAnimations(R.style.mystyle);

        pNameTV = (TextView) dialog.findViewById(R.id.pNameTV);
        pTimeTV = (TextView) dialog.findViewById(R.id.pTimeTV);
        pAddrTV = (TextView) dialog.findViewById(R.id.pAddrTV);
        pPriceTV = (TextView) dialog.findViewById(R.id.pPriceTV);

        pTimeTV.setOnClickListener(this);
        shopId = shopLs.get(i).getId();
        // Only the amount sits inside the font tag, so Html.fromHtml colours the price while the
        // label keeps the default colour.
        String ssT = "付款金额：<font color='#FF5A5F'>" + "¥" + shopLs.get(i).getPrice() + "</font>";
        pPriceTV.setText(Html.fromHtml(ssT));
        pNameTV.setText("店铺名称：" + shopLs.get(i).getName());
        pAddrTV.setText("店铺地址：" + shopLs.get(i).getAddress());

        sureBtn = (Button) dialog.findViewById(R.id.sureBtn);
        sureBtn.setOnClickListener(this);

        rgPayBtn = (RadioGroup) dialog.findViewById(R.id.rgPayBtn);
        pbtn1 = (RadioButton) dialog.findViewById(R.id.pbtn1);
        pbtn2 = (RadioButton) dialog.findViewById(R.id.pbtn2);
        // If the user never touches the group, payType keeps the 1 set at the top of this method.
        rgPayBtn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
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
     * Each call shows a new progress dialog, which the handler dismisses on any reply. On page 1
     * the list is emptied and redrawn at once, before the request returns.
     */
    public void gainShopList() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        if (page == 1) {
            shopLsOne.clear();
            shopLs.clear();
            curingAdapter.notifyDataSetChanged();
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        // type is always "2" here. cateid may be "" before a category is chosen.
        map.put("type", "2");
        map.put("cateid", cateId);
        map.put("pn", page + "");
        map.put("ps", pageSize + "");
        if (keyCon != null && !"".equals(keyCon)) {
            map.put("keyword", keyCon);
        }
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.ShopList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    // Parsing happens in the callback. Only the handler touches the adapter, via
                    // 1001, while errors surface as a toast of the server message via 1002.
                    shopBean = Constants.gson.fromJson(result, ShopBean.class);
                    if (shopBean.getRes() == 1) {
                        shopLsOne = shopBean.getElements();
                        handler.sendEmptyMessage(1001);
                    } else {
                        userMsg = shopBean.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    // 100 has no case in the handler, so a parse failure only dismisses the
                    // progress dialog.
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                // 加载更多失败时退回原页,下次重新加载这一页
                if (page > 1) {
                    page--;
                }
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    public void gainBrandList(String parentId) {
        // Clears brandLsO when the shop page is 1, although the response below replaces the list
        // reference anyway.
        if (page == 1) {
            brandLsO.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("parentid", parentId);
        map.put("pn", pageT + "");
        map.put("ps", pageSizeT + "");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.TypeList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    brandBeanO = Constants.gson.fromJson(result, BrandBean.class);
                    if (brandBeanO.getRes() == 1) {
                        // Replaces brandLsO with the response list. Adapters made before this
                        // point keep the old list, but yhTypeDialog creates its adapters from the
                        // current field.
                        brandLsO = brandBeanO.getElements();
                        handler.sendEmptyMessage(1003);
                    } else {
                        userMsg = brandBeanO.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {

                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    int oneNum = 1;

    /**
     * Unlike gainBrandList, this shows a progress dialog, so tapping a root shows the spinner
     * until the reply arrives.
     */
    public void gainTypeList(String parentId) {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        if (page == 1) {
            brandLsT.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("parentid", parentId);
        map.put("pn", pageT + "");
        map.put("ps", pageSizeT + "");
        XutilsHttp.getInstance().get(Constants.SERVERURL + Constants.TypeList, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    brandBeanT = Constants.gson.fromJson(result, BrandBean.class);
                    if (brandBeanT.getRes() == 1) {
                        // Replaces brandLsT, which is why case 1004 builds a new TypeOneAdapter
                        // instead of notifying the old one.
                        brandLsT = brandBeanT.getElements();
                        handler.sendEmptyMessage(1004);
                    } else {
                        userMsg = brandBeanT.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {

                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    ResultInfo resultInfo = new ResultInfo();

    /**
     * Needs shopId from payDialog, cateId from the popup and the time in pTimeTV. On success the
     * reply's serial number drives both signing requests.
     */
    public void submitOrderYH() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("shopid", shopId);
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("cateid", cateId);
        map.put("startdate", pTimeTV.getText().toString().trim());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.SubYHOrder, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    resultInfo = Constants.gson.fromJson(result, ResultInfo.class);
                    if (resultInfo.getRes() == 1) {
                        // Saved in Constants so other screens can read the order number and the
                        // "2" marker. resultInfo itself keeps the serial for
                        // gainWXSign/gainZFBSign.
                        Constants.OrderNum = resultInfo.getSerialnumber();
                        Constants.WhoId = "2";
                        handler.sendEmptyMessage(1005);
                    } else {
                        userMsg = resultInfo.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    ZFBSignB zfbSignB = new ZFBSignB();

    /**
     * Sends the token and serial number. On res 1 the signed order string in zfbSignB is handed to
     * payZFB through 1006.
     */
    public void gainZFBSign() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("serialnumber", resultInfo.getSerialnumber());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ActZFBSignUp, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    zfbSignB = Constants.gson.fromJson(result, ZFBSignB.class);
                    if (zfbSignB.getRes() == 1) {
                        handler.sendEmptyMessage(1006);
                    } else {
                        userMsg = zfbSignB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }

            @Override
            public void onFail(String error) {
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    WXSignB wxSignB = new WXSignB();

    /**
     * Same request shape as gainZFBSign. The returned fields, kept in wxSignB, feed weChatPay
     * through 1007.
     */
    public void gainWXSign() {
        progressDialog = new ProgressDialog();
        progressDialog.ShowDialog(this, "");
        Map<String, String> map = new HashMap<>();
        map.put("token", SharePreferenceUtil.getFromSP(this, "token"));
        map.put("serialnumber", resultInfo.getSerialnumber());
        XutilsHttp.getInstance().post(Constants.SERVERURL + Constants.ActWXSignUp, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    wxSignB = Constants.gson.fromJson(result, WXSignB.class);
                    if (wxSignB.getRes() == 1) {
                        handler.sendEmptyMessage(1007);
                    } else {
                        userMsg = wxSignB.getMsg();
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }
            @Override
            public void onFail(String error) {
                userMsg = error;
                handler.sendEmptyMessage(1002);
            }
        });
    }

    public void weChatPay() {
        // Every field of the pay request, including the app id used to register, comes from the
        // server's signing reply. This method only sends the request and receives no result here.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, wxSignB.getAppid());
        // 将该app注册到微信
        msgApi.registerApp(wxSignB.getAppid());

        PayReq request = new PayReq();
        request.appId = wxSignB.getAppid();
        request.partnerId = wxSignB.getPartnerid();
        request.prepayId= wxSignB.getPrepayid();
        // Fixed package value that the WeChat pay request format expects.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= wxSignB.getNoncestr();
        request.timeStamp= wxSignB.getTimestamp();
        request.sign= wxSignB.getSign();
        msgApi.sendReq(request);
    }

    public void payZFB(){
        // The server's signed order string is passed to the Alipay SDK unchanged.
        final String orderInfo = zfbSignB.getSign();   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CuringActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // Carries the raw result string back to the main thread, where mHandler parses it
                // into PayResult.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and reports
        // back only through mHandler.
        payThread.start();
    }

    /**
     * Empty means no "keyword" parameter is added to shop-list requests.
     */
    private String keyCon= "";

    /**
     * Only ever shows the clear icon when the trimmed text is non-empty. Hiding it happens solely
     * in the deleteImg click handler.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            String text = contentET.getText().toString().trim();
            if (text != null && !"".equals(text)) {
                deleteImg.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Created once in initView, with today at 00:00 as the earliest choice, and shown from the
     * booking dialog's time field.
     */
    private TimeSelector timeSelector;

}
