/*
 * Checks the TLV protocol layer and its helpers. A request is made of tag, three-digit length and
 * value strings, split into ReqComm (TI and ML), ReqSecu (PK) and ReqBody. When a public key is
 * given, the PK block is RSA-wrapped and the body is SEED-encrypted under the PK value.
 * AnalyzeData parses answers into a map with list tags numbered, CheckTag reports a missing
 * required tag, the exceptions render as TC/TM text, and Convert's conversions are checked for
 * padding and cutting.
 */
package com.cyvevio.android.util.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvevio.exception.CustomException;
import com.cyvevio.exception.DataProcessingException;
import com.cyvevio.exception.TagNotFoundException;
import com.cyvevio.util.Convert;
import com.cyvevio.util.crypto.SEED;

import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TlvLibraryTest {
	/**
	 * Lengths in these messages count EUC-KR bytes, two per Hangul syllable.
	 */
	static final Charset EUC_KR = Charset.forName("EUC-KR");

	@Test
	public void requestOfEachCodeTheAppSends() throws Exception {
		HashMap<String, String> sale = map("TI", "01012345678", "SN1", "1111222233330001", "SN3", "4444555566660001",
			"RD", "20261210153000", "TA", "ABCDEF0123456789", "PK", "");
		// SN1 and SN3 become plain SN tags in order, with BQ0012 as their count. ML gives the body
		// length: 21 + 21 + 6 + 19 + 21 = 88, hence ML00288.
		HashMap<String, String> request = MakeTLV.makeRequestData(sale, "202");
		assertEquals("TI01101012345678ML00288", request.get("ReqComm"));
		assertEquals("PK000", request.get("ReqSecu"));
		assertEquals("SN0161111222233330001SN0164444555566660001BQ0012RD01420261210153000TA016ABCDEF0123456789",
			request.get("ReqBody"));

		// TA002K1 (7 characters) plus two 13-character date tags makes 33, hence ML00233.
		request = MakeTLV.makeRequestData(map("TI", "01012345678", "TA", "K1", "SD", "20260101", "ED", "20261231"), "203");
		assertEquals("TI01101012345678ML00233", request.get("ReqComm"));
		assertEquals("TA002K1SD00820260101ED00820261231", request.get("ReqBody"));

		request = MakeTLV.makeRequestData(map("TA", "K1"), "208");
		// Without TI, the header still carries TI000.
		assertEquals("TI000ML0017", request.get("ReqComm"));
		assertEquals("TA002K1", request.get("ReqBody"));

		for (String code : new String[] { "205", "209", "210" }) {
			request = MakeTLV.makeRequestData(map("TI", "01098765432"), code);
			// These codes send no body, so ML is 0, written as ML0010.
			assertEquals("TI01101098765432ML0010", request.get("ReqComm"));
			assertEquals("", request.get("ReqBody"));
		}

		request = MakeTLV.makeRequestData(map("TI", "01012345678", "RN", "123", "RM", "강남주점", "UN", "홍길동", "BD", "19700101"), "201");
		// RM008 and UN006 count bytes: 강남주점 is 8 bytes and 홍길동 is 6. The body is 38 characters but
		// 45 bytes, so ML is 45.
		assertEquals("RN003123RM008강남주점UN006홍길동BD00819700101", request.get("ReqBody"));
		assertEquals("TI01101012345678ML00245", request.get("ReqComm"));

		request = MakeTLV.makeRequestData(map("TI", "01012345678", "RN", "123", "UN", "홍길동", "BD", "19700101"), "201");
		// A missing RM is still sent, as RM000.
		assertEquals("RN003123RM000UN006홍길동BD00819700101", request.get("ReqBody"));
	}

	@Test
	public void encryptedRequestCarriesRsaWrappedKeyAndSeedBody() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String pk = "0123456789ABCDEF";
		HashMap<String, String> request = MakeTLV.makeRequestData(
			map("TI", "01012345678", "PK", pk, "RN", "123", "RM", "강남주점", "UN", "홍길동", "BD", "19700101"), "201", keys.getPublic());

		Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
		rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		// Decrypting with NoPadding leaves zero bytes ahead of the text, and trim removes them.
		assertEquals("PK016" + pk, new String(rsa.doFinal(Convert.hex2byte(request.get("ReqSecu")))).trim());

		String body = request.get("ReqBody");
		assertEquals("TI01101012345678ML00296", request.get("ReqComm"));
		// The 45-byte body pads to 48 bytes, which is three SEED blocks or 96 hex characters, and
		// ML now gives that hex length.
		assertEquals(96, body.length());
		int[] roundKey = new int[32];
		// The body key is the PK value itself, packed by SeedRoundKey.
		SEED.SeedRoundKey(roundKey, pk.getBytes());
		byte[] plain = new byte[body.length() / 2];
		SEED.SeedDecrypt(body, roundKey, plain);
		// The zero padding survives decryption, so replace strips it.
		assertEquals("RN003123RM008강남주점UN006홍길동BD00819700101", new String(plain, EUC_KR).replace("\0", ""));

		try {
			// PK160 plus the 160-character key is 165 bytes, more than the 128 bytes of a 1024-bit
			// RSA block, so the request fails with T01.
			MakeTLV.makeRequestData(map("TI", "01012345678", "PK", pk.repeat(10), "RN", "123", "RM", "", "UN", "", "BD", ""), "201", keys.getPublic());
			fail("oversized key block was sent");
		} catch (CustomException e) {
			assertTrue(e.getErrorMessage().startsWith("TC003T01"));
		}
	}

	@Test
	public void seedMatchesPublishedVectorAndRoundTrips() {
		byte[] plain = new byte[16];
		for (int i = 0; i < 16; i++) {
			plain[i] = (byte) i;
		}
		// The text key and the new byte[16] below give the same key bytes, so the ciphertext
		// decrypts back to the bytes 0 through 15.
		assertEquals("5EBAC6E0054E166819AFF1CC6D346CDB", SEED.SeedEncrypt(new String(plain, EUC_KR), "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0"));
		int[] roundKey = new int[32];
		SEED.SeedRoundKey(roundKey, new byte[16]);
		byte[] out = new byte[16];
		SEED.SeedDecrypt("5EBAC6E0054E166819AFF1CC6D346CDB", roundKey, out);
		assertArrayEquals(plain, out);

		String text = "판매등록 완료 1111-2222-3333-0001";
		// 판매등록 (8 bytes), 완료 (4), two spaces and the 19-character serial make 33 bytes. Padded to
		// 48, that gives 96 hex characters.
		String hex = SEED.SeedEncrypt(text, "secret");
		assertEquals(96, hex.length());
		// The six-byte key is padded with zeros to 16 bytes, just as SeedEncrypt padded it.
		SEED.SeedRoundKey(roundKey, "secret".getBytes());
		out = new byte[48];
		SEED.SeedDecrypt(hex, roundKey, out);
		assertEquals(text, new String(out, EUC_KR).replace("\0", ""));
	}

	@Test
	public void answerHeaderAndBodyWithRepeatedTags() throws Exception {
		String body = "BQ0012PM006윈저12VO003500PM008조니워커VO003700RC000NO008공지사항";
		// ML's value is the body's EUC-KR byte count, 64 here, written with two digits.
		String answer = "TI01101012345678TC003000TM000ML002" + body.getBytes(EUC_KR).length + body;
		HashMap<String, String> data = new AnalyzeData().arrangeResData(answer);
		assertEquals("01012345678", data.get("TI"));
		assertEquals("000", data.get("TC"));
		assertEquals("", data.get("TM"));
		assertEquals("2", data.get("BQ"));
		// PM and VO come back numbered in order. RC is numbered even though it appears once, while
		// NO keeps its plain name.
		assertEquals("윈저12", data.get("PM1"));
		assertEquals("조니워커", data.get("PM2"));
		assertEquals("500", data.get("VO1"));
		assertEquals("700", data.get("VO2"));
		assertEquals("", data.get("RC1"));
		assertEquals("공지사항", data.get("NO"));

		// Input that breaks the tag-length-value pattern gives a CRC entry with a code rather than
		// an exception, and the tags read before the break are kept.
		assertEquals("003", new AnalyzeData().arrangeResData("TI0x1A").get("CRC"));
		data = new AnalyzeData().arrangeResData("TC003000AB");
		assertEquals("000", data.get("TC"));
		assertEquals("005", data.get("CRC"));
	}

	@Test
	public void answerWithThreeCharTagsKeepsKey() throws Exception {
		// With three-character tags, the given key is stored under PK.
		HashMap<String, String> data = new AnalyzeData().arrangeResData("CTI01101012345678CTC003000CTM000", "KEY");
		assertEquals("01012345678", data.get("CTI"));
		assertEquals("000", data.get("CTC"));
		assertEquals("", data.get("CTM"));
		assertEquals("KEY", data.get("PK"));
	}

	@Test
	public void requiredTagsOfInAndOutLists() throws Exception {
		HashMap<String, String> in = map("TI", "1", "ML", "0", "PK", "k", "WR1", "w", "TG", "t");
		// A result of 1 means all required tags are present; otherwise the result is 0 followed by
		// the missing tag, as in 0PK.
		assertEquals("1", new CheckTag("1", "", 1).checkRequiredTag(in));
		in.remove("PK");
		assertEquals("0PK", new CheckTag("1", "", 1).checkRequiredTag(in));

		HashMap<String, String> out = map("TI", "1", "TC", "000", "TM", "", "ML", "0", "TG", "t", "WN", "w", "TP", "p", "BN", "b");
		// Mode 0 checks a different list, which includes TA.
		assertEquals("0TA", new CheckTag("1", "", 0).checkRequiredTag(out));
		out.put("TA", "k");
		assertEquals("1", new CheckTag("1", "", 0).checkRequiredTag(out));
	}

	@Test
	public void errorMessageIsTlv() {
		// A message is TC003 and the code, then TM with a three-digit length, as in TM007 for no
		// body.
		assertEquals("TC003P01TM007no body", new DataProcessingException("P01", "no body").getErrorMessage());
		String message = "x".repeat(42);
		assertEquals("TC003D01TM042" + message, new TagNotFoundException("D01", message).getErrorMessage());
		message = "y".repeat(120);
		assertEquals("TC003D04TM120" + message, new TagNotFoundException("D04", message).getErrorMessage());
	}

	@Test
	public void conversionsPadCutAndTranslate() {
		assertEquals("ff", Convert.dec2hex("255"));
		assertEquals("00000101", Convert.dec2bin("5", 8));
		// A value wider than the width keeps its low digits: 18 is 10010, cut to 0010.
		assertEquals("0010", Convert.dec2bin(18, 4));
		assertEquals("00005", Convert.bin2dec("101", 5));
		assertEquals("AF", Convert.bin2hex("10101111"));
		assertEquals("00F", Convert.bin2hex("1111", 3));
		// Cutting hex also keeps the low digit, so AF becomes F, while padding adds leading zeros.
		assertEquals("F", Convert.bin2hex("10101111", 1));
		assertEquals("10100101", Convert.hex2bin("A5"));
		assertEquals("001111", Convert.hex2bin("F", 6));
		// A5 is 10100101, cut to its low four bits, 0101.
		assertEquals("0101", Convert.hex2bin("A5", 4));
		// Surrounding spaces are allowed, but G is not a hex digit.
		assertTrue(Convert.isHexaString(" 0aF9 "));
		assertFalse(Convert.isHexaString("0G"));
		// byte2hex writes uppercase, while dec2hex writes lowercase.
		assertEquals("0AFF", Convert.byte2hex(new byte[] { 0x0A, (byte) 0xFF }));
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, Convert.hex2byte("x0AFF"));
		// An odd-length string is read as if it began with a zero, so ABC is read as 0ABC.
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xBC }, Convert.hex2byte("ABC"));
	}

	private static HashMap<String, String> map(String... pairs) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Arguments alternate key and value, so an odd count throws on the last key.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
