/*
 * Answers phone-number location and operator queries from tables kept in static fields. loadData
 * reads the asset phone_number_query.dat once: a prefix index, then area-code and operator lists,
 * then, for each three-digit mobile prefix, its sorted segment records, which loadSegments reads
 * by reopening the asset at the indexed offset. getPhoneNumberLocation resolves fixed-line numbers
 * by scanning areaCodes and mobile numbers through findSegment, which leaves the chosen list in
 * the shared segments field for the caller to read. getOperatorName uses only the built-in
 * operatorNames map. The public methods are synchronized on the class, so loading and lookups do
 * not interleave.
 */
package com.ralvitia.lookup;

import android.content.Context;

import com.ralvitia.TelephoneNumberTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 根据输入电话号码返回其所在地点
 * 
 */
public final class PhoneLocationData {
	/**
	 * Maps a three-digit mobile prefix, as a decimal string, to the offset and length of its
	 * segment records in the asset.
	 */
	private static HashMap prefixIndex = new HashMap();
	/**
	 * findSegment sets this to the list it searched, and getPhoneNumberLocation reads it right
	 * afterwards, so the two calls must stay together inside one synchronized method.
	 */
	private static ArrayList segments = new ArrayList();
	/**
	 * Fixed-line lookups scan this list in file order, and mobile lookups index it by
	 * NumberSegment.index, so the order from the file must be kept.
	 */
	private static ArrayList areaCodes = new ArrayList();
	private static ArrayList operators = new ArrayList();

	/**
	 * 手机号段与其索引的前缀对应表 <HashMap<"PhoneNumberPrefix",
	 * ArrayList<NumberSegment>>
	 */
	public static HashMap segmentsByPrefix = new HashMap();

	/**
	 * Keyed by the first three digits; it is filled once when the class loads and does not depend
	 * on loadData.
	 */
	public static HashMap operatorNames = new HashMap();

	static {
		operatorNames.put("134", "移动");
		operatorNames.put("135", "移动");
		operatorNames.put("136", "移动");
		operatorNames.put("137", "移动");
		operatorNames.put("138", "移动");
		operatorNames.put("139", "移动");
		operatorNames.put("150", "移动");
		operatorNames.put("151", "移动");
		operatorNames.put("152", "移动");
		operatorNames.put("157", "移动");
		operatorNames.put("158", "移动");
		operatorNames.put("159", "移动");
		operatorNames.put("147", "移动");
		operatorNames.put("182", "移动");
		operatorNames.put("187", "移动");
		operatorNames.put("188", "移动");
		operatorNames.put("130", "联通");
		operatorNames.put("132", "联通");
		operatorNames.put("131", "联通");
		operatorNames.put("155", "联通");
		operatorNames.put("156", "联通");
		operatorNames.put("185", "联通");
		operatorNames.put("186", "联通");
		operatorNames.put("180", "电信");
		operatorNames.put("189", "电信");
		operatorNames.put("133", "电信");
		operatorNames.put("153", "电信");
		operatorNames.put("170", "虚拟运营商");
	}

	/**
	 * 
	 * return index of segment if found, otherwise the index of the closest
	 * smaller segment
	 * 
	 * @param target
	 * @param prefix
	 * @return index, or -1 if the prefix is unknown
	 */
	private static int findSegment(int target, short prefix) {
		// Keys are decimal strings, so prefix 158 is looked up as "158".
		if (segmentsByPrefix.containsKey(prefix + "")) {
			segments = (ArrayList) segmentsByPrefix.get(prefix + "");
			int low = 0;
			int high = segments.size() - 1;
			while (low <= high) {
				int mid = (low + high) / 2;
				short midVal = ((NumberSegment) segments.get(mid)).prefix;
				if (target == midVal)
					return mid;
				else if (target > midVal)
					low = mid + 1;
				else
					high = mid - 1;
			}
			// Without an exact match, high ends one below low, at the last segment whose start is
			// below target. Example: with starts 1000, 2000 and 3000 and target 2500, mid 1 moves
			// low to 2, then mid 2 moves high to 1, so 1 is returned. A target below the first
			// start returns -1.
			return high;
		} else {
			return -1;
		}

	}

	/**
	 * 返回指定手机号码的运营商
	 * 
	 * @param phoneNumber
	 */
	public static synchronized String getOperatorName(String phoneNumber) {

		if (phoneNumber != null) {
			// The number needs more than three characters, so a bare "138" returns ""; otherwise
			// its first three digits pick the name.
			if (phoneNumber.length() > 3) {
				if (operatorNames.keySet().contains(
						phoneNumber.substring(0, 3))) {
					return (String) operatorNames.get(phoneNumber.substring(0,
							3));
				} else {
					return "";
				}
			} else {
				return "";
			}
		} else {
			return "";
		}

	}

	/**
	 * 返回电话所在地点
	 * 
	 * @param phoneNumber
	 *            需要查询的电话号码
	 * @param fullname
	 *            仅对手机号码有效，true：返回所在地的区号，false：返回地点名称
	 * @return 所在地点，查不到时返回空字符串
	 */
	public static synchronized String getPhoneNumberLocation(String phoneNumber,
			boolean fullname) {

		// 如果包含非数字字符，或是号码以400开头就立即返回
		if (!TelephoneNumberTools.checkNumber(phoneNumber)
				|| phoneNumber.startsWith("400")) {
			return "";
		}

		int index;
		// Punctuation is removed before the dialing prefix, so a leading 17951 is still found once
		// dashes are gone.
		String telephone = TelephoneNumberTools.removePrefix(TelephoneNumberTools
				.removePunctuation(phoneNumber));
		String location = "";

		if (telephone.startsWith("0")) {

			// Only the three listed international codes are named; any other 00 number leaves
			// location empty.
			if (telephone.startsWith("00")) {
				// 如果是国际电话号码
				// 00852数字前缀为香港
				if (telephone.startsWith("00852")) {
					location = "中国 香港";
					return location;
				}
				// 00853数字前缀为澳门
				if (telephone.startsWith("00853")) {
					location = "中国 澳门";
					return location;
				}
				// 00886数字前缀为台湾
				if (telephone.startsWith("00886")) {
					location = "中国 台湾";
					return location;
				}

			} else {
				// The trunk 0 is dropped, and the first area code whose decimal form starts the
				// rest wins, so "02012345678" matches an entry with prefix 20. Because the first
				// match is taken, entry order in areaCodes decides between overlapping codes.
				telephone = telephone.substring(1, telephone.length());

				index = -1;
				for (int i = 0; i < areaCodes.size(); i++) {
					String midVal = ((AreaCodeEntry) areaCodes.get(i)).prefix
							+ "";

					if (telephone.startsWith(midVal)) {
						index = i;
						break;
					}
				}

				if (index == -1) {
					location = "";
				} else {
					location = ((AreaCodeEntry) areaCodes.get(index)).location;
				}

			}

		}

		else {
			// Mobile path: only the first seven digits matter, three for the prefix and four for
			// the segment, so "15812345678" gives prefix 158 and target 1234. Shorter numbers
			// return "".
			if (telephone.length() >= 7) {
				telephone = telephone.substring(0, 7);
			} else {
				return "";
			}

			index = findSegment(
					Integer.parseInt(telephone.substring(3, 7)),
					(short) Integer.parseInt(telephone.substring(0, 3)));

			// Only -1 (unknown prefix, or below its first segment) gives no location.
			if (index >= 0) {
				// When fullname is true, the area code is returned as a decimal string without its
				// leading 0; when it is false, the place name is returned.
				if (fullname) {
					location = ((AreaCodeEntry) areaCodes
							.get(((NumberSegment) segments.get(index)).index)).prefix
							+ "";
				} else {
					location = ((AreaCodeEntry) areaCodes
							.get(((NumberSegment) segments.get(index)).index)).location;
				}
			} else {
				return "";
			}
		}

		// A two-part name whose halves are equal, such as "A A", collapses to "A".
		if (location.contains(" ")) {
			String[] loc = location.split(" ");
			if (loc.length == 2) {
				// 判断前后两个地点是否相等
				if (loc[0].equals(loc[1])) {
					location = loc[0];
				}
			}
		}

		return location;
	}

	public static synchronized void loadData(Context context) {
		InputStream is;
		try {
			is = context.getResources().getAssets()
					.open("phone_number_query.dat");

			// The header is a two-byte count, then for each prefix two bytes of prefix followed by
			// a four-byte offset and a four-byte length, all little-endian; bytes 0x34 0x12 give
			// 0x1234.
			prefixIndex.clear();
			PrefixIndex pi = null;
			byte[] prefixCountBytes = new byte[2];
			is.read(prefixCountBytes);

			short prefixCount = (short) (((prefixCountBytes[0]) & 0xff) | ((prefixCountBytes[1] & 0xff) << 8));

			for (int i = 0; i < prefixCount; i++) {
				pi = new PrefixIndex();
				byte[] prefixBytes = new byte[2];
				is.read(prefixBytes);
				pi.prefix = (short) (((prefixBytes[0]) & 0xff) | ((prefixBytes[1] & 0xff) << 8));
				pi.offset = readInt(is);
				pi.length = readInt(is);
				prefixIndex.put(pi.prefix + "", pi);

			}

			// The area-code and operator lists follow directly after the prefix index in the same
			// stream, so this call must come after the loop.
			loadIndex(is);

			is.close();

			// This runs after the stream is closed because it reopens the asset for each prefix.
			// An IOException anywhere stops loading, leaves the tables partly filled and is only
			// printed.
			loadSegments(context);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	private static int readInt(InputStream is) throws IOException {
		byte[] bytes = new byte[4];
		is.read(bytes);
		// The four bytes arrive lowest first and are assembled into an int.
		return (bytes[0]) & 0xff | ((bytes[1] & 0xff) << 8)
				| ((bytes[2] & 0xff) << 16) | ((bytes[3] & 0xff) << 24);
	}

	/**
	 * 读取区号列表与运营商列表
	 * 
	 * @param is
	 */
	private static void loadIndex(InputStream is) throws IOException {

		areaCodes.clear();

		operators.clear();

		AreaCodeEntry ac = null;
		OperatorEntry operator = null;
		byte[] areaCodeSizeBytes = new byte[2];
		is.read(areaCodeSizeBytes);
		short areaCodeSize = (short) ((areaCodeSizeBytes[0] & 0xff) | ((areaCodeSizeBytes[1] & 0xff) << 8));
		for (int i = 0; i < areaCodeSize; i++) {
			ac = new AreaCodeEntry();
			byte[] acBytes = new byte[2];
			is.read(acBytes);
			ac.prefix = (short) ((acBytes[0] & 0xff) | ((acBytes[1] & 0xff) << 8));
			ac.location = readString(is);
			areaCodes.add(ac);
		}

		byte[] operatorSizeBytes = new byte[2];
		is.read(operatorSizeBytes);
		short operatorSize = (short) ((operatorSizeBytes[0] & 0xff) | ((operatorSizeBytes[1] & 0xff) << 8));
		for (int i = 0; i < operatorSize; i++) {
			operator = new OperatorEntry();
			byte[] operatorBytes = new byte[2];
			is.read(operatorBytes);
			operator.operatorCode = (short) ((operatorBytes[0] & 0xff) | ((operatorBytes[1] & 0xff) << 8));
			operator.operatorName = readString(is);
			operators.add(operator);
		}

	}

	private static String readString(InputStream is) throws IOException {
		// A string is one length byte followed by that many bytes decoded as UTF-16. At end of
		// stream the length is -1 and an empty string is returned.
		int len = is.read();

		if (len < 0) {
			return "";
		} else {
			byte[] buffer = new byte[len];
			is.read(buffer);
			return new String(buffer, "UTF-16");
		}
	}

	/**
	 * 读取手机号段资源，并缓存
	 * 
	 * @param context
	 */
	private static void loadSegments(Context context) {

		ByteArrayInputStream bais = null;

		try {

			segmentsByPrefix.clear();

			Iterator prefixKeyIterator = prefixIndex.keySet().iterator();
			while (prefixKeyIterator.hasNext()) {

				String prefixKey = (String) prefixKeyIterator.next();
				InputStream temIs = context.getResources().getAssets()
						.open("phone_number_query.dat");
				PrefixIndex tem = (PrefixIndex) prefixIndex.get(prefixKey);

				ArrayList alns = new ArrayList();
				byte[] bytes = new byte[tem.length];
				// Each prefix opens a fresh stream and skips to its own offset, so prefixes can be
				// read in any hash-map order.
				temIs.skip(tem.offset);
				temIs.read(bytes);
				bais = new ByteArrayInputStream(bytes);
				byte[] buffer = new byte[3];
				NumberSegment seg = null;

				while (true) {
					if (bais.read(buffer, 0, buffer.length) == -1) {
						break;
					}

					// 每3字节一条：高14位为号段，低10位为地点索引
					int ns = (buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8)
							| ((buffer[2] & 0xff) << 16);
					seg = new NumberSegment();
					// Each record is 24 bits, little-endian: the top 14 bits hold the four-digit
					// segment start (up to 16383, which covers 0–9999) and the low 10 bits the
					// areaCodes index. Example: (1234 << 10) | 5 gives prefix 1234 and index 5.
					seg.prefix = (short) (ns >> 10);
					seg.index = (short) (ns & 0x3ff);
					alns.add(seg);
					// The list is stored when its first record is read, so a prefix with zero
					// records gets no key and findSegment returns -1 for it.
					segmentsByPrefix.put(prefixKey, alns);

				}

				if (temIs != null) {
					temIs.close();
				}

			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
