/**
 * Percent-encodes a string's UTF-8 bytes: ASCII letters, digits and the four characters - . _ ~
 * pass through, and every other byte becomes % plus two lowercase hex digits, so a space gives %20
 * and byte 0x0a gives %0a. A null input gives an empty string.
 */
public final class UrlEncoder {

	public static String encode(String str) {
		if (str == null) {
            return "";
        }
		
		StringBuffer retStr = new StringBuffer();
		char unencodedChar;
		
		// Reads the UTF-8 bytes until the index runs past their end.
		try {
			byte[] bytes = str.getBytes("UTF-8");
			int i = 0;
			while (true) {
				unencodedChar = (char) (bytes[i++] & 0xff);
				if ((unencodedChar >= 'a' && unencodedChar <= 'z') || (unencodedChar >= 'A' && unencodedChar <= 'Z')
						|| (unencodedChar >= '0' && unencodedChar <= '9') || "-._~".indexOf(unencodedChar) >= 0) {
					retStr.append(unencodedChar);
				} else {
					retStr.append("%");
					if (unencodedChar <= '\017') {
                        retStr.append("0");
                    }
					retStr.append(Integer.toHexString(unencodedChar));
				}
			}
		} catch (Exception e) {}
		
		return retStr.toString();
	}

}
