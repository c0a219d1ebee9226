/*
 * Base for records saved as bytes under a string key; subclasses supply the type name and the
 * toBytes and fromBytes pair.
 */
package com.gardero.mtr.lib;

public abstract class StorableRecord {
	protected String key;
	public void setKey(String key){
		this.key=key;
	}
	public abstract String getTypeName();
	public abstract byte[] toBytes();
	public abstract void fromBytes(byte[] data);

	public String getKey(){
		return key;
	}

}
