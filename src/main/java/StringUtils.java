/*
 * Static text helpers: a character code checksum used by the lookup request, conversions between
 * Vectors, delimited strings and arrays, and font-based fitting of text to a pixel width, either
 * cut short with an ellipsis or wrapped into lines.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class StringUtils {

	public static int checksum(String s) {
		if (s == null || s.length() == 0) {
            return 0;
        }

		// Sums the character codes, subtracts the length, then subtracts the number of decimal
		// digits of that result: for "12", 49 + 50 = 99, minus 2 is 97, and minus its 2 digits
		// gives 95.
		int sum = 0;
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
            sum += chars[i];
        }

		int normalized = sum - s.length();
		return normalized - ("" + normalized).length();
	}

	public static String[] toArray(Vector v) {
		if (v == null) {
			return new String[0];
		} else {
			String[] array = new String[v.size()];
			v.copyInto(array);
			return array;
		}
	}

	public static String truncate(String s, int maxWidth, Font f) {
		if (s == null) {
			return s;
		}
		
		int stringWidth = f.stringWidth(s);
		if (stringWidth > maxWidth) {
			// Reserves room for the ellipsis, then cuts before the first character at which the
			// prefix width reaches the reduced limit.
			maxWidth -= f.stringWidth("....");
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int charsWidth = f.charsWidth(chars, 0, i + 1);
				if (charsWidth >= maxWidth) {
					String cs = s.substring(0, i);
					return cs + "...";
				}
			}
			return null;
		} else {
			return s;
		}
	}

	public static String[] split(String str, String delim) {
		if (str == null || delim == null || str.equals("")) {
			return new String[0];
		} else if (delim.equals("") || str.indexOf(delim) == -1) {
			return new String[] { str };
		} else {
			Vector v = new Vector();
			int pos = -1;

			// Each pass moves the text before the next delimiter into the Vector and drops that
			// text along with the delimiter; the remainder is added last, so split("a$|b$|", "$|")
			// gives "a", "b" and "".
			do {
				if ((pos = str.indexOf(delim)) != -1) {
					v.addElement(str.substring(0, pos));
					str = str.substring(pos + delim.length());
				}
			} while (pos != -1);

			v.addElement(str);

			String[] items = new String[v.size()];
			v.copyInto(items);
			return items;
		}
	}

	public static Vector wrap(String text, int maxWidth, Font font) {
		Vector v = new Vector();

		if (text == null) {
			return v;
		} else if (text.equals("")) {
			return v;
		}

		// Newlines and tabs become spaces and the ends are trimmed, so spaces are the only break
		// points.
		String spaced = text.replace('\n', ' ');
		String note = spaced.replace('\t', ' ');
		text = note.trim();

		int lineWidth = 0;
		String line = "";
		String newString = "";
		int substringIndex = 0;
		int spaceIndex = -1;
		int blockWidth = maxWidth;
		int wordEnd = 0;
		boolean isFirst = true;

		// Greedy fill: each word after the first keeps its leading space and joins the current
		// line while the total width stays under maxWidth; otherwise the line is emitted and the
		// word starts the next one.
		while ((wordEnd = text.indexOf(' ', spaceIndex + 1)) > -1) {
			if (!isFirst) {
				newString = text.substring(spaceIndex, wordEnd);
			} else {
				newString = text.substring(0, wordEnd);
			}

			substringIndex = font.stringWidth(newString);
			if (lineWidth + substringIndex < blockWidth) {
				lineWidth += substringIndex;
				line += newString;
			} else {
				if (line.length() > 0) {
					v.addElement(line);
				}
				line = newString.trim();

				// A word wider than the block is broken up character by character.
				if (substringIndex > blockWidth) {
					lineWidth = 0;
					line = "";
					note = newString.trim();
					StringBuffer tmpBuffer = new StringBuffer(50);

					for (int i = 0; i < note.length(); i++) {
						char c = note.charAt(i);
						int wordWidth = font.charWidth(c);
						lineWidth += wordWidth;
						// Characters are added while the running width stays under the block; the
						// character that reaches it starts a new piece, and the last piece becomes
						// the current line after the loop.
						if (lineWidth < blockWidth) {
							tmpBuffer.append(c);
							continue;
						} else {
							lineWidth = wordWidth;
							v.addElement(tmpBuffer.toString());
							tmpBuffer = new StringBuffer();
							tmpBuffer.append(c);
						}
					}
					line = tmpBuffer.toString();
					lineWidth = font.stringWidth(line);
				} else {
					lineWidth = substringIndex;
				}
			}
			spaceIndex = wordEnd;
			isFirst = false;
		}

		// The text after the last space, or the whole text when it has no space, is placed by the
		// same rules as the words above.
		if (spaceIndex < text.length() - 1) {
			if (spaceIndex == -1) {
				spaceIndex = 0;
			}

			String word = text.substring(spaceIndex);
			wordEnd = font.stringWidth(word);
			if (lineWidth + wordEnd < blockWidth) {
				line += word;
			} else {
				if (line.length() > 0) {
					v.addElement(line);
				}
				line = word.trim();
				if (wordEnd > blockWidth) {
					lineWidth = 0;
					line = "";
					note = word.trim();

					StringBuffer tmpBuffer = new StringBuffer(50);
					spaceIndex = 0;

					for (int i = 0; i < note.length(); i++) {
						char c = note.charAt(i);
						substringIndex = font.charWidth(c);
						// spaceIndex is reused here as the running width of the current piece.
						lineWidth = spaceIndex + substringIndex;
						if (lineWidth < blockWidth) {
							tmpBuffer.append(c);
							spaceIndex = lineWidth;
						} else {
							v.addElement(tmpBuffer.toString());
							tmpBuffer = new StringBuffer();
							tmpBuffer.append(c);
							spaceIndex = substringIndex;
						}
					}
					line = tmpBuffer.toString();
					font.stringWidth(line);
				}
			}
		}
		if (line.length() > 0) {
			v.addElement(line);
		}
		return v;
	}

}
