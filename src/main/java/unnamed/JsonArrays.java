package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

final class JsonArrays {
	
	/**
	 * Concatenates json arrays to a new one in the given order.
	 * @param arrays JSONArrays to append
	 * @return A new JSONArray containing all elements of the given arrays.
	 */
	static JSONArray concat(JSONArray... arrays){
		JSONArray newArray = new JSONArray();
		for(JSONArray array : arrays){
			try {
				// A failure is logged and skips only the rest of that array; elements already
				// copied stay and later arrays are still appended. Example: [1,2] and [3] give
				// [1,2,3].
				for(int i = 0; i < array.length(); i++) newArray.put(array.get(i));
			} catch(JSONException e){
				Logger2.error(e + " when concatenating json arrays: " + e.getMessage());
			} catch(Exception e){
				Logger2.error(e + " when concatenating json arrays: " + e.getMessage());
			}
		}
		return newArray;
	}
}
