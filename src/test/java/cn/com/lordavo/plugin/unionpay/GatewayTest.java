package cn.com.lordavo.plugin.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import cn.com.lordavo.plugin.unionpay.decoder.BankCardListDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.CardAddResultDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.CardDeleteDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.LoginResponseDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.PasswordDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;
import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.xml.CardImageRequestBuilder;
import cn.com.lordavo.plugin.unionpay.xml.ChangePwXmlBuilder;
import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;
import cn.com.lordavo.plugin.unionpay.xml.PayOrderXmlBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unionpaystub.UnionPayServer;

/**
 * The plug-in's requests as its builders write them, sent to the gateway's stand-in, and the
 * replies read back by its decoders.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
	private static final String CREDIT = "6225880000000001", DEBIT = "6222020000000002";
	private static final String USER = "13800000001";
	private UnionPayServer server;
	private String now;

	@Before
	public void start() throws Exception {
		server = new UnionPayServer();
		server.start();
		now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		server.order("M001", "超市购物", "O100", now, "1250", "超市订单");
	}

	@After
	public void stop() {
		server.stop();
		Configure.loginUserEntity = null;
	}

	private String smsCode(String phoneOrUser, String type) {
		assertEquals("0000", new SecureInfoDecoder().parse(HttpClientUtil.post(MobileMacXmlBuilder.build(phoneOrUser, type))).getRespCode());
		return server.smsCodes.get(USER);
	}

	private void login(String password) {
		Configure.loginUserEntity = new LoginResponseDecoder().parse(HttpClientUtil.post(ChangePwXmlBuilder.buildLoginXml(USER, password, "")));
	}

	/** The gateway's refusals that the screens' own checks keep them from meeting. */
	@Test
	public void refusalsTheScreensDoNotReach() {
		assertEquals("3004", new SecureInfoDecoder().parse(HttpClientUtil.post(MobileMacXmlBuilder.build("12345", "3"))).getRespCode());

		String code = smsCode(USER, "3");
		PayforOrderXmlEntity pay = new PayforOrderXmlEntity();
		pay.setMerchantId("M001");
		pay.setMerchantOrderId("O100");
		pay.setMerchantOrderAmt("1250");
		pay.setMobileNumber(USER);
		pay.setPan(DEBIT);
		pay.setPin("123456");
		pay.setMobileMac("000000".equals(code) ? "111111" : "000000");
		assertEquals("3006", new PayforOrderDecoder().getParserData(HttpClientUtil.post(PayOrderXmlBuilder.build(pay))).getRespCode());

		assertEquals("3008", new CardAddResultDecoder().parse(HttpClientUtil.post(
				BankListRequest.build(CREDIT, "0729", "123", "", "M001", "O999", now))).getRespCode());

		login("a12345");
		code = smsCode(USER, "7");
		assertEquals("3001", new PasswordDecoder().parse(HttpClientUtil.post(ChangePwXmlBuilder.build("bad", "b12345", code))).getRespCode());
	}

	@Test
	public void aDeletedCardIsGoneAndTheListNeedsALogin() {
		login("a12345");
		BankCardEntity credit = new BankCardListDecoder().parse(HttpClientUtil.post(BankListRequest.build())).getCards().get(0);
		assertEquals(CREDIT, credit.getPan());
		assertEquals("0000", new CardDeleteDecoder().parse(HttpClientUtil.post(BankListRequest.createDeleteXml(credit))).getRespCode());
		assertEquals("3007", new CardDeleteDecoder().parse(HttpClientUtil.post(BankListRequest.createDeleteXml(credit))).getRespCode());

		Configure.loginUserEntity = null;
		assertEquals("creatxml_false", BankListRequest.build());
	}

	@Test
	public void transportFailuresBecomeTheCallersMarkers() {
		server.stop();
		assertEquals("http_resp_nonet", HttpClientUtil.post(CardImageRequestBuilder.build()));
		assertNull(new SecureInfoDecoder().parse(null));
		System.clearProperty("unionpay.gateway.url");
		assertEquals("http_resp_error", HttpClientUtil.post(CardImageRequestBuilder.build()));
	}
}
