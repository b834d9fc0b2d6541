/*
 * Selects the Alipay execution mode; each type string must match a case in the order helper's
 * switch.
 */
package com.gitee.garsafen.develop.pay.ali;

/**
 * 支付宝交易类型
 * 
 *
 */
public enum AliPayTradeType {

    /**
     * SDK支付
     */
    SDK("sdk"),

    /**
     * 页面支付
     */
    PAGE("page");

    private String type;

    AliPayTradeType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

}
