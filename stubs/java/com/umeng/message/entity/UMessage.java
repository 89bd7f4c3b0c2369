// Stand-in for the push SDK's message: built from the message JSON; "extra" is an object whose
// values are read as strings.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage(JSONObject json) {
		JSONObject extraJson = json.optJSONObject("extra");
		if (extraJson != null) {
			Iterator<String> keys = extraJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, extraJson.optString(key));
			}
		}
	}
}
