/*
 * Holds one Alipay account's settings as a plain mutable bean: app ID, application private key,
 * Alipay public key and seller ID. All are strings with no checks, so an unset field reads as
 * null. In the tests, each key under pay.map.ali gets its own instance.
 */
package com.gitee.garsafen.develop.pay.ali;

/**
 * 支付宝账户配置
 * 
 *
 */
public class AliPayProperties {

    /**
     * 应用ID
     */
    private String appId;

    /**
     * 应用私钥
     */
    private String privateKey;

    /**
     * 支付宝公钥
     */
    private String publicKey;

    /**
     * 卖家ID
     */
    private String sellerId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

}
