/*
 * Static helpers that place orders and verify payment notifications for WeChat Pay and Alipay,
 * each taking a wrapper picked from a registry. The order helpers return a string map the paying
 * client needs, and the check helpers return the parsed or validated result or throw. No state is
 * kept between calls.
 */
package com.gitee.garsafen.develop.pay.util;

import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayRequest;
import com.alipay.api.AlipayResponse;
import com.alipay.api.internal.util.AlipaySignature;
import com.gitee.garsafen.develop.pay.ali.AliPay;
import com.gitee.garsafen.develop.pay.ali.AliPayTradeType;
import com.gitee.garsafen.develop.pay.wx.WxPay;
import com.github.binarywang.wxpay.bean.notify.WxPayOrderNotifyResult;
import com.github.binarywang.wxpay.bean.request.WxPayUnifiedOrderRequest;
import com.github.binarywang.wxpay.bean.result.WxPayUnifiedOrderResult;
import com.github.binarywang.wxpay.exception.WxPayException;
import com.github.binarywang.wxpay.service.WxPayService;
import com.github.binarywang.wxpay.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付工具类
 * 
 *
 */
public class PayUtil {

    /**
     * 微信下单
     * 
     * @param wxPay
     * @param request
     * @return
     * @throws WxPayException
     */
    public static Map<String, String> wxPayInfo(WxPay wxPay, WxPayUnifiedOrderRequest request) throws WxPayException {
        WxPayService wxPayService = wxPay.getWxPayService();
        WxPayUnifiedOrderResult unifiedOrderResult = wxPayService.unifiedOrder(request);
        // Only the return code is checked here; any other value surfaces as an exception carrying
        // the whole result's text.
        if ("SUCCESS".equals(unifiedOrderResult.getReturnCode())) {
            String prepayId = unifiedOrderResult.getPrepayId();
            Map<String, String> payInfo = new HashMap<>();
            // The timestamp is in seconds and the nonce is the millisecond clock, read separately:
            // at 1234567890123 ms the timestamp is "1234567890" and the nonce "1234567890123".
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String nonceStr = String.valueOf(System.currentTimeMillis());
            // Any trade type other than the three cases returns an empty map; a null trade type
            // throws NullPointerException from the string switch.
            switch (request.getTradeType()) {
            case "NATIVE":
                payInfo.put("codeUrl", unifiedOrderResult.getCodeURL());
                break;
            case "APP":
                String appId = wxPay.getWxPayProperties().getAppId();
                Map<String, String> configMap = new HashMap<>();
                String partnerId = wxPay.getWxPayProperties().getMchId();
                // The signature covers this lowercase-keyed map, not payInfo, so these signed
                // names and values must stay in step with the camelCase copies put below.
                configMap.put("prepayid", prepayId);
                configMap.put("partnerid", partnerId);
                String packageValue = "Sign=WXPay";
                configMap.put("package", packageValue);
                configMap.put("timestamp", timeStamp);
                configMap.put("noncestr", nonceStr);
                configMap.put("appid", appId);
                payInfo.put("sign", SignUtils.createSign(configMap, request.getSignType(),
                        wxPay.getWxPayProperties().getMchKey(), null));
                payInfo.put("prepayId", prepayId);
                payInfo.put("partnerId", partnerId);
                payInfo.put("appId", appId);
                payInfo.put("package", packageValue);
                payInfo.put("timeStamp", timeStamp);
                payInfo.put("nonceStr", nonceStr);
                break;
            case "JSAPI":
                // Unlike the APP branch, the app id comes from the order result rather than the
                // local properties.
                payInfo.put("appId", unifiedOrderResult.getAppid());
                payInfo.put("timeStamp", timeStamp);
                payInfo.put("nonceStr", nonceStr);
                payInfo.put("package", "prepay_id=" + prepayId);
                payInfo.put("signType", request.getSignType());
                // The signature is taken over payInfo after its five fields are added and before
                // paySign is put, so paySign is not part of what is signed.
                payInfo.put("paySign",
                        SignUtils.createSign(payInfo, request.getSignType(), wxPay.getWxPayProperties().getMchKey(),
                                null));
                break;
            default:
                break;
            }
            return payInfo;
        }
        throw new WxPayException(unifiedOrderResult.toString());
    }

    /**
     * 微信支付回调验证
     * 
     * @param wxPay
     * @param xmlData
     * @return
     * @throws WxPayException
     */
    public static WxPayOrderNotifyResult wxCheck(WxPay wxPay, String xmlData) throws WxPayException {
        WxPayService wxPayService = wxPay.getWxPayService();
        WxPayOrderNotifyResult result = wxPayService.parseOrderNotifyResult(xmlData);
        // Only the result code decides; a failure throws with the message "errCode: errCodeDes".
        if ("SUCCESS".equals(result.getResultCode())) {
            return result;
        }
        throw new WxPayException(result.getErrCode() + ": " + result.getErrCodeDes());
    }

    /**
     * 支付宝下单
     * 
     * @param aliPay
     * @param request
     * @param type
     * @return
     * @throws AlipayApiException
     */
    public static <T extends AlipayResponse> Map<String, String> aliPayInfo(AliPay aliPay, AlipayRequest<T> request,
                                                                            AliPayTradeType type)
            throws AlipayApiException {
        AlipayClient alipayClient = aliPay.getAlipayClient();
        T response;
        // A null type throws NullPointerException when getType is called; the default case covers
        // any type string without a matching case.
        switch (type.getType()) {
        case "sdk":
            response = alipayClient.sdkExecute(request);
            break;
        case "page":
            response = alipayClient.pageExecute(request);
            break;
        default:
            throw new AlipayApiException("参数错误");
        }

        // On success the caller gets a one-entry map holding the client's response body; any other
        // outcome is a generic failure.
        if (response.isSuccess()) {
            Map<String, String> map = new HashMap<>(1);
            map.put("body", response.getBody());
            return map;
        }
        throw new AlipayApiException("下单失败");
    }

    /**
     * 支付宝支付回调验证
     * 
     * @param aliPay
     * @param params
     * @return
     * @throws AlipayApiException
     */
    public static boolean aliCheck(AliPay aliPay, Map<String, String> params) throws AlipayApiException {
        // A failed signature check falls through to the exception, so false is returned only when
        // signature and ids match but the trade status is neither success value.
        boolean flag = AlipaySignature.rsaCheckV1(params, aliPay.getAliPayProperties().getPublicKey(), "UTF-8",
                "RSA2");
        if (flag) {
            String app_id = params.get("app_id");
            String seller_id = params.get("seller_id");
            String trade_status = params.get("trade_status");
            // A missing app_id or seller_id parameter just fails the match, while a null
            // configured appId or sellerId throws NullPointerException.
            if (aliPay.getAliPayProperties().getAppId().equals(app_id) && aliPay.getAliPayProperties().getSellerId()
                    .equals(seller_id)) {
                return "TRADE_SUCCESS".equals(trade_status) || "TRADE_FINISHED".equals(trade_status);
            }
        }
        throw new AlipayApiException("验证失败");
    }

}
