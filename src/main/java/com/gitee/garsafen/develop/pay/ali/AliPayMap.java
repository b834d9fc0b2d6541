/*
 * Registry of AliPay wrappers keyed by the name used under pay.map.ali; the getter returns the
 * live map itself.
 */
package com.gitee.garsafen.develop.pay.ali;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付集合
 * 
 *
 */
public class AliPayMap {

    /**
     * 支付宝支付集合
     */
    private Map<String, AliPay> map = new HashMap<>();

    public Map<String, AliPay> getMap() {
        return map;
    }

    public void setMap(Map<String, AliPay> map) {
        this.map = map;
    }
}
