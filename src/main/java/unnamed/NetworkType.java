/*
 * Wraps a connection type integer. fromValue hands out one shared instance per value, so callers
 * can compare types with == and !=.
 */
package unnamed;

import android.util.SparseArray;

final class NetworkType {
	/**
	 * Sentinels: fromValue maps these two values back to these exact instances instead of caching
	 * new ones.
	 */
	static NetworkType UNKNOWN = new NetworkType(Integer.MIN_VALUE);
	static NetworkType DISCONNECTED = new NetworkType(-1);
	
	private final static SparseArray<NetworkType> typeCache = new SparseArray<NetworkType>();
	
	private final int value;
	
	private NetworkType(int value){
		this.value = value; 
	}
	
	public int getValue(){
		return value;
	}
	static NetworkType fromValue(int value){
		if(value == DISCONNECTED.getValue()) return DISCONNECTED;
		else if(value == UNKNOWN.getValue()) return UNKNOWN;	
		
		NetworkType type = typeCache.get(value);
		if(type == null) {
				type = new NetworkType(value);
				typeCache.put(value, type);
		} 
		return type;
	}
}
