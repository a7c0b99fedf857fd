package cn.com.lordavo.plugin.unionpay.system;

import android.content.Context;

import cn.com.lordavo.plugin.unionpay.decoder.ConfigDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.OrderQueryDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.XmlHandler;
import cn.com.lordavo.plugin.unionpay.decoder.XmlParser;
import cn.com.lordavo.plugin.unionpay.entity.CheckOrderEntity;
import cn.com.lordavo.plugin.unionpay.xml.PluginInitXmlBuilder;

import org.xml.sax.Attributes;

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
        Configure.orderInfoEntity = order;
        String xml = PluginInitXmlBuilder.build("", order.getMerchantId());
        if ("creatxml_false".equals(xml)) {
            return "creatxml_false";
        }
        String reply = HttpClientUtil.post(xml);
        if (reply.startsWith("http_resp_")) {
            return reply;
        }
        if (new ConfigDecoder().parse(reply) == null) {
            return "http_resp_error";
        }
        return respCode(reply);
    }

    private static String respCode(String reply) {
        final XmlParser parser = new XmlParser();
        final StringBuilder code = new StringBuilder();
        try {
            parser.parse(reply, new XmlHandler() {
                public void startDocument() {
                }

                public void startElement(String uri, Attributes attributes) {
                }

                public void endDocument() {
                }

                public void characters(String data) {
                    if ("respCode".equals(parser.currentElement())) {
                        code.append(data);
                    }
                }

                public void endElement(String uri) {
                }
            });
        } catch (Exception e) {
            return "";
        }
        return code.toString();
    }

}
