package com.gardero.mtr.lib;

import com.gardero.mtr.core.Logger;

import java.net.URLEncoder;
import java.util.List;

public class NameValuePair {
	public String name="";
    public String value="";
    
    /**
     * Stores the arguments as given, so null can replace the "" defaults; both builders skip such
     * pairs.
     */
    public NameValuePair(String aName, String aValue)
	{
		name=aName;
		value=aValue;
	}
    
    // xors the string with the key and encodes the result as text
	public static String obfuscate(String str)
	{
        // getBytes() uses the platform default charset, so non-ASCII text can give more bytes than
        // characters.
        byte[] myb= str.getBytes();

        byte[] xord= xorWithKey(myb);
        return ByteEncoder.encode(xord, 0, xord.length);
	}
	
	public static String toQueryString(List <NameValuePair> nvps)
    {
        StringBuilder sb = new StringBuilder();

		try {   
			for (NameValuePair nvp : nvps)
	        {
	            // Null pairs and pairs with a null or empty name or value are skipped, and "&"
	            // goes only between emitted pairs, so [("a","1"),("b",""),("c","x y")] gives
	            // "a=1&c=x+y".
	            if (nvp != null && nvp.name != null && nvp.value != null)
	            {
	                if ((nvp.name.length() > 0) && (nvp.value.length() > 0))
	                {
		                if (sb.length() > 0)
		                {
		                    sb.append("&");
		                }
		                sb.append(URLEncoder.encode(nvp.name, "UTF-8"));
		                sb.append("=");
		                sb.append(URLEncoder.encode(nvp.value, "UTF-8"));
	                }    
	            }
	        }
		}
		catch (Exception e){
	        // On failure the part built so far is still returned.
	        Logger.getInstance().logDebug("Err " + e.getMessage());
		}

        return sb.toString(); 
        
    }

	private static byte[] xorWithKey(byte[] mydatabytes)
	{
        // The output has the same length as the input, and xoring it again with the same key
        // restores the input.
        byte[] out = new byte[mydatabytes.length];
        byte[] key = "XOR_KEY_PLACEHOLDER".getBytes();

        // this is simple xor with the key, and using
        // the ascii (ie single byte per character) value of the key
        int j=0;
        for(int i=0; i< mydatabytes.length;i++){
                out[i] = (byte) (mydatabytes[i] ^ key[j]);
                // and get the next character 
                // from the key, looping around to the
                // start if we reach the end
                j++;
                if(j >= key.length){j=0;}
        }

        return out;
	}

    public static String buildPayloadQuery(List <NameValuePair> nvps)
    {
        StringBuilder sb = new StringBuilder();
        String mtpg = "";

		try {   
			for (NameValuePair nvp : nvps)
	        {
	            if (nvp != null && nvp.name != null && nvp.value != null)
	            {
	                if ((nvp.name.length() > 0) && (nvp.value.length() > 0))
	                {
		                if (sb.length() > 0)
		                {
		                    sb.append("&");
		                }
		                sb.append(URLEncoder.encode(nvp.name, "UTF-8"));
		                sb.append("=");
		                sb.append(URLEncoder.encode(nvp.value, "UTF-8"));
		                // The match is case-insensitive, and if several pairs are named mtpg the
		                // last non-empty one wins.
		                if (nvp.name.equalsIgnoreCase("mtpg"))
		                {
		                	mtpg = nvp.value;
		                }
	                }    
	            }
	        }
		}
		catch (Exception e){
	        Logger.getInstance().logDebug("Err " + e.getMessage());
		}

		try{
			// For these three values the whole query, mtpg pair included, is xored, encoded and
			// URL-encoded into mtrp, with mtpg repeated in plain form ahead of it. Any other
			// value, or no mtpg at all, returns the plain query.
			if (mtpg.equalsIgnoreCase("mtrussop") || mtpg.equalsIgnoreCase("MTrussINAppReco") || mtpg.equalsIgnoreCase("MtrussAnlx")){
				return "mtpg="+mtpg+"&mtrp="+URLEncoder.encode(NameValuePair.obfuscate(sb.toString()), "UTF-8");
			}
			else {
		        return sb.toString(); 
			}
			
		} catch (Exception e) {
			// If encoding fails, the plain query is used instead.
			return sb.toString();
		} 
        
    }
}
