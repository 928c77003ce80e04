/*
 * Holds a record's column values in a HashMap keyed by column name, read and written by subclasses
 * through get and set. Typed getters return null for a missing key. The instance getInteger also
 * converts String and Long values, while the other getters only cast, logging a mismatch and
 * returning null. Static twins apply the same reads to any map.
 */
package com.beltaren.INeedSpace.dao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GenericDao {

	// Data info
	protected HashMap<String,Object> data = new HashMap<String, Object>();
	
	public GenericDao(){
	}
	
	public GenericDao(HashMap<String, Object> values) {
		// The given map becomes the data itself, not a copy, so later changes through either
		// reference show in both.
		data = values;
	}

	/**
	 * Returns false when an entry of paths ends with the last path segment of path ("a/b/c.txt"
	 * gives "c.txt"). Returns true when paths is null.
	 */
	public boolean canUpdate(List<String> paths, String path) {
		boolean out = true;
		if (paths != null){
			// With no slash, lastIndexOf gives -1, so the index is 0 and the whole path is
			// compared.
			int indexOfFile = path.lastIndexOf("/") + 1;
			String file = path.substring(indexOfFile);
			Iterator<String> iterator = paths.iterator();
			while (iterator.hasNext()){
				String r = iterator.next();
				// This is a plain suffix test, so "abc.txt" also matches "c.txt".
				if (r.endsWith(file)){
					out = false;
					break;
				}
			}
		}
		return out;
	}

	public Object get(String columName) {
		Object result  = null;
		if (data != null){
			result = data.get(columName);
		}		
		return result;
	}

	public String getString(String columName) {
		String result  = null;
		Object resultObj = get(columName);
		if (resultObj != null){
			// A value of another type throws ClassCastException here, which is printed, and null
			// is returned.
			try {
				result = (String) resultObj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public Long getLong(String columName) {
		Long result = null;
		Object resultObj = get(columName);
		if (resultObj != null){
			try {
				result = (Long) resultObj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public Integer getInteger(String columName) {
		Integer result = null;
		Object resultObj = get(columName);
		// parseInt throws an uncaught NumberFormatException for non-numeric text, and intValue
		// keeps only the low 32 bits of a Long. Any other type gives null.
		if (resultObj != null)
			if (resultObj instanceof Integer)
				result = (Integer) resultObj;
			else if (resultObj instanceof String)
				result = Integer.parseInt(resultObj.toString());
			else if (resultObj instanceof Long)
				result = ((Long)resultObj).intValue();
		return result ;
	}
	
	public static  Object get(String columName, Map<String, Object> data) {
		Object result  = null;
		if (data != null){
			result  = data.get(columName);
		}
		return result;
	}

	public static String getString(String columName, Map<String, Object> data) {
		String result = null;
		Object resultObj = get(columName, data);
		if (resultObj != null){
			try {
				result = (String) resultObj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static Integer getInteger(String columName, Map<String, Object> data) {
		Integer result = null;
		Object resultObj = get(columName, data);
		if (resultObj != null)
			try {
				// Unlike the instance version this only casts, so a stored Long or String yields
				// null after the logged exception.
				result = (Integer) resultObj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		return result ;
	}
	@SuppressWarnings("unchecked")
	public static List<String> getList(String columName, Map<String, Object> data) {
		List<String> result = null;
		Object resultObj = get(columName, data);
		if (resultObj != null)
			try {
				// The generic cast is unchecked, so only a non-List value fails here; the element
				// types are not verified.
				result = (List<String>) resultObj;
			} catch (Exception e) {
				e.printStackTrace();
			}
		return result ;
	}
	

	/**
	 * Insert or update the attribute on map 
	 * 
	 * @param columName the column name
	 * @param valueData the value to store
	 */
	public void set(String columName, Object valueData) {
		// A null column name is ignored, and a null value is stored as a mapping to null.
		if (data != null && columName != null)
			data.put(columName,valueData);
	}
	
	public HashMap<String, Object> getData() {
		// Returns the live map, not a copy.
		return data;
	}

	public void setData(HashMap<String, Object> data) {
		this.data = data;
	}
}
