// Plain stand-in for ShareSDK's WeChat WXMediaMessage: the message WechatHandlerActivity hands on;
// mediaObject is its content (e.g. a WXAppExtendObject), null if it has none.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
