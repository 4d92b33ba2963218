// Plain stand-in for ShareSDK's WeChat WXAppExtendObject: app-extend content of a WXMediaMessage;
// extInfo is the text the sending app attached.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
