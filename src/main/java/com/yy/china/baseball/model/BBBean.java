/*
 * Base bean holding an integer key, -1 until set, with map views of itself for posting or key
 * lookup.
 */
package com.yy.china.baseball.model;

import com.yy.china.baseball.configure.Configure;

import java.io.Serializable;
import java.util.HashMap;

public class BBBean implements Serializable {

	private int pkid = -1;

	public void setPkid(int pkid) {
		this.pkid = pkid;
	}

	public int getPkid() {
		return pkid;
	}

	public HashMap<String, Object> getPostParams() {
		return Configure.getMap(this);
	}

	/**
	 * Returns a one-entry map from the given name to pkid, e.g. "id" -> 7.
	 */
	public HashMap<String, Object> getPkidmap(String name) {
		HashMap<String, Object> map = new HashMap<String, Object>(1);
		map.put(name, pkid);
		return map;
	}

}
