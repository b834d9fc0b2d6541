/*
 * Builds, from the settings bound under pay.map, one registry bean per payment provider, each
 * mapping a configuration name to a ready-to-use client wrapper. Each WeChat entry becomes a WxPay
 * that holds its properties and a WxPayService configured with app id, merchant id, merchant key
 * and key path. Each Alipay entry becomes an AliPay that holds its properties and an AlipayClient.
 * A registry is created only when its enabled property is exactly "true" and no bean of that
 * registry type exists yet, so an application can define its own registry instead.
 */
package com.gitee.garsafen.develop.pay;

import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.gitee.garsafen.develop.pay.ali.AliPay;
import com.gitee.garsafen.develop.pay.ali.AliPayMap;
import com.gitee.garsafen.develop.pay.ali.AliPayProperties;
import com.gitee.garsafen.develop.pay.wx.WxPay;
import com.gitee.garsafen.develop.pay.wx.WxPayMap;
import com.gitee.garsafen.develop.pay.wx.WxPayProperties;
import com.github.binarywang.wxpay.config.WxPayConfig;
import com.github.binarywang.wxpay.service.WxPayService;
import com.github.binarywang.wxpay.service.impl.WxPayServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 支付自动配置
 * 
 *
 */
@Configuration
@EnableConfigurationProperties(PayProperties.class)
public class PayAutoConfiguration {

    /**
     * 微信支付配置集合
     * 
     * @param payProperties
     * @return
     */
    @Bean(name = "wxPayMap")
    @ConditionalOnMissingBean(WxPayMap.class)
    @ConditionalOnProperty(name = "pay.map.wx-enabled", havingValue = "true")
    public WxPayMap wxPayMap(PayProperties payProperties) {
        WxPayMap wxPayMap = new WxPayMap();
        // Map keys are copied unchanged, so the name used under pay.map.wx becomes the lookup key
        // later; an empty settings map still yields a registry bean, just an empty one.
        Map<String, WxPay> map = new HashMap<>();
        // 微信支付配置
        Map<String, WxPayProperties> wx = payProperties.getWx();
        wx.forEach((s, properties) -> {
            WxPay wxPay = new WxPay();
            wxPay.setWxPayProperties(properties);
            WxPayConfig wxPayConfig = new WxPayConfig();
            wxPayConfig.setAppId(properties.getAppId());
            wxPayConfig.setMchId(properties.getMchId());
            wxPayConfig.setMchKey(properties.getMchKey());
            wxPayConfig.setKeyPath(properties.getKeyPath());
            // Each entry gets its own service instance bound to its own config, so two named
            // accounts never share credentials.
            WxPayService wxPayService = new WxPayServiceImpl();
            wxPayService.setConfig(wxPayConfig);
            wxPay.setWxPayService(wxPayService);
            map.put(s, wxPay);
        });
        wxPayMap.setMap(map);
        return wxPayMap;
    }

    /**
     * 支付宝支付配置集合
     * 
     * @param payProperties
     * @return
     */
    @Bean(name = "aliPayMap")
    @ConditionalOnMissingBean(AliPayMap.class)
    @ConditionalOnProperty(name = "pay.map.ali-enabled", havingValue = "true")
    public AliPayMap aliPayMap(PayProperties payProperties) {
        AliPayMap aliPayMap = new AliPayMap();
        Map<String, AliPay> map = new HashMap<>();
        // 支付宝支付配置
        Map<String, AliPayProperties> ali = payProperties.getAli();
        ali.forEach((s, properties) -> {
            AliPay aliPay = new AliPay();
            aliPay.setAliPayProperties(properties);
            // Only app id and the key pair vary per entry; every client uses the same gateway
            // address, JSON format, UTF-8 charset and RSA2 signing.
            AlipayClient alipayClient = new DefaultAlipayClient("https://openapi.alipay.com/gateway.do",
                    properties.getAppId(), properties.getPrivateKey(), "json", "utf-8", properties.getPublicKey(),
                    "RSA2");
            aliPay.setAlipayClient(alipayClient);
            map.put(s, aliPay);
        });
        aliPayMap.setMap(map);
        return aliPayMap;
    }

}
