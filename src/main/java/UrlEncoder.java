public final class UrlEncoder {

	public static String encode(String str) {
		if (str == null) {
            return "";
        }
		
		StringBuffer retStr = new StringBuffer();
		char unencodedChar;
		
		// Reads until charAt runs past the end of the string.
		try {
			int i = 0;
			while (true) {
				unencodedChar = str.charAt(i++);
				if (unencodedChar != ' ') {
					retStr.append((char) unencodedChar);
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
