/*
 * Pairs one Alipay account's settings with the client built from them. Order calls go through the
 * client, while the notification check reads the public key, app id and seller id from the
 * settings. Both fields stay null until set.
 */
package com.gitee.garsafen.develop.pay.ali;

import com.alipay.api.AlipayClient;

/**
 * 支付宝支付
 * 
 *
 */
public class AliPay {

    /**
     * 支付宝配置
     */
    private AliPayProperties aliPayProperties;
    /**
     * 支付宝客户端
     */
    private AlipayClient alipayClient;

    /**
     * 支付宝配置
     * 
     * @return
     */
    public AliPayProperties getAliPayProperties() {
        return aliPayProperties;
    }

    public void setAliPayProperties(AliPayProperties aliPayProperties) {
        this.aliPayProperties = aliPayProperties;
    }

    /**
     * 获取支付宝客户端
     * 
     * @return
     */
    public AlipayClient getAlipayClient() {
        return alipayClient;
    }

    public void setAlipayClient(AlipayClient alipayClient) {
        this.alipayClient = alipayClient;
    }
}
