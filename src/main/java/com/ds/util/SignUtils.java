/*
 * Builds a signed query string. The appid, a millisecond timestamp and a random UUID nonce are
 * joined as appid=...&timestamp=...&nonce=.... An HMAC-SHA256 of that exact text, keyed by the
 * secret, is then appended as a lowercase hex sign parameter.
 */
package com.ds.util;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {


	private static String toHex(byte[] bytes)
	{
		StringBuilder ret = new StringBuilder();
		for (int i = 0; bytes != null && i < bytes.length; i++)
		{
			// Masking with 0xFF avoids sign extension, and single digits get a leading zero, so
			// 0x0A becomes "0a" and every byte gives two characters.
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1)
			{
				ret.append('0');
			}
			ret.append(hex);
		}
		return ret.toString().toLowerCase();
	}

	private static String hmacSha256(String content, String apiSecret) {
		Mac sha256_HMAC;
		try {
			sha256_HMAC = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
			sha256_HMAC.init(secret_key);
			return toHex(sha256_HMAC.doFinal(content.getBytes()));
		} catch (Exception e) {
			return null;
		}
	}

	public static String buildSignedParams() {
		String appId = "YOUR_APP_ID";
		String timestamp = String.valueOf(new Date().getTime());
		String nonce = String.valueOf(UUID.randomUUID());

		String secret = "YOUR_APP_SECRET";

		String originParams = String.format("appid=%s&timestamp=%s&nonce=%s", appId, timestamp, nonce);
		String params = originParams + "&sign=" + hmacSha256(originParams, secret);
		String log = "sign:" + params;
		return params;
	}

}
