package unnamed;

import java.security.MessageDigest;

final class Md5Util {
	
	/**
	 * Produces a md5 hash of the given string and converts the result to hexadecimal.
	 * @param s String to hash
	 * @return md5 hash converted to hex or ""
	 */
	
	static String md5Hex(String s) {
		// A null input and any hashing failure both produce "".
		if(s == null) return "";
		byte[] hash = md5(s.getBytes());
		
		if(hash == null) return "";
		
		try {
		    StringBuffer hexString = new StringBuffer();
	    	for (int i = 0; i < hash.length; i++) {
	    	    // The mask stops sign extension: byte -1 gives "ff" instead of "ffffffff".
	    	    hexString.append(Integer.toHexString(hash[i] & 0xFF));
	    	}
	    	return hexString.toString();
		} catch(Exception e){
			Logger2.error(e + " while creating hex string from md5 hash: " + e.getMessage());
			return "";
		}
	}
	
	/**
	 * Produces a md5 hash of the given byte array.
	 * @param bytes Bytes to hash
	 * @return md5 hash or null if the md5 algorithm is unknown or some other error occured
	 */
	static byte[] md5(byte[] bytes){
		// Stays null if MD5 is unavailable or hashing throws.
		byte[] hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			hash = digest.digest();
		} catch (Exception e){
			Logger2.error(e + " when creating md5 hash: " + e.getMessage());
		}
		
		return hash;
	}
}
