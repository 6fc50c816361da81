/*
 * Runs an OCR flow from image capture to result. processOcr checks the callback, type, token and
 * source, reads the host app's label and package name, then opens either the camera activity or
 * the gallery activity. When that activity returns an image, IMAGE_ONLY results go straight to the
 * caller. Every other type goes through processOcrExt, which sends the token, app name, package id
 * and image to the cloud service picked by serviceType and turns the reply's code into onSuccess
 * or onError. The service type is fixed per instance, and both constructors initialise MyLog, so a
 * manager must be constructed before processOcr is called.
 */
package com.valmeza.ocr.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valmeza.ocr.lib.activity.OCRCameraActivity;
import com.valmeza.ocr.lib.activity.OCRPickPictureActivity;
import com.valmeza.ocr.lib.callback.HttpCallback;
import com.valmeza.ocr.lib.callback.OCRCallback;
import com.valmeza.ocr.lib.constants.EsandCloudOcrRequest;
import com.valmeza.ocr.lib.constants.EsandCloudOcrResponse;
import com.valmeza.ocr.lib.constants.OCRErrorCode;
import com.valmeza.ocr.lib.constants.OcrResult;
import com.valmeza.ocr.lib.constants.OcrType;
import com.valmeza.ocr.lib.constants.ServiceType;
import com.valmeza.ocr.lib.exception.OCREeception;
import com.valmeza.ocr.lib.utils.AppExecutors;
import com.valmeza.ocr.lib.utils.HTTPUtil;
import com.valmeza.ocr.lib.utils.LogManager;
import com.valmeza.ocr.lib.utils.MyLog;

import java.util.HashMap;

public class OCRManager {

    /**
     * Kept as bytes and turned back into a String only when the ALI_CLOUD request is sent.
     */
    private final static byte[] APPCODE = "YOUR_APPCODE".getBytes();
    /**
     * Read once when the class loads, from the ocr.ali.url system property or the default, and
     * used only by the ALI_CLOUD branch.
     */
    private static String URL = System.getProperty("ocr.ali.url", "https://hiddenapis.market.alicloudapi.com/ocr/verification");

    private Context context;
    /**
     * Stays ALI_CLOUD under the one-argument constructor; the two-argument constructor replaces
     * it.
     */
    private ServiceType serviceType = ServiceType.ALI_CLOUD; // 服务类型

    public OCRManager(Context context) throws OCREeception {
        if(context == null ){
            throw new OCREeception("参数异常，context 字段为空");
        }
        // Stores the application-wide context instead of whatever component was passed in.
        this.context = context.getApplicationContext();
        MyLog.init(context);
    }

    /**
     * Unlike the other constructor, this one also enables LogManager and stores the context
     * exactly as given.
     */
    public OCRManager(Context context, ServiceType serviceType) {
        this.context = context;
        this.serviceType = serviceType;
        MyLog.init(context);
        LogManager.init(context, true);
    }

    /**
     * ocr认证服务
     *
     * @param ocrType    认证类型 com.valmeza.ocr.lib.constants.OcrType {@link com.valmeza.ocr.lib.constants.OcrType}
     * @param token      参数
     * @param from       来源 0: 拍照 1：图库
     * @param ocrCallBack 回调
     */
    public void processOcr(final int ocrType, final String token, int from, final OCRCallback ocrCallBack) {

        // Clears the log buffer at the start of every call, so buffered logs cover only this run.
        MyLog.resetLogBuffer();

        // With no callback there is nowhere to report errors, so the call only logs and stops.
        if(ocrCallBack == null) {
            MyLog.error("传入的 ocrCallBack 为空");
            return ;
        }

        MyLog.info("[processOcr] ocrType: " + ocrType + "  token: " + token);

        if (!OcrType.checkOcrType(ocrType)) {
            MyLog.error("不支持类型，ocrType=" + ocrType);
            ocrCallBack.onError(new OcrResult(OCRErrorCode.EXCEPTION.getValue(), "不支持类型，ocrType=" + ocrType));
            return;
        }

        // IMAGE_ONLY never reaches the server step, so it needs no token; every other type needs a
        // non-empty one.
        if (ocrType != OcrType.IMAGE_ONLY) {
            if (token == null || "".equals(token)) {
                ocrCallBack.onError(new OcrResult(OCRErrorCode.EXCEPTION.getValue(), "token is null"));
                return;
            }
        }

        // The token becomes LogManager's business id, even for IMAGE_ONLY, where it may be null.
        LogManager.setBusinessId(token);

        // The source is checked after the token, so from=2 with a missing token on a
        // non-IMAGE_ONLY type reports "token is null".
        if (from != 0 && from != 1) {
            ocrCallBack.onError(new OcrResult(OCRErrorCode.EXCEPTION.getValue(), "from=" + from + " it must be 0 or 1"));
            return;
        }

        //获取applicationInfo
        String packageId = "";
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // A labelRes of 0 means the label was declared as a literal string, so the label text
            // is read through getApplicationLabel instead.
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = labelRes != 0 ? context.getResources().getString(labelRes)
                    : packageManager.getApplicationLabel(packageInfo.applicationInfo).toString(); // 宿主以字符串直接声明 label 时没有资源 id
            packageId = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyLog.error(e.getMessage());
        }

        // These final copies let the anonymous callbacks below capture the values.
        final String finalPackageId = packageId;
        final String finalAppName = appName;
        if (from == 0) { // 从拍照获取图片
            OCRCameraActivity.navToCameraActivity(context, ocrType, new OCRCallback() {
                @Override
                public void onSuccess(OcrResult ocrRes) {
                    MyLog.info("onSuccess ： 扫描图片完成, code: " + ocrRes.getCode());
                    // IMAGE_ONLY hands the activity's result to the caller unchanged.
                    if (ocrType == OcrType.IMAGE_ONLY) { // 不做额外处理
                        ocrCallBack.onSuccess(ocrRes);
                        return;
                    }
                    processOcrExt(ocrRes, token, finalAppName, finalPackageId, ocrCallBack);
                }

                @Override
                public void onError(OcrResult ocrRes) {
                    MyLog.error("onError ： code: "+ocrRes.getCode()+" /errorMsg: " + ocrRes.getMsg());
                    ocrCallBack.onError(ocrRes);
                }
            });
        } else if (from == 1) { // 从图库获取图片
            // The gallery activity does not receive ocrType; the type matters only inside this
            // callback.
            OCRPickPictureActivity.navToActivity(context, new OCRCallback() {
                @Override
                public void onSuccess(OcrResult ocrRes) {
                    if (ocrType == OcrType.IMAGE_ONLY) { // 不做额外处理
                        ocrCallBack.onSuccess(ocrRes);
                        return;
                    }
                    processOcrExt(ocrRes, token, finalAppName, finalPackageId, ocrCallBack);
                }

                @Override
                public void onError(OcrResult ocrRes) {
                    MyLog.error("code: " + ocrRes.getCode() + "  errorMsg: " + ocrRes.getMsg());
                    ocrCallBack.onError(ocrRes);
                }
            });
        }
    }

    private void processOcrExt(OcrResult ocrRes, final String token,
                        final String appName, final String packageId, final OCRCallback ocrCallBack) {

        // The image from the capture step is kept so it can be attached to the server's reply.
        final String image = ocrRes.getImage();
        // 请求参数
        HashMap<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("appName", appName);
        param.put("packageId", packageId);
        param.put("file", image);
        MyLog.debug("processOcrExt");
        if(serviceType == ServiceType.ALI_CLOUD) // 阿里云
        {
            // The reply arrives in onCompeleted along with its HTTP status.
            HTTPUtil.post(URL, new String(APPCODE), param, new HttpCallback() {
                @Override
                public void onCompeleted(int status, String repStr) {
                    MyLog.info("status:" + status + " \nrepStr: " + repStr);
                    // The reply is parsed into an OcrResult and the captured image attached; a
                    // code of "0000" counts as success, and any other code yields SERVER_ERROR
                    // with the reply's msg serialised as JSON.
                    OcrResult bankCardRes = JSON.parseObject(repStr, OcrResult.class);
                    bankCardRes.setImage(image);
                    // 成功
                    if ("0000".equals(bankCardRes.getCode())) {
                        ocrCallBack.onSuccess(bankCardRes);
                    } else {
                        // 失败
                        ocrCallBack.onError(new OcrResult(OCRErrorCode.SERVER_ERROR.getValue(), JSONObject.toJSONString(bankCardRes.getMsg()), image));
                    }
                }
            });
        }

        else if(serviceType == ServiceType.ESAND_CLOUD)
        {
            // The ESAND_CLOUD branch serialises the same four-entry map to JSON and wraps it as
            // the request's business content.
            String bizContentPlainJson = JSONObject.toJSONString(param);
            final EsandCloudOcrRequest ecParam = new EsandCloudOcrRequest(bizContentPlainJson);
            // The request runs on the networkIO executor, so both callbacks fire on that thread,
            // not the caller's.
            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                @Override
                public void run() {

                    // The returned body is parsed at once into the outer response.
                    String res = HTTPUtil.post(ecParam.toJson());
                    EsandCloudOcrResponse response = JSON.parseObject(res, EsandCloudOcrResponse.class);
                    MyLog.info("code: " + response.getCode() + " /repStr: " + res);

                    // 成功
                    if ("0000".equals(response.getCode())) {
                        // Success takes two checks: the outer code must be "0000", and then the
                        // code inside bizContent must be "0000" too.
                        String bizContentPlainJson = response.getBizContent();
                        if(bizContentPlainJson == null || bizContentPlainJson.trim().length() == 0 )
                        {
                            return;
                        }
                        // On inner failure, the error message carries the raw outer body res and
                        // has no image attached.
                        OcrResult bankCardRes = JSON.parseObject(bizContentPlainJson, OcrResult.class);
                        bankCardRes.setImage(image);
                        if ("0000".equals(bankCardRes.getCode())) {
                            ocrCallBack.onSuccess(bankCardRes);
                        } else {
                            // 失败
                            ocrCallBack.onError(new OcrResult(OCRErrorCode.SERVER_ERROR.getValue(), res));
                        }
                    } else {
                        // 失败
                        ocrCallBack.onError(new OcrResult(OCRErrorCode.SERVER_ERROR.getValue(), res));
                    }
                }
            });
        }
    }

}
