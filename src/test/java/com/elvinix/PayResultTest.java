/*
 * PayResult is expected to return the values inside the braces after resultStatus= and result=,
 * with their inner quotes and ampersands kept. An empty result still gives its status.
 */
package com.elvinix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {
	@Test
	public void readsStatusAndResultOutOfTheirBraces() {
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"7\"&success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("out_trade_no=\"7\"&success=\"true\"", paid.getResult());
		assertEquals("6001", new PayResult("resultStatus={6001};memo={用户取消};result={}").getResultStatus());
	}
}
