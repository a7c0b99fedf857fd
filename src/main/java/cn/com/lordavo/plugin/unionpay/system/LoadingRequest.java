/*
 * Runs plugin start-up in five steps. It decodes the merchant's launch message into an order,
 * stores it globally, builds and posts PluginInit.Req, checks that the reply decodes as
 * configuration, and returns the reply's respCode. Each failure step returns a marker instead:
 * "http_resp_error", "creatxml_false", or the marker from HttpClientUtil.post.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.content.Context;

import cn.com.lordavo.plugin.unionpay.decoder.ConfigDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.OrderQueryDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.RespDecoder;
import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;
import cn.com.lordavo.plugin.unionpay.entity.RespEntity;
import cn.com.lordavo.plugin.unionpay.xml.PluginInitXmlBuilder;

/**
 * 插件初始化：从商户的启动报文取出订单，发送 PluginInit.Req，返回应答码（"0000" 成功）
 * 或 HttpClientUtil 的失败标记。
 */
public final class LoadingRequest {

    public static String request(Context context, String launchXml) {
        CheckOrderEntity order = new OrderQueryDecoder().parse(launchXml);
        if (order == null) {
            return "http_resp_error";
        }
        // The order is stored before the network call, so it stays available even when the init
        // request later fails.
        Configure.orderInfoEntity = order;
        String xml = PluginInitXmlBuilder.build("", order.getMerchantId());
        if ("creatxml_false".equals(xml)) {
            return "creatxml_false";
        }
        String reply = HttpClientUtil.post(xml);
        // All HttpClientUtil failure markers share this prefix, so they are passed through
        // unchanged to the caller.
        if (reply.startsWith("http_resp_")) {
            return reply;
        }
        // A reply that ConfigDecoder cannot parse is reported as a generic error even if it
        // contains a respCode.
        if (new ConfigDecoder().parse(reply) == null) {
            return "http_resp_error";
        }
        return respCode(reply);
    }

    /** The reply's respCode, read by the project's decoder of the common response fields. */
    private static String respCode(String reply) {
        // The anonymous subclass supplies the entity type that RespDecoder fills.
        RespEntity resp = new RespDecoder<RespEntity>() {
            protected RespEntity newEntity() {
                return new RespEntity();
            }
        }.parse(reply);
        // Both a reply that cannot be parsed and one without a respCode give "", which never
        // equals "0000".
        return resp == null || resp.getRespCode() == null ? "" : resp.getRespCode();
    }

}
