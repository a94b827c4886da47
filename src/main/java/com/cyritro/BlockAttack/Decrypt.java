/*
 * Writes a copy of a file in which the first ten bytes of each read chunk are XORed with a
 * repeating key. After every chunk it reports the running byte count through a callback. Because
 * XOR is its own inverse, the same pass both encodes and decodes.
 */
package com.cyritro.BlockAttack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Decrypt {
	private String oldFile;
	private String newFile;
	static final byte[] KEYVALUE = "buffer".getBytes();
	static final int BUFFERLEN = 512;
	public int DecryptByte = 0;
	Block.DecryptCallback mDecryptCB;
	
	Decrypt(String oldFile,String newFile,Block.DecryptCallback DecryptCB){
		this.oldFile = oldFile;
		this.newFile = newFile;
		mDecryptCB = DecryptCB;
	}
	
	/**
	 * Stores the running total and fires event 51 on the callback. start calls this once per
	 * chunk.
	 */
	public void setDecryptByte(int temp){
		DecryptByte = temp;
		mDecryptCB.onEvent(51);
	}
	
	public int getDecryptByte(){
		return DecryptByte;
	}
	
	public void start() throws Exception {
		FileInputStream in = new FileInputStream(oldFile);  
        File file = new File(newFile);  
        if(!file.exists()){  
        	file.createNewFile();  
        }  
        FileOutputStream out = new FileOutputStream(file);
        int pos = 0;
        int keylen = KEYVALUE.length;
        byte[] buffer = new byte[BUFFERLEN];  	
        int c;  
        int totalByte = 0;
        while((c = in.read(buffer)) != -1) {  
        		totalByte += c;
        	setDecryptByte(totalByte);
            for(int i = 0; i < c; i++) {  
            	
            	// only the first 10 bytes of each block are XOR-encoded
            	if(i < 10)
            		buffer[i] ^= KEYVALUE[pos];
            	out.write(buffer[i]);  
            	// The key index advances for every byte written, encoded or not. With the 6-byte
            	// key, a full 512-byte chunk leaves it at 512 mod 6 = 2 for the next chunk.
            	pos++;
            	if(pos == keylen) pos = 0;
            }  
        }  
        in.close();  
        out.close();  
	}
}
