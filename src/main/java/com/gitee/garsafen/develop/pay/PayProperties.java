/*
 * Holds the settings bound under the pay.map prefix: two enable flags and two maps from a
 * configuration name to provider settings, so several accounts per provider can be declared side
 * by side. The maps start empty, so absent configuration gives empty maps rather than null unless
 * a setter is passed null.
 */
package com.gitee.garsafen.develop.pay;

import com.gitee.garsafen.develop.pay.ali.AliPayProperties;
import com.gitee.garsafen.develop.pay.wx.WxPayProperties;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 支付配置
 * 
 *
 */
@ConfigurationProperties(prefix = "pay.map")
public class PayProperties {

    /**
     * 是否启用微信支付
     */
    private boolean wxEnabled = false;

    /**
     * 微信支付配置
     */
    private Map<String, WxPayProperties> wx = new HashMap<>();

    /**
     * 是否启动支付宝
     */
    private boolean aliEnabled = false;

    /**
     * 支付宝支付配置
     */
    private Map<String, AliPayProperties> ali = new HashMap<>();

    /**
     * Whether a registry is built is decided by a property condition on pay.map.wx-enabled and
     * pay.map.ali-enabled, not by these getters.
     */
    public boolean isWxEnabled() {
        return wxEnabled;
    }

    public void setWxEnabled(boolean wxEnabled) {
        this.wxEnabled = wxEnabled;
    }

    public Map<String, WxPayProperties> getWx() {
        return wx;
    }

    public void setWx(Map<String, WxPayProperties> wx) {
        this.wx = wx;
    }

    public boolean isAliEnabled() {
        return aliEnabled;
    }

    public void setAliEnabled(boolean aliEnabled) {
        this.aliEnabled = aliEnabled;
    }

    public Map<String, AliPayProperties> getAli() {
        return ali;
    }

    public void setAli(Map<String, AliPayProperties> ali) {
        this.ali = ali;
    }

}
