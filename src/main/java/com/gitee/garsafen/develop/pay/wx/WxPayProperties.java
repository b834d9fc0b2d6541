/*
 * Holds one WeChat Pay merchant's settings as a plain mutable bean: app ID, merchant number,
 * merchant key and certificate path. All are strings with no checks, so an unset field reads as
 * null. The tests bind one instance per key under pay.map.wx.
 */
package com.gitee.garsafen.develop.pay.wx;

/**
 * 微信支付商户配置
 * 
 *
 */
public class WxPayProperties {

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 商户号
     */
    private String mchId;

    /**
     * 商户密钥
     */
    private String mchKey;

    /**
     * 商户证书路径
     */
    private String keyPath;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getMchKey() {
        return mchKey;
    }

    public void setMchKey(String mchKey) {
        this.mchKey = mchKey;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

}
