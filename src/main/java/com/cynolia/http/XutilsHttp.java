/*
 * Wraps xUtils 3 HTTP calls behind a single lazily created instance. get puts the map's entries in
 * the query string, post sends them as form fields, and upLoadFile sends them together with File
 * entries as a multipart body. Each call hands its outcome to an XCallBack through one shared
 * adapter, which passes on the response text on success and a fixed user-facing message on error.
 */
package com.cynolia.http;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * 网络请求工具(基于 xUtils 3),回调在主线程执行。
 */
public class XutilsHttp {
    private static XutilsHttp instance;

    private XutilsHttp() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized XutilsHttp getInstance() {
        if (instance == null) {
            instance = new XutilsHttp();
        }
        return instance;
    }

    /**
     * 请求结果回调
     */
    public interface XCallBack {
        void onResponse(String result);

        void onFail(String result);
    }

    /**
     * GET 请求,参数拼在地址后
     */
    public void get(String url, Map<String, String> params, XCallBack callBack) {
        RequestParams requestParams = new RequestParams(url);
        // params must not be null, since entrySet is called on it; an empty map sends the bare
        // url.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        x.http().get(requestParams, new ResultCallback(callBack));
    }

    /**
     * POST 请求,参数以表单提交
     */
    public void post(String url, Map<String, String> params, XCallBack callBack) {
        RequestParams requestParams = new RequestParams(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(requestParams, new ResultCallback(callBack));
    }

    /**
     * 上传文件(multipart),带普通参数
     */
    public void upLoadFile(String url, Map<String, String> params, Map<String, File> files, XCallBack callBack) {
        RequestParams requestParams = new RequestParams(url);
        // Forces a multipart body, so the plain fields and the files travel in one request.
        requestParams.setMultipart(true);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(requestParams, new ResultCallback(callBack));
    }

    /**
     * 把 xUtils 的回调转给 XCallBack
     */
    private static class ResultCallback implements Callback.CommonCallback<String> {
        private final XCallBack callBack;

        ResultCallback(XCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.onResponse(result);
        }

        /** 网络不通或服务器出错时,交给 onFail 一句给用户看的提示 */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The exception is not passed on, so onFail receives this same text whatever the
            // cause.
            callBack.onFail("网络请求失败，请稍后重试");
        }

        /**
         * Cancellation and completion do nothing, so a cancelled request reaches neither
         * onResponse nor onFail.
         */
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
