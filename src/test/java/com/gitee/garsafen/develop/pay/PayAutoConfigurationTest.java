/*
 * Boots a non-web Spring Boot application with auto-configuration on and checks how the pay.map
 * properties become beans. Each key under pay.map.wx and pay.map.ali yields its own WxPay and
 * AliPay entry in WxPayMap and AliPayMap, built from that key's values. Neither map exists unless
 * its -enabled flag is true, and every test closes the context it starts.
 */
package com.gitee.garsafen.develop.pay;

import com.alipay.api.DefaultAlipayClient;
import com.gitee.garsafen.develop.pay.ali.AliPay;
import com.gitee.garsafen.develop.pay.ali.AliPayMap;
import com.gitee.garsafen.develop.pay.wx.WxPay;
import com.gitee.garsafen.develop.pay.wx.WxPayMap;
import com.github.binarywang.wxpay.config.WxPayConfig;

import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * 支付自动配置测试
 * 
 *
 */
class PayAutoConfigurationTest {

    /**
     * 启动一个以 spring.factories 加载本库的应用
     */
    @Configuration
    @EnableAutoConfiguration
    static class App {
    }

    /**
     * Runs with no web server and passes each "name=value" string as a default property. The
     * caller owns the returned context and must close it; PayUtilTest reuses this method to build
     * its accounts.
     */
    static ConfigurableApplicationContext start(String... properties) {
        return new SpringApplicationBuilder(App.class).web(WebApplicationType.NONE).properties(properties).run();
    }

    @Test
    void eachKeyGetsItsOwnServiceAndClient() {
        try (ConfigurableApplicationContext context = start("pay.map.wx-enabled=true",
                "pay.map.wx.a.app-id=wxa", "pay.map.wx.a.mch-id=mcha", "pay.map.wx.a.mch-key=keya",
                "pay.map.wx.b.app-id=wxb", "pay.map.wx.b.mch-id=mchb", "pay.map.wx.b.mch-key=keyb",
                "pay.map.ali-enabled=true", "pay.map.ali.a.app-id=2021a", "pay.map.ali.a.seller-id=2088a",
                "pay.map.ali.b.app-id=2021b", "pay.map.ali.b.seller-id=2088b")) {
            // Each value ends in its key, so a crossed binding fails: for key b, the service
            // config must hold app ID wxb, mch ID mchb and key keyb.
            for (String key : new String[] {"a", "b"}) {
                WxPay wxPay = context.getBean(WxPayMap.class).getMap().get(key);
                WxPayConfig config = wxPay.getWxPayService().getConfig();
                assertThat(wxPay.getWxPayProperties().getAppId()).isEqualTo("wx" + key);
                assertThat(config.getAppId()).isEqualTo("wx" + key);
                assertThat(config.getMchId()).isEqualTo("mch" + key);
                assertThat(config.getMchKey()).isEqualTo("key" + key);
                AliPay aliPay = context.getBean(AliPayMap.class).getMap().get(key);
                assertThat(aliPay.getAliPayProperties().getSellerId()).isEqualTo("2088" + key);
                assertThat(aliPay.getAlipayClient()).isInstanceOf(DefaultAlipayClient.class);
            }
            // Asserts that each key has its own client instance rather than one shared by both
            // accounts.
            AliPayMap aliPayMap = context.getBean(AliPayMap.class);
            assertThat(aliPayMap.getMap().get("a").getAlipayClient())
                    .isNotSameAs(aliPayMap.getMap().get("b").getAlipayClient());
        }
    }

    @Test
    void noMapsWithoutTheFlags() {
        // Account properties alone are not enough: without pay.map.wx-enabled and
        // pay.map.ali-enabled, no map bean is registered. getBeansOfType shows this as an empty
        // map, where getBean would throw.
        try (ConfigurableApplicationContext context = start("pay.map.wx.a.app-id=wxa", "pay.map.ali.a.app-id=2021a")) {
            assertThat(context.getBeansOfType(WxPayMap.class)).isEmpty();
            assertThat(context.getBeansOfType(AliPayMap.class)).isEmpty();
        }
    }

}
