/*
 * Holds one string option as a StorableRecord that ObjectStore can save and rebuild. toBytes
 * writes the value with DataOutputStream.writeUTF and fromBytes reads it with readUTF, so the
 * stored bytes are a two-byte length followed by modified UTF-8 text.
 */
package com.gardero.mtr.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class StoredOption extends StorableRecord{
    private String value;

    /**
     * ObjectStore rebuilds saved records through this no-argument constructor by reflection.
     */
    public StoredOption(){}

    public StoredOption(String key, String value){
        this.value = value;
        // Appending "" turns a null key into the text "null".
        this.setKey(key + "");
    }

    @Override
    public String getTypeName() {
        return StoredOption.class.getName();
    }

    @Override
    public void fromBytes(byte[] bytes){
        ByteArrayInputStream bais = null;
        DataInputStream in = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            in = new DataInputStream(bais);
            value = in.readUTF();
        } catch (Exception ex) {
        } finally {
            try{bais.close();} catch(Exception ex){}
            try{in.close();} catch(Exception ex){}
        }
    }
    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        byte[] byteMessage = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeUTF(value);
            byteMessage = baos.toByteArray();
        } catch (Exception ex) {
            byteMessage = null;
        } finally {
            try{baos.close();}catch(Exception ex){}
            try{dos.close();}catch(Exception ex){}
        }
        return byteMessage;
    }
    public String getValue() {
        return this.value;
    }
}
