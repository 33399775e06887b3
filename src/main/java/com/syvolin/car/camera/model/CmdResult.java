/*
 * Camera command result: the command name, an integer status where 0 means success, and string
 * payloads; helpers read value as an SD size or an insert flag.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class CmdResult implements Serializable{
	/**
	 * Equals 20,971,520, computed in int before widening to long.
	 */
	public static final long SD_MIN_SIZE = 20 * 1024 * 1024;
    public static final int REMOVE_SD = 0;
    public static final int INSERT_SD = 1;
    public static final int STATUS_SESSION_EXPIRE = -27;
    public static final int STATUS_POWER_NOT_ENOUGH = -29;
    public static final int STATUS_SD_NOT_ENOUGH = -31;
    public static final int STATUS_SESSION_CMD_NOT_FOUND = -256;
    
    public static final int STATUS_EMR_START = 8;
    public static final int STATUS_EMR_FINISH = 9;
    
    public static final int STATUS_UPGRADE_START = 10;
    public static final int STATUS_UPGRAGE_FINISH = 11;
    public static final int STATUS_SD_INSERT = 12;
    public static final int STATUS_SD_PULL_OUT = 13;
    
    /**
     * Reuses the values 12 and 13 of the SD insert and pull-out codes.
     */
    public static final int STATUS_EDOG_UPGRADE_START = 12;
    public static final int STATUS_EDOG_UPGRADE_SUCCESS = 13;
    public static final int STATUS_EDOG_UPGRADE_EORRO = 14;
	
    public String cmd;
    public int status;
    public String str;
    public String streamFilepath;
    public String ssid;
    public String passphrase;
	
	public String value;
	public String vendor;
	

	public CmdResult() {
	}

	public CmdResult(String cmd, int status) {
		this.cmd = cmd;
		this.status = status;
	}
	
	public boolean isEnough() {
		// value must hold a decimal long; null or non-numeric text throws NumberFormatException
		// here. The test is strict, so exactly 20,971,520 is not enough.
		long size = Long.parseLong(value);
		return size > SD_MIN_SIZE;
	}
	
	public boolean isInsertSD() {
		boolean isInsert = false;
		try {
			// Null or non-numeric text throws, is printed and leaves false; only text that parses
			// to 1 gives true.
			int insertStatus = Integer.parseInt(value);
			if(insertStatus == INSERT_SD) {
				isInsert = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isInsert;
	}
    
    public boolean isSuccess() {
        return status == 0;
    }
    
    public boolean isSessionExpire() {
        // Either -256 or -27 counts as an expired session.
        return status == STATUS_SESSION_CMD_NOT_FOUND || status == STATUS_SESSION_EXPIRE;
    }
}
