/*
 * Holds app-wide settings as public, non-final statics. These are the server base URL, the
 * endpoint paths relative to it, a shared Gson and JsonParser, activity lists and per-session
 * strings, plus a file-existence helper. Callers build a request URL by joining SERVERURL with an
 * endpoint path, as AddCarActivity does with SERVERURL + AddCarInfo. Any class can reassign any of
 * these fields at runtime, and every later reader then sees the new value.
 */
package com.cynolia.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;

/**
 * Constant parameter
 */
public class Constants {

    /**
     * The URL ends with a slash and no endpoint path below starts with one, so plain concatenation
     * gives exactly one separator, e.g. SERVERURL + Login ends in "/api/public/login".
     */
    public static String SERVERURL = "https://www.carservice.example/";  //服务器地址

    public static int localVersion = 0;
    public static int serverVersion = 0;

    /**
     * One Gson instance shared across the app; AddCarActivity parses every server reply into
     * ResultInfo with it instead of creating its own.
     */
    public static Gson gson = new Gson();
    /**
     * A shared JsonParser for callers that need a raw JSON tree rather than a mapped class.
     */
    public static JsonParser parser = new JsonParser();

    public static String HXLOGIN = "";//环信登陆信息
    public static String downloadDir = "chezhijie/download/";

    /**
     * Both lists hold strong references, so an activity added here stays reachable until some
     * caller removes it; nothing in this class adds or removes entries.
     */
    public static ArrayList<Activity> activity = new ArrayList<Activity>();
    public static ArrayList<Activity> appActivity = new ArrayList<Activity>();

    //上传头像标识
    public static boolean upfileFlag = false;
    //裁剪头像地址
    public static String PHOTO_PATH = "";
    //上传头像地址
    public static String HEADIMG = "";

    /*##################################微信参数-begin###############################*/
    public static String APP_ID = "YOUR_WECHAT_APP_ID";

    /*##################################微信参数-end###############################*/
    public static String OrderNum = "";
    public static String WhoId = "";

    /**
     * 接口
     */
    public static String Login = "api/public/login"; //登录接口
    public static String GainCode = "api/public/checkmember"; //判断该手机是否已注册
    public static String validateCode = "api/public/validateCode"; //短信验证
    public static String Register = "api/public/register";   //注册接口
    public static String ForgetPass = "api/public/findpwd"; //找回密码
    public static String PerCarInfo = "api/public/addcarinfo"; //完善个人资料和车辆信息
    public static String URLCon = "api/public/about"; //关于我们
    public static String SubNeed = "api/public/pubdemand"; //发布需求
    public static String HomeData = "api/public/getindex"; //首页数据
    /**
     * Paths marked token in their comments expect a token parameter in the request, which
     * AddCarActivity reads from preferences with SharePreferenceUtil.getFromSP before posting.
     */
    public static String MessList = "api/public/messagelist"; //消息列表 token
    public static String CarList = "api/public/carlist"; //车辆列表 token
    /**
     * AddCarInfo has the same path as PerCarInfo, so both names reach one endpoint.
     */
    public static String AddCarInfo = "api/public/addcarinfo"; //添加车辆 token
    public static String EditCar = "api/public/editcarinfo"; //编辑车辆 token
    public static String DeleteCar = "api/public/delcar"; //删除车辆 token
    public static String GCarInfo = "api/public/carinfodetail"; //车辆详细信息 token
    public static String SubNJOrder = "api/public/submitnjorder"; //提交年检订单 token
    public static String ActZFBSignUp = "api/public/getalipaysign"; //支付宝报名支付报名金额 token
    public static String ActWXSignUp = "api/public/getprepayid"; //微信报名支付报名金额 token
    public static String ShopList = "api/public/shoplist"; //门店列表
    public static String ShopInfo = "api/public/shopdetail"; //门店详细
    public static String OrderList = "api/public/orderlist"; //订单列表 token
    public static String OrderInfo = "api/public/orderdetail"; //订单详细 token
    public static String UserInfo = "api/public/getmemberinfo"; //个人信息 token
    public static String ReviseUserInfo = "api/public/updatedata"; //修改个人信息 token
    public static String RevisePass = "api/public/updatepwd"; //修改密码 token
    public static String BrandOrType = "api/public/getbrandlist"; //汽车品牌或型号 token
    public static String NewsList = "api/public/newslist"; //资讯列表 token
    public static String TypeList = "api/public/catelist"; ///维修保养栏目 token
    public static String BuyTypeList = "api/public/getbuycatelist"; //商城栏目 token
    public static String SubYHOrder = "api/public/submityhorder"; //提交维修保养订单 token
    public static String SubWXOrder = "api/public/submitwxorder"; //提交维修保养订单 token
    public static String SubCXOrder = "api/public/submitcxorder"; //提交车险订单 token
    public static String SubGCOrder = "api/public/submitgcorder"; //提交过户订单 token
    public static String SubDKOrder = "api/public/submitdkorder"; //提交贷款订单 token
    public static String BuyCarList = "api/public/goodslist"; //商品列表 token
    public static String BuyCarInfo = "api/public/goodsdetail"; //商品信息 token
    public static String AdvImgList = "api/public/adlist"; //广告图列表 token

    public static String SignRecord = "api/public/loglist"; //签到记录 token
    public static String Sign = "api/public/sign"; //签到 token
    public static String SubmitPrizeOrder = "api/public/SubmitPrizeOrder"; //订单提交 token
    public static String PrizeList = "api/public/prizeorderlist"; //中奖列表 token
    public static String PrizeTake = "api/public/ConfirmReceive"; //确认领取 token

    public static String NJMoney = "api/public/getnjprice"; //年检基数 token


    /**
     * Returns true only when file.exists() reports true. Any exception thrown by the check is
     * treated as the file being absent. A null file throws NullPointerException inside the try,
     * which is caught, so the method returns false.
     */
    public static boolean fileIsExists(File file) {
        try {
            if (!file.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
