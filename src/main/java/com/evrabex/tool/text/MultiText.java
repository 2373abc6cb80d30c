/*
 * Turns tagged markup strings into styled text parts, wraps them to a pixel width, and draws or
 * measures them line by line. parse and parseBugleTip split the input on the line marker and turn
 * each piece into parts, finding color, id, image and props tags with indexOf and parseMask. They
 * join the pieces with plus, strip escape characters, then wrap with format (per character) or
 * formatForWorld (per word), as the static checkWord flag selects, and finally mark centered
 * lines. indexOfMatches carries tag positions from indexOf to parseMask, so the two must run back
 * to back, and each parse overwrites the static bqCount. Drawing and measuring walk linesIndex,
 * where a line runs from its first part up to the next part flagged as starting a new line.
 */
package com.evrabex.tool.text;

import android.graphics.Paint;

import com.evrabex.adapter.Debug;
import com.evrabex.tool.SimpleUtil;

import java.util.ArrayList;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MultiText {

	/**
	 * A part whose text begins with this marker is centered, along with the rest of its line;
	 * parsePosition strips the marker.
	 */
	public static final String HCENTER = "/c";

	/**
	 * A delimiter directly after this character is skipped by indexOf; removeEscapeChar deletes
	 * the character after tag parsing.
	 */
	public static final char ESCAPE_CHAR = '&';

	/**
	 * Line break marker; split cuts the input on it before any tag parsing, and each piece starts
	 * its own line.
	 */
	public static final String STR_ENTER = "/m";

	/**
	 * The MASK_* codes select the branch in parseMask; MASK_COLOR also serves as slot 0 of
	 * indexOfMatches, which holds the tag's opening delimiter for every tag type.
	 */
	static final byte MASK_COLOR = 0;

	static final byte MASK_ID = MASK_COLOR + 1;

	static final byte MASK_IMG = MASK_ID + 1;

	static final byte MASK_PROPS = MASK_IMG + 1;

	/**
	 * Image type written into the tags built by getJinbiString.
	 */
	static final byte IMG_GOLD = 0;

	/**
	 * Stored in partPosition by parsePosition for each centered part.
	 */
	static final byte POSITION_HCENTER = 1;

	/**
	 * Number of filled slots in partsInfo; the arrays are sized by an upper estimate, so it can be
	 * below partsInfo.length.
	 */
	int partsCount;

	/**
	 * For each line, the index in partsInfo of its first part; only the first lineCount entries
	 * are valid.
	 */
	int[] linesIndex;

	int lineCount;

	private short propsKey = -1;

	public PartInfo[] partsInfo;

	/**
	 * Each array lists delimiters in the order indexOf must find them; "<COL=0xff0000|Hi>" gives
	 * the color "0xff0000" and the text "Hi".
	 */
	private static final String[] COLOR_MATCHES = { "<COL=", "|", ">" };

	/**
	 * ID tag form is "<ID=a|b|text>": two integers, then the text shown.
	 */
	private static final String[] ID_MATCHES = { "<ID=", "|", "|", ">" };

	private static final String[] IMG_MATCHES = { "<IMG=", "|", ">" };

	/**
	 * PROPS tag form is "<PROPS=id1|id2|key|text>"; id1 is parsed as a byte and key as a short.
	 */
	private static final String[] PROPS_MATCHES = { "<PROPS=", "|", "|", "|", ">" };

	/**
	 * True selects word wrapping in formatForWorld, false character wrapping in format; being
	 * static, it applies to every later parse.
	 */
	private static boolean checkWord = false;

	/**
	 * Set by each stringToMultiText or stringToMultiTextBugle call to the number of '<' characters
	 * in that line.
	 */
	private static int bqCount;

	/**
	 * Indices just past each image tag seen by stringToMultiTextBugle, relative to that line's
	 * string; parseBugleTip clears it first.
	 */
	private static ArrayList<Integer> bqPosition = new ArrayList<Integer>();

	/**
	 * Scratch positions written by indexOf and read by parseMask; five slots fit the longest
	 * delimiter list, PROPS, and the array is shared by all instances.
	 */
	private static int[] indexOfMatches = new int[5];

	/**
	 * Wrap width set by parse and parseBugleTip, passed to every part's draw call.
	 */
	int lineWidth;

	/**
	 * The argument is a capacity for both arrays; the counts are then reset so addPartInfo fills
	 * from slot 0. Lines never outnumber parts, since each line starts at a part.
	 */
	private MultiText(int partsCount) {
		this.partsCount = partsCount;
		partsInfo = new PartInfo[partsCount];
		linesIndex = new int[partsCount];
		this.partsCount = 0;
		this.lineCount = 0;
	}

	private void addPartInfo(PartInfo part) {
		partsInfo[partsCount] = part;
		if (part.partNewLine || lineCount == 0) {
			linesIndex[lineCount++] = partsCount;
		}
		partsCount++;
	}

	/**
	 * Builds "0x" plus at least six lowercase hex digits; 255 gives "ff", padded to "0000ff", then
	 * "0x0000ff". Wider values keep all their digits.
	 */
	public static String convertColor(int color) {
		StringBuffer hex = new StringBuffer();
		hex.append(Integer.toHexString(color));
		for (int i = hex.length(); i < 6; i++) {
			hex.insert(0, '0');
		}
		hex.insert(0, 'x');
		hex.insert(0, '0');
		return hex.toString();
	}

	/**
	 * Works in two passes: the first counts how many parts the wrapped result may need, the second
	 * builds them. A character fits while the running width stays strictly below width. Otherwise
	 * the text so far goes out and that character starts the next line. With width 10 and 4-pixel
	 * characters, 4 and 8 fit, and the third would make 12, so "ab" is emitted and "c" starts at
	 * len 4.
	 */
	private MultiText format(Font font, int width) {
		int len = 0;
		int partcount = 0;
		int index = 0;
		// Counts one slot per source part plus one per break, which is enough for the second pass.
		for (int i = 0; i < partsCount; i++) {
			partcount++;
			if (partsInfo[i].partNewLine) {
				len = 0;
			}
			index = partsInfo[i].partText.length();
			for (int j = 0; j < index; j++) {
				int charwidth = partsInfo[i].getCharWidth(j, font);
				if (len + charwidth < width) {
					len += charwidth;
				} else {
					partcount++;
					len = 0 + charwidth;
				}
			}
		}
		MultiText multiTextInfo = new MultiText(partcount);
		int off = 0;
		int start = 0;
		partcount = 0;
		len = 0;
		int charwidth = 0;
		for (int i = 0; i < partsCount; i++) {
			partcount++;
			// A part that starts a line resets the x offset and width; an empty one is kept as an
			// empty part, so a blank line still gets its own line entry.
			if (partsInfo[i].partNewLine) {
				off = 0;
				len = 0;
				if (partsInfo[i].partText.length() == 0) {
					PartInfo part = new PartInfo();
					part.partText = "";
					part.partOffX = 0;
					part.partNewLine = true;
					multiTextInfo.addPartInfo(part);
				}
			}
			index = partsInfo[i].partText.length();
			for (int j = 0; j < index; j++) {
				charwidth = partsInfo[i].getCharWidth(j, font);
				if (len + charwidth < width) {
					len += charwidth;
				} else {
					String text = partsInfo[i].partText.substring(start, j);
					boolean newLine;
					// A zero offset means the piece begins a line, either after a break or at a
					// source part that started one.
					if (off == 0) {
						newLine = true;
					} else {
						newLine = false;
					}
					// Each piece is a copyNew of its source part with text, offset and line flag
					// replaced.
					PartInfo part = partsInfo[i].copyNew();
					part.partText = text;
					part.partOffX = off;
					part.partNewLine = newLine;
					multiTextInfo.addPartInfo(part);

					partcount++;
					len = 0 + charwidth;
					off = 0;
					// The character that did not fit begins the next piece.
					start = j;
				}
				// The last character flushes the remainder; this also runs right after a break, so
				// the overflowing character is emitted as its own piece.
				if (j == index - 1) {
					String text = partsInfo[i].partText.substring(start, j + 1);
					boolean newLine;
					if (off == 0) {
						newLine = true;
					} else {
						newLine = false;
					}
					PartInfo part = partsInfo[i].copyNew();
					part.partText = text;
					part.partOffX = off;
					part.partNewLine = newLine;
					multiTextInfo.addPartInfo(part);

					// The next source part continues on this line at x = len, and its text is read
					// from 0 again.
					off = len;
					start = 0;
				}
			}
		}
		return multiTextInfo;
	}

	/**
	 * Uses the same two-pass scheme as format, but measures whole tokens from searchWord with
	 * SimpleUtil.getStringLength, so breaks fall only between tokens. A token wider than width is
	 * still emitted whole on its own line.
	 */
	private MultiText formatForWorld(Font font, int width) {
		int len = 0;
		int partcount = 0;
		int index = 0;
		int charwidth = 0;
		ArrayList<String> word = new ArrayList<String>();
		for (int i = 0; i < partsCount; i++) {
			word = searchWord(partsInfo[i].partText);
			partcount++;
			if (partsInfo[i].partNewLine) {
				len = 0;
			}
			index = word.size();
			for (int j = 0; j < index; j++) {
				charwidth = SimpleUtil.getStringLength(word.get(j), font);
				if (len + charwidth < width) {
					len += charwidth;
				} else {
					partcount++;
					len = 0 + charwidth;
				}
			}
		}
		Debug.i("MultiText.  partcount =" + partcount);
		MultiText multiTextInfo = new MultiText(partcount);
		int off = 0;
		partcount = 0;
		len = 0;
		StringBuffer tempword = new StringBuffer();
		for (int i = 0; i < partsCount; i++) {
			word = searchWord(partsInfo[i].partText);
			partcount++;
			if (partsInfo[i].partNewLine) {
				len = 0;
				off = 0;
				if (partsInfo[i].partText.length() == 0) {
					PartInfo part = new PartInfo();
					part.partText = "";
					part.partOffX = 0;
					part.partNewLine = true;
					multiTextInfo.addPartInfo(part);
				}
			}
			tempword = new StringBuffer();
			index = word.size();
			for (int j = 0; j < index; j++) {
				charwidth = SimpleUtil.getStringLength(word.get(j), font);
				Debug.i("MultiText.  str =" + word.get(j) + "   charwidth =" + charwidth);
				// Tokens that fit are gathered in tempword; the token that overflows flushes
				// tempword as a piece and starts the next one.
				if (len + charwidth < width) {
					tempword.append(word.get(j));
					Debug.i("MultiText.  append str =" + word.get(j));
					len += charwidth;
				} else {
					String str = tempword.toString();
					Debug.i("MultiText.  str =" + str);
					boolean newLine;
					if (off == 0) {
						newLine = true;
					} else {
						newLine = false;
					}
					PartInfo part = partsInfo[i].copyNew();
					part.partText = str;
					part.partOffX = off;
					part.partNewLine = newLine;
					multiTextInfo.addPartInfo(part);
					off = 0;
					partcount++;
					tempword = new StringBuffer();
					tempword.append(word.get(j));
					len = 0 + charwidth;
				}
				if (j == index - 1) {
					String str = tempword.toString();
					Debug.i("MultiText.  last str =" + str);
					boolean newLine;
					if (off == 0) {
						newLine = true;
					} else {
						newLine = false;
					}
					PartInfo part = partsInfo[i].copyNew();
					part.partText = str;
					part.partOffX = off;
					part.partNewLine = newLine;
					multiTextInfo.addPartInfo(part);
					// Carries the x offset to the next source part on the same line.
					off = len;
				}
			}
		}
		return multiTextInfo;
	}

	public static ArrayList<Integer> getBqPosition() {
		return bqPosition;
	}

	/**
	 * Drops the first two characters and parses the rest as hex, so "0x00ff00" gives 0x00FF00; any
	 * parse failure gives 0xFFFFFF.
	 */
	private static int getColor(String data) {
		try {
			return Integer.parseInt(data.substring("0x".length()), 0x10);
		} catch (Exception e) {
		}
		return 0xFFFFFF;
	}

	public static String getColorString(int color, String word) {
		return getColorString(convertColor(color), word);
	}

	/**
	 * The int is written as decimal text before wrapping.
	 */
	public static String getColorString(String color, int word) {
		return getColorString(color, "" + word);
	}

	/**
	 * ("0xff0000", "Hi") gives "<COL=0xff0000|Hi>", which stringToMultiText reads back as a color
	 * part.
	 */
	public static String getColorString(String color, String word) {
		StringBuffer str = new StringBuffer();
		str.append(COLOR_MATCHES[0]);
		str.append(color);
		str.append(COLOR_MATCHES[1]);
		str.append(word);
		str.append(COLOR_MATCHES[2]);
		return str.toString();
	}

	/**
	 * Splits the value into two-digit groups: wei takes the last two digits, bai the next two, and
	 * qian the rest. Only qian is written, followed by an IMG_GOLD image tag with text "a", so a
	 * qian of 0 gives an empty string. For example, 123456 gives wei 56, word 1234, bai 34, qian
	 * 12, and the result "12<IMG=0|a>".
	 */
	public static String getJinbiString(int jinbi) {
		int wei = jinbi % 100;
		int word = (jinbi - wei) / 100;
		int bai = word % 100;
		int qian = (word - bai) / 100;
		StringBuffer str = new StringBuffer();
		if (qian > 0) {
			str.append(qian).append(IMG_MATCHES[0]).append(IMG_GOLD);
			str.append(IMG_MATCHES[1]).append("a").append(IMG_MATCHES[2]);

		}
		return str.toString();
	}

	/**
	 * Finds each delimiter in order, each search starting after the previous match, and stores the
	 * positions in indexOfMatches. A match directly after ESCAPE_CHAR is skipped and the search
	 * resumes one past it. Returns true only when every delimiter is found; on a miss it returns
	 * false and leaves partial positions behind. The first delimiter is searched from fromIndex,
	 * not from the '<' the caller saw.
	 */
	private static boolean indexOf(String sbData, int fromIndex, String[] matches) {
		boolean iscolor = false;
		int idx = 0;
		for (int i = 0; i < matches.length; i++) {
			while (true) {
				idx = sbData.indexOf(matches[i], fromIndex);
				// The idx > 0 test keeps charAt(idx - 1) in range for a match at the very start.
				if (idx != -1 && idx > 0 && sbData.charAt(idx - 1) == ESCAPE_CHAR) {
					fromIndex = idx + 1;
				} else {
					break;
				}
			}
			if (idx != -1) {
				indexOfMatches[i] = idx;
				fromIndex = idx + matches[i].length();
			} else {
				return false;
			}
			if (i == matches.length - 1) {
				return true;
			}
		}
		// Reached only for an empty delimiter array.
		return iscolor;
	}

	public static boolean isCheckWord() {
		return checkWord;
	}

	/**
	 * Empty input gives zero pieces from split and an empty MultiText with no lines. Each piece's
	 * first part is flagged as a new line, so joining with plus keeps the line breaks. Escape
	 * characters are removed only after tag parsing, because indexOf relies on them.
	 */
	public static MultiText parse(String str, Font font, int width) {
		String[] lines = split(str, STR_ENTER);
		MultiText multiTextInfo;
		if (lines.length > 0) {
			MultiText mt = null;
			for (int i = 0; i < lines.length; i++) {
				MultiText pi = stringToMultiText(lines[i]);
				mt = plus(mt, pi);
			}
			// mt is not null here, since at least one piece was parsed.
			mt.removeEscapeChar();
			if (checkWord) {
				multiTextInfo = mt.formatForWorld(font, width);
			} else {
				multiTextInfo = mt.format(font, width);
			}
			// Centering runs after wrapping, so the marker is matched at the start of the wrapped
			// pieces.
			multiTextInfo.parsePosition();
			multiTextInfo.lineWidth = width;
		} else {
			multiTextInfo = new MultiText(0);
		}
		return multiTextInfo;
	}

	/**
	 * Same flow as parse, but uses stringToMultiTextBugle, which records image tag positions; the
	 * list is cleared first so it holds only this call's positions.
	 */
	public static MultiText parseBugleTip(String str, Font font, int width) {
		String[] lines = split(str, STR_ENTER);
		MultiText multiTextInfo;
		bqPosition.clear();
		if (lines.length > 0) {
			MultiText mt = null;
			for (int i = 0; i < lines.length; i++) {
				MultiText pi = stringToMultiTextBugle(lines[i]);
				mt = plus(mt, pi);
			}
			mt.removeEscapeChar();
			if (checkWord) {
				multiTextInfo = mt.formatForWorld(font, width);
			} else {
				multiTextInfo = mt.format(font, width);
			}
			multiTextInfo.parsePosition();
			multiTextInfo.lineWidth = width;
		} else {
			multiTextInfo = new MultiText(0);
		}
		return multiTextInfo;
	}

	/**
	 * Adds the text before the tag as a plain part, then the tag's part. It returns the index just
	 * past the closing '>'. The new-line flag is true only when the parse position is 0. On any
	 * parse or number-range failure, such as a PROPS id over 127, an empty part of the same type
	 * is added and the index is left at the tag's '<', where the caller stops and keeps the rest as
	 * plain text.
	 */
	private static int parseMask(String str, int index, byte type, String[] MATCHES, MultiText multiTextInfo) {
		boolean newLine;
		if (index == 0) {
			newLine = true;
		} else {
			newLine = false;
		}
		// Slot 0 of indexOfMatches is the tag's '<' for every type, so any text between the parse
		// position and the tag goes out first as a plain part.
		if (index != indexOfMatches[MASK_COLOR]) {
			PartInfo part = new PartInfo();
			String s = str.substring(index, indexOfMatches[MASK_COLOR]);
			part.partText = s;
			part.partOffX = 0;
			part.partNewLine = newLine;
			multiTextInfo.addPartInfo(part);
			newLine = false;
		}
		index = indexOfMatches[MASK_COLOR];
		if (type == MASK_COLOR) {
			try {
				// The displayed text lies between the last two delimiters and the color between
				// the first two.
				String s = str.substring(indexOfMatches[1] + MATCHES[1].length(), indexOfMatches[2]);
				int color = getColor(str.substring(indexOfMatches[0] + MATCHES[0].length(), indexOfMatches[1]));
				index = indexOfMatches[2] + MATCHES[2].length();
				ColorPartInfo colr = new ColorPartInfo();
				colr.partText = s;
				colr.partNewLine = newLine;
				colr.color = color;
				multiTextInfo.addPartInfo(colr);
			} catch (Exception e) {
				ColorPartInfo colr = new ColorPartInfo();
				colr.partText = "";
				colr.partNewLine = newLine;
				colr.color = 0;
				multiTextInfo.addPartInfo(colr);
			}
		} else if (type == MASK_ID) {
			try {
				String name = str.substring(indexOfMatches[2] + MATCHES[2].length(), indexOfMatches[3]);
				int id1 = Integer.parseInt(str.substring(indexOfMatches[0] + MATCHES[0].length(), indexOfMatches[1]));
				int id2 = Integer.parseInt(str.substring(indexOfMatches[1] + MATCHES[1].length(), indexOfMatches[2]));
				index = indexOfMatches[3] + MATCHES[3].length();
				IdPartInfo idpart = new IdPartInfo();
				idpart.partText = name;
				idpart.partNewLine = newLine;
				idpart.id1 = id1;
				idpart.id2 = id2;
				multiTextInfo.addPartInfo(idpart);
			} catch (Exception e) {
				IdPartInfo idpart = new IdPartInfo();
				idpart.partText = "";
				idpart.partNewLine = newLine;
				idpart.id1 = 0;
				idpart.id2 = 0;
				multiTextInfo.addPartInfo(idpart);
			}
		} else if (type == MASK_IMG) {
			try {
				String name = str.substring(indexOfMatches[1] + MATCHES[1].length(), indexOfMatches[2]);
				int imgtype = Integer.parseInt(str.substring(indexOfMatches[0] + MATCHES[0].length(),
						indexOfMatches[1]));
				index = indexOfMatches[2] + MATCHES[2].length();
				ImgPartInfo idpart = new ImgPartInfo();
				idpart.partText = name;
				idpart.partNewLine = newLine;
				idpart.imgtype = imgtype;
				multiTextInfo.addPartInfo(idpart);
			} catch (Exception e) {
				ImgPartInfo idpart = new ImgPartInfo();
				idpart.partText = "";
				idpart.partNewLine = newLine;
				idpart.imgtype = 0;
				multiTextInfo.addPartInfo(idpart);
			}
		} else if (type == MASK_PROPS) {
			try {
				String partText = str.substring(indexOfMatches[3] + MATCHES[3].length(), indexOfMatches[4]);
				byte id1 = Byte.parseByte(str.substring(indexOfMatches[0] + MATCHES[0].length(), indexOfMatches[1]));
				int id2 = Integer.parseInt(str.substring(indexOfMatches[1] + MATCHES[1].length(), indexOfMatches[2]));
				short key = Short.parseShort(str.substring(indexOfMatches[2] + MATCHES[2].length(), indexOfMatches[3]));
				index = indexOfMatches[4] + MATCHES[4].length();
				PropsPartInfo idpart = new PropsPartInfo();
				idpart.partText = partText;
				idpart.partNewLine = newLine;
				idpart.id1 = id1;
				idpart.id2 = id2;
				idpart.id3 = key;
				multiTextInfo.addPartInfo(idpart);
			} catch (Exception e) {
				PropsPartInfo idpart = new PropsPartInfo();
				idpart.partText = "";
				// This fallback part is always flagged as not starting a line, whatever newLine
				// holds.
				idpart.partNewLine = false;
				idpart.id1 = 0;
				idpart.id2 = 0;
				idpart.id3 = 0;
				multiTextInfo.addPartInfo(idpart);
			}
		}
		return index;
	}

	/**
	 * A part whose text starts with "/c" loses the marker and is centered, and so is every
	 * following part up to the next part that starts a line. For example, parts "/cTitle" and "!"
	 * on one line become "Title" and "!", both with POSITION_HCENTER.
	 */
	private void parsePosition() {
		for (int i = 0; i < partsCount; i++) {
			if (partsInfo[i].partText.length() >= HCENTER.length()) {
				boolean equal = true;
				int hclen = HCENTER.length();
				for (int j = 0; j < hclen; j++) {
					if (partsInfo[i].partText.charAt(j) != HCENTER.charAt(j)) {
						equal = false;
						break;
					}
				}
				if (equal) {
					partsInfo[i].partText = partsInfo[i].partText.substring(HCENTER.length());
					partsInfo[i].partPosition = POSITION_HCENTER;
					for (int j = i + 1; j < partsCount; j++) {
						if (partsInfo[j].partNewLine) {
							break;
						}
						partsInfo[j].partPosition = POSITION_HCENTER;
					}
				}
			}
		}
	}

	/**
	 * If either side is null, the other is returned as is. Otherwise a new MultiText holds the
	 * same part objects, and the lines are rebuilt from each part's new-line flag.
	 */
	public static MultiText plus(MultiText mt1, MultiText mt2) {
		MultiText multiTextInfo = mt2;
		if (mt1 != null) {
			if (mt2 == null) {
				multiTextInfo = mt1;
			} else {
				multiTextInfo = new MultiText(mt1.partsCount + mt2.partsCount);
				for (int i = 0; i < mt1.partsCount; i++) {
					multiTextInfo.addPartInfo(mt1.partsInfo[i]);
				}
				for (int i = 0; i < mt2.partsCount; i++) {
					multiTextInfo.addPartInfo(mt2.partsInfo[i]);
				}
			}
		}
		return multiTextInfo;
	}

	/**
	 * Deletes ESCAPE_CHAR from each part's text. After a deletion j still advances, so "&&" leaves
	 * a single '&'.
	 */
	private void removeEscapeChar() {
		for (int i = 0; i < this.partsCount; i++) {
			StringBuffer str = new StringBuffer(this.partsInfo[i].partText);
			for (int j = 0; j < str.length(); j++) {
				if (str.charAt(j) == ESCAPE_CHAR) {
					str.deleteCharAt(j);
				}
			}
			this.partsInfo[i].partText = str.toString();
		}
	}

	/**
	 * Splits text into tokens: each run of characters before a space, then the space as its own
	 * token. The last character is always a token by itself, after any word that precedes it. For
	 * example, "ab cd" gives "ab", " ", "c", "d", and "" gives an empty list.
	 */
	private ArrayList<String> searchWord(String str) {
		Debug.e("MultiText.  str =" + str);
		ArrayList<String> arr = new ArrayList<String>();
		int off = 0;
		for (int i = 0; i < str.length(); i++) {
			char temp = str.charAt(i);
			String word;
			if (temp == ' ' || i == str.length() - 1) {
				if (i > off) {
					word = str.substring(off, i);
					arr.add(word);
					Debug.i("MultiText.  word =" + word + " off=" + off);
				}
				arr.add("" + temp);
				Debug.i("MultiText  temp=" + temp);
				off = i + 1;
			}
		}
		return arr;
	}

	public static void setBqCount(int bqCount) {
		MultiText.bqCount = bqCount;
	}

	/**
	 * Replaces the list that parseBugleTip clears and fills.
	 */
	public static void setBqPosition(ArrayList<Integer> bqPosition) {
		MultiText.bqPosition = bqPosition;
	}

	public static void setCheckWord(boolean checkWord) {
		MultiText.checkWord = checkWord;
	}

	/**
	 * Counts the pieces, then fills them. A trailing marker adds no empty piece, because both
	 * loops stop once start reaches the end, and empty input gives an empty array. For example,
	 * "a/mb/m" gives {"a","b"} and "/mb" gives {"", "b"}.
	 */
	private static String[] split(String str, String mask) {
		int end = 0;
		int start = 0;
		int strLen = str.length();
		int count = 0;
		while (start < strLen) {
			end = str.indexOf(mask, start);
			count++;
			if (end == -1) {
				break;
			}
			start = end + mask.length();
		}
		String[] strStrings = new String[count];
		start = 0;
		int loopIdx = 0;
		while (start < strLen) {
			loopIdx++;
			end = str.indexOf(mask, start);
			if (end == -1) {
				strStrings[loopIdx - 1] = str.substring(start);
				break;
			} else {
				strStrings[loopIdx - 1] = str.substring(start, end);
				start = end + mask.length();
			}
		}
		return strStrings;
	}

	/**
	 * Reserves two parts per '<' (text before the tag plus the tag itself) and one for trailing
	 * text. Scanning goes '<' by '<' from the current index, and one or two letters after it pick
	 * the tag type. An unknown, unmatched or failed tag ends the scan, and everything from index
	 * on becomes one plain part.
	 */
	public static MultiText stringToMultiText(String str) {
		int idx = 0;
		int count = 0;
		while ((idx = str.indexOf('<', idx)) != -1) {
			idx++;
			count += 2;
		}
		MultiText multiTextInfo = new MultiText(count + 1);
		int index = 0;
		boolean isMask = false;
		int len = str.length();
		int ibuf = 0;
		char mask;
		while ((ibuf = str.indexOf('<', index)) != -1) {
			// Needs at least three characters after '<' so that charAt(ibuf + 2) stays in range.
			if (ibuf + 3 < len) {
				mask = str.charAt(ibuf + 1);
				switch (mask) {
				case 'C':
					if (indexOf(str, index, COLOR_MATCHES)) {
						index = parseMask(str, index, MASK_COLOR, COLOR_MATCHES, multiTextInfo);
						isMask = true;
					}
					break;
				case 'I':
					mask = str.charAt(ibuf + 2);
					switch (mask) {
					case 'M':
						if (indexOf(str, index, IMG_MATCHES)) {
							index = parseMask(str, index, MASK_IMG, IMG_MATCHES, multiTextInfo);
							isMask = true;
						}
						break;
					case 'D':
						if (indexOf(str, index, ID_MATCHES)) {
							index = parseMask(str, index, MASK_ID, ID_MATCHES, multiTextInfo);
							isMask = true;
						}
						break;
					}
					break;
				case 'P':
					if (indexOf(str, index, PROPS_MATCHES)) {
						index = parseMask(str, index, MASK_PROPS, PROPS_MATCHES, multiTextInfo);
						isMask = true;
					}
					break;
				default:
					break;
				}
				// index passes ibuf only when parseMask consumed the tag, so a failed parse cannot
				// loop on the same '<'.
				if (isMask && index > ibuf) {
					isMask = false;
				} else {
					break;
				}
			} else {
				break;
			}
		}
		// When no tag was consumed, a part is always added, even for an empty line, so each line
		// yields a part flagged as new line.
		if (index == 0 || index < str.length()) {
			PartInfo part = new PartInfo();
			part.partText = str.substring(index);
			part.partOffX = 0;
			part.partNewLine = index == 0;
			multiTextInfo.addPartInfo(part);
		}
		// Every '<' in the line counts, parsed or not, and each line overwrites the value, so
		// after parse it reflects the last line only.
		bqCount = (count / 2);
		return multiTextInfo;
	}

	/**
	 * Runs the same scan as stringToMultiText and also appends to bqPosition the index returned
	 * for each matched image tag.
	 */
	public static MultiText stringToMultiTextBugle(String str) {
		int idx = 0;
		int count = 0;
		while ((idx = str.indexOf('<', idx)) != -1) {
			idx++;
			count += 2;
		}
		MultiText multiTextInfo = new MultiText(count + 1);
		int index = 0;
		boolean isMask = false;
		int len = str.length();
		int ibuf = 0;
		char mask;
		while ((ibuf = str.indexOf('<', index)) != -1) {
			if (ibuf + 3 < len) {
				mask = str.charAt(ibuf + 1);
				switch (mask) {
				case 'C':
					if (indexOf(str, index, COLOR_MATCHES)) {
						index = parseMask(str, index, MASK_COLOR, COLOR_MATCHES, multiTextInfo);
						isMask = true;
					}
					break;
				case 'I':
					mask = str.charAt(ibuf + 2);
					switch (mask) {
					case 'M':
						if (indexOf(str, index, IMG_MATCHES)) {
							index = parseMask(str, index, MASK_IMG, IMG_MATCHES, multiTextInfo);
							isMask = true;
							bqPosition.add(index);
						}
						break;
					case 'D':
						if (indexOf(str, index, ID_MATCHES)) {
							index = parseMask(str, index, MASK_ID, ID_MATCHES, multiTextInfo);
							isMask = true;
						}
						break;
					}
					break;
				case 'P':
					if (indexOf(str, index, PROPS_MATCHES)) {
						index = parseMask(str, index, MASK_PROPS, PROPS_MATCHES, multiTextInfo);
						isMask = true;
					}
					break;
				default:
					break;
				}
				if (isMask && index > ibuf) {
					isMask = false;
				} else {
					break;
				}
			} else {
				break;
			}
		}
		if (index == 0 || index < str.length()) {
			PartInfo part = new PartInfo();
			part.partText = str.substring(index);
			part.partOffX = 0;
			part.partNewLine = index == 0;
			multiTextInfo.addPartInfo(part);
		}
		bqCount = count / 2;
		return multiTextInfo;
	}

	/**
	 * Drops the arrays, so draw or query calls on this object must not follow.
	 */
	public void dispose() {
		partsInfo = null;
		linesIndex = null;
	}

	public int draw(Graphics g, int x, int y, int lineSpace, int color) {
		return draw(g, x, y, 0, getLineCount(), lineSpace, color);
	}

	public int draw(Graphics g, int x, int y, int lineSpace, int color, int gameType) {
		return draw(g, x, y, 0, getLineCount(), lineSpace, color, gameType);
	}

	/**
	 * Draws up to lineCount lines from firstLineIndex, stopping at the last line, and returns the
	 * y below the last one drawn. For example, y 10, lineSpace 20 and two lines draw at 10 and 30
	 * and return 50.
	 */
	public int draw(Graphics g, int x, int y, int firstLineIndex, int lineCount, int lineSpace, int color) {
		for (int i = firstLineIndex; i < firstLineIndex + lineCount && i < this.lineCount; i++) {
			drawLine(g, i, x, y, color);
			y += lineSpace;
		}
		return y;
	}

	public int draw(Graphics g, int x, int y, int firstLineIndex, int lineCount, int lineSpace, int color, int gameType) {
		for (int i = firstLineIndex; i < firstLineIndex + lineCount && i < this.lineCount; i++) {
			drawLine(g, i, x, y, color, gameType);
			y += lineSpace;
		}
		return y;
	}

	public int draw(Graphics g, int x, int y, int firstLineIndex, int lineCount, int lineSpace, int color, Paint p) {
		for (int i = firstLineIndex; i < firstLineIndex + lineCount && i < this.lineCount; i++) {
			drawLine(g, i, x, y, color, p);
			y += lineSpace;
		}
		return y;
	}

	public int draw(Graphics g, int x, int y, int lineSpace, int color, Paint p) {
		return draw(g, x, y, 0, getLineCount(), lineSpace, color, p);
	}

	/**
	 * Draws parts in order, passing each one its character offset len and the limit count, and
	 * returns as soon as len + 1 reaches count. A count of 1 or less draws nothing.
	 */
	public void drawInCount(Graphics g, int x, int y, int lineSpace, int color, int count) {
		int len = 0;
		int pointer = 0;
		for (int i = 0; i < lineCount; i++) {
			pointer = linesIndex[i];
			for (int j = pointer; j < partsCount; j++) {
				if (len + 1 >= count) {
					return;
				}
				if (j != pointer && partsInfo[j].partNewLine) {
					break;
				}
				partsInfo[j].drawInCount(g, x, y, color, lineWidth, len, count);
				len += partsInfo[j].getCharCount();
			}
			y += lineSpace;
		}
	}

	/**
	 * Draws parts from linesIndex[index] while they are not flagged as new line; the first part is
	 * drawn whatever its flag. index is not range-checked.
	 */
	public void drawLine(Graphics g, int index, int x, int y, int color) {
		int pointer = linesIndex[index];
		for (int i = pointer; i < partsCount; i++) {
			if (i == pointer || !partsInfo[i].partNewLine) {
				partsInfo[i].draw(g, x, y, color, lineWidth);
			} else {
				break;
			}
		}
	}

	public void drawLine(Graphics g, int index, int x, int y, int color, int gameType) {
		int pointer = linesIndex[index];
		for (int i = pointer; i < partsCount; i++) {
			if (i == pointer || !partsInfo[i].partNewLine) {
				// The font is saved and restored around each part, so a font switch here does not
				// carry over to later drawing.
				Font f = g.getFont();
				// game type 7 draws with the bugle font
				if (gameType == 7) {
					g.setFont(SimpleUtil.BUGLE_FONT);
				}
				partsInfo[i].draw(g, x, y, color, lineWidth);
				g.setFont(f);
			} else {
				break;
			}
		}
	}

	public void drawLine(Graphics g, int index, int x, int y, int color, Paint p) {
		int pointer = linesIndex[index];
		for (int i = pointer; i < partsCount; i++) {
			if (i == pointer || !partsInfo[i].partNewLine) {
				partsInfo[i].draw(g, x, y, color, lineWidth, p);
			} else {
				break;
			}
		}
	}

	/**
	 * Returns the static value left by the most recent line parsed by any instance.
	 */
	public int getBqCount() {
		return bqCount;
	}

	/**
	 * Sums the widths of all parts across every line.
	 */
	public int getLength(Font font) {
		int len = 0;
		for (int i = 0; i < partsCount; i++) {
			len += partsInfo[i].getLength(font);
		}
		return len;
	}

	/**
	 * An empty MultiText has no line entries, so the partsCount check returns 0 instead of reading
	 * linesIndex.
	 */
	public int getLineCharCount(int index) {
		int len = 0;
		if (partsCount > 0) {
			int pointer = linesIndex[index];
			for (int i = pointer; i < partsCount; i++) {
				if (i == pointer || !partsInfo[i].partNewLine) {
					len += partsInfo[i].getCharCount();
				} else {
					break;
				}
			}
		}
		return len;
	}

	public int getLineCount() {
		return lineCount;
	}

	public int getLineLength(int index, Font font) {
		int len = 0;
		if (partsCount > 0) {
			int pointer = linesIndex[index];
			for (int i = pointer; i < partsCount; i++) {
				if (i == pointer || !partsInfo[i].partNewLine) {
					len += partsInfo[i].getLength(font);
				} else {
					break;
				}
			}
		}
		return len;
	}

	public int getLinesCharCount() {
		int len = 0;
		for (int i = 0; i < lineCount; i++) {
			len += getLineCharCount(i);
		}
		return len;
	}

	public int getLinesLength(Font font) {
		int len = 0;
		for (int i = 0; i < lineCount; i++) {
			len += getLineLength(i, font);
		}
		return len;
	}

	/**
	 * Joins the text of every part in line index.
	 */
	public String getPartText(int index) {
		StringBuffer str = new StringBuffer();
		int pointer = linesIndex[index];
		for (int i = pointer; i < partsCount; i++) {
			if (i == pointer || !partsInfo[i].partNewLine) {
				str.append(partsInfo[i].partText);
			} else {
				break;
			}
		}
		return str.toString();
	}

	/**
	 * Looks only in the first line and returns the id2 of the first props part there, or -1 if
	 * there is none.
	 */
	public int getPropsId() {
		int id = -1;
		for (int i = 0; i < partsCount; i++) {
			if (i == 0 || !partsInfo[i].partNewLine) {
				if (partsInfo[i] instanceof PropsPartInfo) {
					PropsPartInfo pParts = (PropsPartInfo) partsInfo[i];
					id = pParts.id2;
					break;
				}
			} else {
				break;
			}
		}
		return id;
	}

	/**
	 * Scans only the first line, like getPropsId, and returns the props part's id3, or -1.
	 */
	public short getPropsKey() {
		short id = -1;
		for (int i = 0; i < partsCount; i++) {
			if (i == 0 || !partsInfo[i].partNewLine) {
				if (partsInfo[i] instanceof PropsPartInfo) {
					PropsPartInfo pParts = (PropsPartInfo) partsInfo[i];
					id = pParts.id3;
					break;
				}
			} else {
				break;
			}
		}
		return id;
	}

}
