/*
 * Licence record that tracks type, valid days, maximum uses, a code, start time, last check time
 * and usage count. It is stored as a fixed sequence of ints and longs. expireTime is not stored;
 * it is recomputed from startTime and validDays whenever the record is created, read or written.
 */
package com.gardero.mtr.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

public class TrialLicense extends StorableRecord {
	public static String getSignature(){
		return "MTLZINFBRZ";
	}
	private int validDays;
	private int maxUses;
	private long lastCheckTime;
	private long startTime;
	private int usedCount = 0;
	private long expireTime;
	private int type = 0;
	private int code;
	
	/**
	 * Changes only the in-memory count; it persists once toBytes is called again.
	 */
	public void addUsed(int used){
		usedCount += used;
	}
	
	public TrialLicense(){
		
	}
	
	public TrialLicense(String aKey, int aType, int aValidDays, int aMaxUses, int aCode){
		type=aType;
		validDays = aValidDays;
		maxUses = aMaxUses;
		code = aCode;
		startTime = new Date().getTime();
		// The long literal makes the product long, so 30 days gives 2,592,000,000 ms without int
		// overflow.
		expireTime = startTime + validDays*86400000L;
		lastCheckTime = startTime;
		usedCount = 0;
		// Concatenation turns a null key into "null".
		setKey(""+aKey);
	}
	
	@Override
	public String getTypeName(){
		return TrialLicense.class.getName();
	}

	@Override
	public void fromBytes(byte[] data) {
	    ByteArrayInputStream baos=null;
	    DataInputStream daos=null;
	    try
	    {
	         baos=new ByteArrayInputStream(data);
	         daos= new DataInputStream(baos);
        	 
	         // Must read in the order toBytes writes: four ints, two longs, then an int, 36 bytes
	         // in all. On short data the fields read so far are kept and the rest keep their old
	         // values.
	         type = daos.readInt();
	         validDays = daos.readInt();
	         maxUses = daos.readInt();
	         code = daos.readInt();
	         startTime= daos.readLong();
	         expireTime = startTime + validDays*86400000L;
	         lastCheckTime = daos.readLong();
	         usedCount= daos.readInt();
	    }
	    catch(Exception ex){}
	    finally{
	    	try{
	    		if(baos!=null) baos.close();
	    	}
	    	catch(Exception e){} 
	    	
	    	try{
	    		if(daos!=null) daos.close();
	    	}
	    	catch(Exception e){}
	    }
	}

	@Override
	public byte[] toBytes() {
	    byte ret[] = null;
		ByteArrayOutputStream baos=null;
		DataOutputStream daos=null;
	        
	    try
	    {
	         baos= new ByteArrayOutputStream();
	         daos  = new DataOutputStream(baos);
        	 long now = new Date().getTime(); 
        	 daos.writeInt(type);
        	 daos.writeInt(validDays);
	         daos.writeInt(maxUses);
	         daos.writeInt(code);
	         daos.writeLong(startTime);
	         // Writes the current time as lastCheckTime, not the field's value, so each save
	         // stamps the save time while the in-memory field stays unchanged.
	         daos.writeLong(now);
	         daos.writeInt(usedCount);
	         
	         expireTime = startTime + validDays*86400000L;
	         ret=baos.toByteArray();
	    }
	    catch(Exception ex){}
	    finally{
	    	try{
	    		if(baos!=null) baos.close();
	    	}
	    	catch(Exception e){} 
	    	
	    	try{
	    		if(daos!=null) daos.close();
	    	}
	    	catch(Exception e){}
	    }
        return ret;
	}

	public boolean isValid(){
		boolean res = false;
		try{
	        long now = new Date().getTime();
	        // More than 5000 valid days passes regardless of the other fields. Otherwise the
	        // stored check time must be before now, uses must remain, and expiry must lie ahead.
	        if (validDays > 5000 || (lastCheckTime < now && usedCount < maxUses && now < expireTime)){
	        	res = true;
	        }
		}
		catch (Exception e){
		}

		return res;
	}

	// A valid licence that is not a free trial (type 1)
	public boolean isLicensed(){
		return type != 1 && isValid();
	}

	public int getCode(){
		return code;
	}

	public int getType(){
		return type;
	}
	
	public int getRemainingUses(){
		// Goes negative if addUsed pushes usedCount past maxUses.
		return maxUses - usedCount;
	}
	
	public int getRemainingDays(){
		try {
			long now = new Date().getTime();
			// Integer division truncates before adding one, so 1.5 days left gives 2.
			return (int)((expireTime - now)/86400000)+1;
		} catch (Exception e) {
			return 0;
		}
	}
}
