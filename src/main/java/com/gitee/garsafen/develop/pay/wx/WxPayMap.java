/*
 * Registry of WxPay wrappers keyed by the name used under pay.map.wx; the getter returns the live
 * map itself.
 */
package com.gitee.garsafen.develop.pay.wx;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付集合
 * 
 *
 */
public class WxPayMap {

    /**
     * 微信支付集合
     */
    private Map<String, WxPay> map = new HashMap<>();

    public Map<String, WxPay> getMap() {
        return map;
    }

    public void setMap(Map<String, WxPay> map) {
        this.map = map;
    }

}
