/*
 * Checks OfenMethod's phone and plate validators on edge strings. Eleven digits starting 13 or 19
 * pass, while a 12 prefix, 10 or 12 digits, or a letter fail. A plate needs a province character,
 * a letter, then exactly five letters or digits.
 */
package com.seltaro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OfenMethodTest {
	@Test
	public void mainlandMobileNumbersOnly() {
		assertTrue(OfenMethod.isPhone("13812345678"));
		assertTrue(OfenMethod.isMobileNO("19912345678"));
		assertFalse(OfenMethod.isPhone("12812345678"));
		assertFalse(OfenMethod.isMobileNO("1381234567"));
		assertFalse(OfenMethod.isPhone("138123456789"));
		assertFalse(OfenMethod.isMobileNO("1381234567a"));
	}

	@Test
	public void platesNeedProvinceLetterAndFiveLettersOrDigits() {
		assertTrue(OfenMethod.isCarnumberNO("京A12345"));
		assertTrue(OfenMethod.isCarnumberNO("粤B1C2D3"));
		assertFalse(OfenMethod.isCarnumberNO("AA12345"));
		assertFalse(OfenMethod.isCarnumberNO("京112345"));
		assertFalse(OfenMethod.isCarnumberNO("京A1234"));
		assertFalse(OfenMethod.isCarnumberNO("京A123456"));
	}
}
