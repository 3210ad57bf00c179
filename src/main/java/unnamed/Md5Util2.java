package unnamed;

import java.security.MessageDigest;

final class Md5Util2 {

/**
 * Generate md5-hash of a string.
 *
 * @param str string to be used
 * @return md5-Hash
 */
	static String md5Hex(final String str) {
		// A null input or a failed digest yields an empty string, not null.
		if(str == null) return "";

		// getBytes uses the platform default charset.
		byte[] hash = md5(str.getBytes());
		if (hash == null) {
			return "";
		}
		StringBuffer hexString = new StringBuffer();
		try {

			for (int i = 0; i < hash.length; i++) {
				hexString.append(Integer.toHexString(0xFF & hash[i]));
			}
			return hexString.toString();
		} catch (Exception e) {/* Do nothing */}
		return "";
	}

/**
 * Compute the MD5 hash of a byte array.
 *
 * @param bytes byte array to be used
 * @return MD5 hash, or null if it could not be computed
 */
	static byte[] md5(final byte[] bytes) {
		byte[] hash = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			hash = md.digest();
		} catch (Exception e) {/* Do nothing */}
		return hash;
	}
}
