package com.cyvevio.util.crypto;

import com.cyvevio.util.Convert;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED-128 블록 암호 (Bouncy Castle SEEDEngine 사용)
 */
public class SEED {

	/**
	 * 문자열(EUC-KR)을 0x00 으로 16바이트 단위로 채워 암호화하고 hex 로 반환
	 */
	public static String SeedEncrypt(String text, String key) {
		try {
			byte[] data = text.getBytes("EUC-KR");
			byte[] block = new byte[(data.length + 15) / 16 * 16];
			System.arraycopy(data, 0, block, 0, data.length);
			int[] roundKey = new int[32];
			SeedRoundKey(roundKey, key.getBytes("EUC-KR"));
			return Convert.byte2hex(process(true, roundKey, block));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 키(0x00 으로 16바이트까지 채움)를 roundKey 앞 4개에 보관, 라운드키는 엔진이 만든다
	 */
	public static void SeedRoundKey(int[] roundKey, byte[] key) {
		for (int i = 0; i < 16; i++) {
			int b = i < key.length ? key[i] & 0xFF : 0;
			roundKey[i / 4] = (roundKey[i / 4] << 8) | b;
		}
	}

	/**
	 * hex 암호문을 복호화하여 out 에 담는다
	 */
	public static void SeedDecrypt(String hex, int[] roundKey, byte[] out) {
		byte[] plain = process(false, roundKey, Convert.hex2byte(hex));
		System.arraycopy(plain, 0, out, 0, Math.min(plain.length, out.length));
	}

	private static byte[] process(boolean encrypt, int[] roundKey, byte[] data) {
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			key[i] = (byte) (roundKey[i / 4] >>> (24 - 8 * (i % 4)));
		}
		SEEDEngine engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(key));
		byte[] result = new byte[data.length];
		for (int off = 0; off + 16 <= data.length; off += 16) {
			engine.processBlock(data, off, result, off);
		}
		return result;
	}
}
