package cn.com.lordavo.plugin.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.com.lordavo.plugin.unionpay.decoder.BankCardBindDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.BankCardInfoDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.BankCardListDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.CardAddResultDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.CardDeleteDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.CardSetDefaultDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.GuideRegisterDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.LoginCheckDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.LoginResponseDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.MobileChangeDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.PasswordDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.ResetPwDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureQuestionDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.ValidateCodeUrlDecoder;
import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.BankCardListEntity;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.request.CardManageXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;
import cn.com.lordavo.plugin.unionpay.xml.BankListRequest;
import cn.com.lordavo.plugin.unionpay.xml.CardImageRequestBuilder;
import cn.com.lordavo.plugin.unionpay.xml.ChangePwXmlBuilder;
import cn.com.lordavo.plugin.unionpay.xml.MobileMacXmlBuilder;
import cn.com.lordavo.plugin.unionpay.xml.PayOrderXmlBuilder;
import cn.com.lordavo.plugin.unionpay.xml.XmlCommon;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unionpaystub.UnionPayServer;

/**
 * The plug-in's requests as its builders write them, sent to the gateway's stand-in, and the
 * replies read back by its decoders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
		server.order("M001", "O100", now, "1250", "超市订单");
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

	@Test
	public void cardInfoSmsCodeAndCaptcha() {
		BankCardEntity card = new BankCardInfoDecoder().parse(HttpClientUtil.post(BankListRequest.build(DEBIT, USER)));
		assertEquals("01", card.getPanType());
		assertEquals("工商银行", card.getPanBank());
		assertEquals("3002", new BankCardInfoDecoder().parse(HttpClientUtil.post(BankListRequest.build("1234", USER))).getRespCode());

		assertEquals(6, smsCode(USER, "3").length());
		assertEquals("3004", new SecureInfoDecoder().parse(HttpClientUtil.post(MobileMacXmlBuilder.build("12345", "3"))).getRespCode());

		String url = new ValidateCodeUrlDecoder().parse(HttpClientUtil.post(CardImageRequestBuilder.build())).getValidateCodeUrl();
		assertNotNull(server.captcha);
		assertNotNull(HttpClientUtil.loadBitmap(url));
	}

	/** A card payment checks the SMS code, then answers unpaid unless the test has set the stand-in paid. */
	@Test
	public void payByCardIsUnpaidUntilATestSwitchesThePaymentOn() {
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

		pay.setMobileMac(code);
		PayforOrderXmlEntity unpaid = new PayforOrderDecoder().getParserData(HttpClientUtil.post(PayOrderXmlBuilder.build(pay)));
		assertEquals("2001", unpaid.getRespCode());
		assertEquals(DEBIT, unpaid.getPan());

		server.paid = true;
		PayforOrderXmlEntity paid = new PayforOrderDecoder().getParserData(HttpClientUtil.post(PayOrderXmlBuilder.build(pay)));
		assertEquals("0000", paid.getRespCode());
		assertEquals("O100", paid.getMerchantOrderId());
	}

	@Test
	public void loggedInUserManagesBoundCards() {
		login("wrong");
		assertEquals("3001", Configure.loginUserEntity.getRespCode());
		login("a12345");
		assertEquals(USER, Configure.loginUserEntity.getPhone());

		String code = smsCode(USER, "5");
		BankCardEntity bound = new BankCardBindDecoder().parse(HttpClientUtil.post(
				BankListRequest.buildBindCardXml(DEBIT, USER, code, "1", "", "", "123456", "0102")));
		assertEquals("0000", bound.getRespCode());

		BankCardListEntity list = new BankCardListDecoder().parse(HttpClientUtil.post(BankListRequest.build()));
		assertEquals(2, list.getCards().size());
		BankCardEntity credit = list.getCards().get(0);
		assertEquals(CREDIT, credit.getPan());
		assertEquals("0000", new SecureInfoDecoder().parse(HttpClientUtil.post(CardManageXmlBuilder.build(credit.getCardId(), "4"))).getRespCode());

		BankCardEntity debit = list.getCards().get(1);
		assertEquals("0000", new CardSetDefaultDecoder().parse(HttpClientUtil.post(BankListRequest.createSaveXml(debit))).getRespCode());
		assertEquals("0000", new CardDeleteDecoder().parse(HttpClientUtil.post(BankListRequest.createDeleteXml(credit))).getRespCode());
		assertEquals("3007", new CardDeleteDecoder().parse(HttpClientUtil.post(BankListRequest.createDeleteXml(credit))).getRespCode());
		assertEquals(1, new BankCardListDecoder().parse(HttpClientUtil.post(BankListRequest.build())).getCards().size());

		Configure.loginUserEntity = null;
		assertEquals("creatxml_false", BankListRequest.build());
	}

	@Test
	public void passwordChangeAndReset() {
		login("a12345");
		String code = smsCode(USER, "7");
		assertEquals("3001", new PasswordDecoder().parse(HttpClientUtil.post(ChangePwXmlBuilder.build("bad", "b12345", code))).getRespCode());
		assertEquals("0000", new PasswordDecoder().parse(HttpClientUtil.post(ChangePwXmlBuilder.build("a12345", "b12345", code))).getRespCode());

		code = smsCode(USER, "6");
		assertEquals("您母亲的姓名？", new SecureQuestionDecoder().parse(HttpClientUtil.post(ChangePwXmlBuilder.buildUserXml(USER, USER, code, ""))).getQuestion());
		assertEquals("3009", new ResetPwDecoder().parse(HttpClientUtil.post(ChangePwXmlBuilder.buildInfoXml(USER, "李", "c12345"))).getRespCode());
		assertEquals("0000", new ResetPwDecoder().parse(HttpClientUtil.post(ChangePwXmlBuilder.buildInfoXml(USER, "王芳", "c12345"))).getRespCode());
		login("c12345");
		assertEquals("0000", Configure.loginUserEntity.getRespCode());

		String newPhone = "13900000002";
		assertEquals("0000", new SecureInfoDecoder().parse(HttpClientUtil.post(MobileMacXmlBuilder.build(newPhone, "2"))).getRespCode());
		String change = XmlCommon.document("ChangeMobile.Req", "loginName", USER, "mobileNumber", USER,
				"newMobileNumber", newPhone, "mobileMac", server.smsCodes.get(newPhone));
		assertEquals(newPhone, new MobileChangeDecoder().parse(HttpClientUtil.post(change)).getMobile());
	}

	@Test
	public void registerAfterPayingBindsThePaidCard() {
		String phone = "13700000003";
		assertEquals("0", new LoginCheckDecoder().parse(HttpClientUtil.post(ChangePwXmlBuilder.build(phone))).getIsExist());
		assertEquals("0000", new SecureInfoDecoder().parse(HttpClientUtil.post(MobileMacXmlBuilder.build(phone, "3"))).getRespCode());
		server.paid = true;
		PayforOrderXmlEntity pay = new PayforOrderXmlEntity();
		pay.setMerchantId("M001");
		pay.setMerchantOrderId("O100");
		pay.setMobileNumber(phone);
		pay.setPan(CREDIT);
		pay.setMobileMac(server.smsCodes.get(phone));
		assertEquals("0000", new PayforOrderDecoder().getParserData(HttpClientUtil.post(PayOrderXmlBuilder.build(pay))).getRespCode());

		assertEquals("0000", new GuideRegisterDecoder().parse(HttpClientUtil.post(
				ChangePwXmlBuilder.build(phone, "p12345", phone, server.smsCodes.get(phone), "dev", "1.0", "ch", "你好"))).getRespCode());
		assertEquals("1", new LoginCheckDecoder().parse(HttpClientUtil.post(ChangePwXmlBuilder.build(phone))).getIsExist());
		assertEquals("0000", new CardAddResultDecoder().parse(HttpClientUtil.post(
				BankListRequest.build(CREDIT, "0729", "123", "", "M001", "O100", now))).getRespCode());
		assertEquals("3008", new CardAddResultDecoder().parse(HttpClientUtil.post(
				BankListRequest.build(CREDIT, "0729", "123", "", "M001", "O999", now))).getRespCode());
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
