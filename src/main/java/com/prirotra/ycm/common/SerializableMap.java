/*
 * Wraps a Map<String, Object> so it can be serialized; this works only when the map and its values
 * are serializable.
 */
package com.prirotra.ycm.common;

import java.io.Serializable;
import java.util.Map;

/**
*
* 包含Map结构的序列化方案
*/
public class SerializableMap implements Serializable { 
	private static final long serialVersionUID = 1921094938147472680L;
	public Map<String, Object> map;
	
	public SerializableMap(Map<String, Object> map){
		this.map = map;
	}
}
