/*
 * Pairs one WeChat Pay account's settings with the service configured from them. The order helper
 * sends requests through the service and reads app id, merchant id and merchant key from the
 * settings to sign what it returns to the client.
 */
package com.gitee.garsafen.develop.pay.wx;

import com.github.binarywang.wxpay.service.WxPayService;

/**
 * 微信支付
 * 
 *
 */
public class WxPay {

    /**
     * 微信配置
     */
    private WxPayProperties wxPayProperties;
    /**
     * 微信服务
     */
    private WxPayService wxPayService;

    /**
     * 获取微信配置
     * 
     * @return
     */
    public WxPayProperties getWxPayProperties() {
        return wxPayProperties;
    }

    public void setWxPayProperties(WxPayProperties wxPayProperties) {
        this.wxPayProperties = wxPayProperties;
    }

    /**
     * 获取微信服务
     * 
     * @return
     */
    public WxPayService getWxPayService() {
        return wxPayService;
    }

    public void setWxPayService(WxPayService wxPayService) {
        this.wxPayService = wxPayService;
    }

}
