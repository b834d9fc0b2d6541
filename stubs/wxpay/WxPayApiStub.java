/*
 * Serves the unified order call on a free local port, checking each request's sign with the given
 * merchant key.
 */
package wxpay;

import com.github.binarywang.wxpay.util.SignUtils;
import com.sun.net.httpserver.HttpServer;
import me.chanjar.weixin.common.util.XmlUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.springframework.util.StreamUtils;

/**
 * 微信支付接口服务替身（仅用于测试）
 * 
 * A stand-in for the WeChat Pay API server's unified order endpoint, POST /pay/unifiedorder, on 127.0.0.1
 * at a free port. It checks each request's sign with its merchant key and answers a signed order that stays
 * unpaid: it sends no notification.
 */
public class WxPayApiStub implements AutoCloseable {

    /**
     * 本机服务
     */
    private final HttpServer server;

    public WxPayApiStub(String mchKey) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay/unifiedorder", exchange -> {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Map<String, String> request = (Map) XmlUtils.xml2Map(
                    StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8));
            String signType = request.get("sign_type");
            Map<String, String> answer = new TreeMap<>();
            // Unlike the real WeChat Pay API, only the sign is checked here, so any correctly
            // signed request gets a prepay ID, even a JSAPI order with no openid.
            if (SignUtils.checkSign(request, signType, mchKey)) {
                String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
                answer.put("return_code", "SUCCESS");
                answer.put("result_code", "SUCCESS");
                answer.put("appid", request.get("appid"));
                answer.put("mch_id", request.get("mch_id"));
                answer.put("trade_type", request.get("trade_type"));
                answer.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
                answer.put("prepay_id", prepayId);
                if ("NATIVE".equals(request.get("trade_type"))) {
                    answer.put("code_url", "weixin://wxpay/bizpayurl?pr=" + prepayId);
                }
                answer.put("sign", SignUtils.createSign(answer, signType, mchKey, null));
            } else {
                answer.put("return_code", "FAIL");
                answer.put("return_msg", "签名错误");
            }
            byte[] body = toXml(answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /**
     * 按微信支付的格式写出 XML
     */
    public static String toXml(Map<String, String> fields) {
        StringBuilder xml = new StringBuilder("<xml>");
        fields.forEach((name, value) -> xml.append('<').append(name).append("><![CDATA[").append(value)
                .append("]]></").append(name).append('>'));
        return xml.append("</xml>").toString();
    }

    /**
     * 供 WxPayConfig.setPayBaseUrl 使用的地址
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

}
