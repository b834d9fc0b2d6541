/*
 * Tests PayUtil against one WeChat Pay account and one Alipay account named shop, built once for
 * the whole class and closed after it. WeChat order calls go to a local server started from
 * WxPayApiStub. Notifications are built and signed in the test, either with the configured key or
 * with another one to force a failure. The static fields are shared by all tests, so changing the
 * WeChat service config, such as its base URL, changes it for every later test.
 */
package com.gitee.garsafen.develop.pay;

import com.alipay.api.AlipayApiException;
import com.alipay.api.internal.util.AlipaySignature;
import com.alipay.api.request.AlipayTradeAppPayRequest;
import com.alipay.api.request.AlipayTradePagePayRequest;
import com.gitee.garsafen.develop.pay.ali.AliPay;
import com.gitee.garsafen.develop.pay.ali.AliPayMap;
import com.gitee.garsafen.develop.pay.ali.AliPayTradeType;
import com.gitee.garsafen.develop.pay.util.PayUtil;
import com.gitee.garsafen.develop.pay.wx.WxPay;
import com.gitee.garsafen.develop.pay.wx.WxPayMap;
import com.github.binarywang.wxpay.bean.request.WxPayUnifiedOrderRequest;
import com.github.binarywang.wxpay.exception.WxPayException;
import com.github.binarywang.wxpay.util.SignUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;
import wxpay.WxPayApiStub;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * 支付工具类测试
 * 
 *
 */
class PayUtilTest {

    /**
     * A key unique to each run, so a sign can only verify when the stub, the notifications and the
     * config all use this same value.
     */
    static final String MCH_KEY = "merchant-key-" + System.nanoTime();

    static ConfigurableApplicationContext context;

    static WxPay wxPay;

    static AliPay aliPay;

    static String aliPrivateKey;

    @BeforeAll
    static void start() throws Exception {
        // Makes a fresh 2048-bit RSA pair. The private key, Base64 of its PKCS#8 encoding, is
        // configured and also kept to sign Alipay notifications. The public key, Base64 of its
        // X.509 encoding, is the one aliCheck must verify against.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        aliPrivateKey = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
        context = PayAutoConfigurationTest.start("pay.map.wx-enabled=true", "pay.map.wx.shop.app-id=wx01",
                "pay.map.wx.shop.mch-id=1001", "pay.map.wx.shop.mch-key=" + MCH_KEY,
                "pay.map.ali-enabled=true", "pay.map.ali.shop.app-id=2021001", "pay.map.ali.shop.seller-id=2088001",
                "pay.map.ali.shop.private-key=" + aliPrivateKey,
                "pay.map.ali.shop.public-key=" + Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        // shop is the only key configured in each map.
        wxPay = context.getBean(WxPayMap.class).getMap().get("shop");
        aliPay = context.getBean(AliPayMap.class).getMap().get("shop");
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    static WxPayUnifiedOrderRequest order(String tradeType) {
        WxPayUnifiedOrderRequest request = new WxPayUnifiedOrderRequest();
        request.setBody("商品");
        request.setOutTradeNo("T" + System.nanoTime());
        request.setTotalFee(1);
        request.setSpbillCreateIp("127.0.0.1");
        request.setNotifyUrl("http://localhost/notify");
        request.setTradeType(tradeType);
        request.setProductId("P1");
        return request;
    }

    @Test
    void wxPayInfoForEachTradeType() throws Exception {
        try (WxPayApiStub stub = new WxPayApiStub(MCH_KEY)) {
            // Points the shared service at this stub. The second block repoints it, because this
            // port is closed once its stub is closed.
            wxPay.getWxPayService().getConfig().setPayBaseUrl(stub.getBaseUrl());
            assertThat(PayUtil.wxPayInfo(wxPay, order("NATIVE")).get("codeUrl")).startsWith("weixin://wxpay/");

            Map<String, String> app = PayUtil.wxPayInfo(wxPay, order("APP"));
            assertThat(app).containsEntry("package", "Sign=WXPay").containsEntry("appId", "wx01")
                    .containsEntry("partnerId", "1001").containsKeys("timeStamp", "nonceStr");
            assertThat(app.get("prepayId")).startsWith("wx");
            // The APP answer exposes camelCase keys, but the sign covers the lowercase names
            // prepayid, partnerid, package, timestamp, noncestr and appid, so the map is rebuilt
            // under those names before checkSign.
            Map<String, String> signed = new HashMap<>();
            signed.put("prepayid", app.get("prepayId"));
            signed.put("partnerid", app.get("partnerId"));
            signed.put("package", app.get("package"));
            signed.put("timestamp", app.get("timeStamp"));
            signed.put("noncestr", app.get("nonceStr"));
            signed.put("appid", app.get("appId"));
            signed.put("sign", app.get("sign"));
            assertThat(SignUtils.checkSign(signed, null, MCH_KEY)).isTrue();

            WxPayUnifiedOrderRequest jsapi = order("JSAPI");
            jsapi.setSignType("MD5");
            jsapi.setOpenid("openid01");
            Map<String, String> js = new HashMap<>(PayUtil.wxPayInfo(wxPay, jsapi));
            assertThat(js.get("package")).matches("prepay_id=wx\\w+");
            // The JSAPI map names its sign paySign, which checkSign reads only as sign. Six
            // entries means the signed set holds the five fields plus the sign and nothing else.
            js.put("sign", js.remove("paySign"));
            assertThat(js).hasSize(6);
            assertThat(SignUtils.checkSign(js, "MD5", MCH_KEY)).isTrue();
        }
        // A stub with another key rejects the request sign and answers FAIL, which wxPayInfo must
        // turn into a WxPayException.
        try (WxPayApiStub stub = new WxPayApiStub("another-key")) {
            wxPay.getWxPayService().getConfig().setPayBaseUrl(stub.getBaseUrl());
            assertThatThrownBy(() -> PayUtil.wxPayInfo(wxPay, order("NATIVE"))).isInstanceOf(WxPayException.class);
        }
    }

    /**
     * Builds a payment notification as XML and signs its fields with signKey; any key other than
     * MCH_KEY yields a sign the account cannot verify. Only a FAIL result gets the err_code
     * NOTENOUGH, which the failure case expects in the exception message.
     */
    static String notification(String resultCode, String signKey) {
        Map<String, String> fields = new TreeMap<>();
        fields.put("return_code", "SUCCESS");
        fields.put("result_code", resultCode);
        fields.put("err_code", "FAIL".equals(resultCode) ? "NOTENOUGH" : "");
        fields.put("appid", "wx01");
        fields.put("mch_id", "1001");
        fields.put("nonce_str", "n" + System.nanoTime());
        fields.put("out_trade_no", "T1");
        fields.put("transaction_id", "4200001");
        fields.put("total_fee", "1");
        fields.put("sign", SignUtils.createSign(fields, null, signKey, null));
        return WxPayApiStub.toXml(fields);
    }

    @Test
    void wxCheckParsesOnlySignedSuccess() throws Exception {
        // Three cases: a signed SUCCESS is parsed and gives transaction ID 4200001, a signed FAIL
        // throws with its err_code, and a SUCCESS signed with another key throws.
        assertThat(PayUtil.wxCheck(wxPay, notification("SUCCESS", MCH_KEY)).getTransactionId()).isEqualTo("4200001");
        assertThatThrownBy(() -> PayUtil.wxCheck(wxPay, notification("FAIL", MCH_KEY)))
                .isInstanceOf(WxPayException.class).hasMessageContaining("NOTENOUGH");
        assertThatThrownBy(() -> PayUtil.wxCheck(wxPay, notification("SUCCESS", "another-key")))
                .isInstanceOf(WxPayException.class);
    }

    @Test
    void aliPayInfoBuildsSdkAndPageBodies() throws Exception {
        AlipayTradeAppPayRequest sdk = new AlipayTradeAppPayRequest();
        sdk.setBizContent("{\"out_trade_no\":\"T1\",\"total_amount\":\"0.01\",\"subject\":\"商品\"}");
        // The SDK type puts the signed order string under body, with app_id and sign among its
        // parameters. The PAGE type below puts an HTML form there instead.
        String order = PayUtil.aliPayInfo(aliPay, sdk, AliPayTradeType.SDK).get("body");
        assertThat(order).contains("app_id=2021001", "sign=");
        AlipayTradePagePayRequest page = new AlipayTradePagePayRequest();
        page.setBizContent("{\"out_trade_no\":\"T1\",\"total_amount\":\"0.01\",\"subject\":\"商品\","
                + "\"product_code\":\"FAST_INSTANT_TRADE_PAY\"}");
        assertThat(PayUtil.aliPayInfo(aliPay, page, AliPayTradeType.PAGE).get("body")).contains("<form", "2021001");
    }

    /**
     * The sign is computed before sign and sign_type are added, over the content
     * getSignCheckContentV1 builds from the four business fields, using SHA256withRSA as RSA2
     * denotes.
     */
    static Map<String, String> aliNotification(String tradeStatus, String sellerId) throws AlipayApiException {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "2021001");
        params.put("seller_id", sellerId);
        params.put("trade_status", tradeStatus);
        params.put("out_trade_no", "T1");
        params.put("sign", AlipaySignature.rsa256Sign(AlipaySignature.getSignCheckContentV1(params), aliPrivateKey,
                "UTF-8"));
        params.put("sign_type", "RSA2");
        return params;
    }

    @Test
    void aliCheckVerifiesSignatureAccountAndStatus() throws Exception {
        assertThat(PayUtil.aliCheck(aliPay, aliNotification("TRADE_SUCCESS", "2088001"))).isTrue();
        // A valid notification with a status other than TRADE_SUCCESS gives false rather than an
        // exception.
        assertThat(PayUtil.aliCheck(aliPay, aliNotification("WAIT_BUYER_PAY", "2088001"))).isFalse();
        Map<String, String> tampered = aliNotification("TRADE_SUCCESS", "2088001");
        // Changing a field after signing breaks the signature, so the check must throw.
        tampered.put("out_trade_no", "T2");
        assertThatThrownBy(() -> PayUtil.aliCheck(aliPay, tampered)).isInstanceOf(AlipayApiException.class);
        // This notification is correctly signed, so the exception can only come from seller ID
        // 2088999 not matching the configured 2088001.
        assertThatThrownBy(() -> PayUtil.aliCheck(aliPay, aliNotification("TRADE_SUCCESS", "2088999")))
                .isInstanceOf(AlipayApiException.class);
    }

}
