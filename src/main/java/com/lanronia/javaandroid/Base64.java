/*
 * Converts bytes to and from Base64 text using the 64-character alphabet in charSet. Encoding runs
 * a three-step cycle per input byte, carries leftover bits in prevByte, adds a newline after every
 * 72 input bytes and pads with '='. Decoding strips newlines, sizes output from text length minus
 * padding, then rebuilds bytes from 6-bit indexes. The static initializer must fill encodeData
 * before encode runs.
 */
package com.lanronia.javaandroid;

public class Base64 {

	private Base64() {
		// Esta classe não é instanciável.
	}

	static String charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static int EncodeCharCount = 72; // Bytes de entrada por linha da saida

	static byte[] encodeData;
	
	static {
	
		encodeData = new byte[charSet.length()];
		for (int i = 0; i < charSet.length(); i++) {
			byte b = (byte) charSet.charAt(i);
			encodeData[i] = b;
		}
	}

	// public static ====================================================

	public static String encode(String s) {
		// getBytes uses the platform's default charset.
		return encode(s.getBytes());
	}

	public static String encode(byte[] data) {
		return encode(data, 0, data.length);
	}

	public static String encode(byte[] data, int offset, int len) {
		
		// Four characters per started group of three bytes, plus one newline per full 72 input
		// bytes; for example len 5 gives (7/3)*4 = 8 bytes.
		byte[] out = new byte[(len + 2) / 3 * 4 + len / EncodeCharCount];

		int maxlen = len + offset;
		int step = 0;
		int charCount = 0;
		int index = 0;
		byte prevByte = 0;

		for (int i = offset; i < maxlen; i++) {
			byte inputByte = data[i];

			// Each byte emits the bits it completes; its remaining low bits are carried into the
			// next step through prevByte.
			switch (++step) {
			case 1:
				out[index++] = encodeData[(inputByte >> 2) & 0x3f];
				break;
			case 2:
				out[index++] = encodeData[(prevByte << 4) & 0x30
						| ((inputByte >> 4) & 0xf)];
				break;
			case 3:
				out[index++] = encodeData[(prevByte << 2) & 0x3c
						| ((inputByte >> 6) & 0x3)];
				out[index++] = encodeData[inputByte & 0x3f];
				step = 0;
				break;
			}
			
			if (++charCount >= EncodeCharCount) {
				out[index++] = '\n';
				charCount = 0;
			}
			prevByte = inputByte;
		}

		// One leftover byte still has 2 bits to emit and takes two '='; two leftover bytes leave 4
		// bits and take one '='.
		switch (step) {
			case 1:
				out[index++] = encodeData[(prevByte << 4) & 0x30];
				out[index++] = '=';
				out[index++] = '=';
				break;
				
			case 2:
				out[index++] = encodeData[(prevByte << 2) & 0x3c];
				out[index++] = '=';
				break;
		}

		return new String(out);
	}

	public static byte[] decode(String data) {
		
		// The newlines that encode puts after every 72 input bytes carry no data.
		data = data.replace("\n", "");
		int padBits = 0;
		if (data.endsWith("=")) {
			padBits++;
		}
		if (data.endsWith("==")) {
			padBits++;
		}

		// Every four characters give three bytes; for example "TWE=" gives 3 - 1 = 2.
		int realSize = ((data.length() + 3) / 4) * 3 - padBits;
		
		byte[] out = new byte[realSize];

		try {
			for (int i = 0, j = 0; i < data.length(); i++) {
				
				int ch = charSet.indexOf(data.charAt(i));
				
				// Decoding stops at the first character outside charSet, such as '='. Bytes after it
				// stay zero.
				if (ch == -1) break;
				// Position 0 fills the top 6 bits of a byte, positions 1 and 2 finish one byte and
				// start the next, and position 3 fills the last 6 bits.
				switch (i%4) {
					case 0:
						out[j] = (byte) (ch << 2);
						break;
					case 1:
						out[j++] |= (byte) (((ch >> 4) & 3));
						out[j] = (byte) (ch << 4);
						break;
					case 2:
						out[j++] |= (byte) (((ch >> 2) & 0xf));
						out[j] = (byte) (ch << 6);
						break;
					case 3:
						out[j++] |= (byte) (ch & 0x3f);
						break;
				}
			}
		} catch (ArrayIndexOutOfBoundsException exp) {
			
		}
		
		return out;
	}
}
