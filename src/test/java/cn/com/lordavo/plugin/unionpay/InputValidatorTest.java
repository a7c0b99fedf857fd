/*
 * Checks the static InputValidator helpers against fixed inputs: phone and digit checks, phone and
 * card masking, and the card-type names.
 */
package cn.com.lordavo.plugin.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.lordavo.plugin.unionpay.util.InputValidator;

import org.junit.Test;

public class InputValidatorTest {

	@Test
	public void phoneNumbersAreElevenDigitsFromOne() {
		// "13800000001" passes as eleven digits starting with 1. Each of the next three inputs
		// breaks one rule: the first digit, the length (ten digits), or a letter.
		assertTrue(InputValidator.isPhoneNumber("13800000001"));
		assertFalse(InputValidator.isPhoneNumber("23800000001"));
		assertFalse(InputValidator.isPhoneNumber("1380000000"));
		assertFalse(InputValidator.isPhoneNumber("1380000000a"));
		assertFalse(InputValidator.isPhoneNumber(null));
	}

	@Test
	public void smsCodesAreDigitsOnly() {
		assertTrue(InputValidator.isDigits("012345"));
		assertFalse(InputValidator.isDigits("01234a"));
		// An empty string does not count as digits.
		assertFalse(InputValidator.isDigits(""));
	}

	@Test
	public void phonesAndCardsAreMasked() {
		assertEquals("138*****001", InputValidator.maskPhoneNumber("13800000001"));
		assertEquals(" (**0002)", InputValidator.formatCardNo("6222020000000002"));
		// Only the last four digits survive formatting, and "12" gives an empty string.
		assertEquals("", InputValidator.formatCardNo("12"));
	}

	@Test
	public void cardTypeCodesGetTheirNames() {
		assertEquals("信用卡", InputValidator.formatCardType("00"));
		assertEquals("借记卡", InputValidator.formatCardType("01"));
		assertEquals("预付费卡", InputValidator.formatCardType("02"));
		// A code outside 00–02 maps to an empty string.
		assertEquals("", InputValidator.formatCardType("09"));
	}
}
