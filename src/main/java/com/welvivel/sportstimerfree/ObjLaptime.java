package com.welvivel.sportstimerfree;

/**
 * Holds one lap row. The lap number and the id are separate fields and are set independently.
 */
public class ObjLaptime {
	
	private int mLapnumber;
	private int mId;
	private long mLaptime;//lap time in time format
	private long mLapdiff;//lap time difference in time format
	private boolean mIsFaster;	//true if time is faster than previous
	
	public void SetId(int val){mId = val;}
	public int GetId(){return mId;}
	
	public void SetLapNumber(int val){mLapnumber = val;}
	public void SetLapTime(long val){mLaptime = val;}
	public void SetLapDiff(long val){mLapdiff = val;}
	public void SetIsFaster(boolean val){mIsFaster = val;}
	public int GetLapNumber(){return mLapnumber;}
	public long GetLapTime(){ return mLaptime; }
	public long GetLapDiff(){ return mLapdiff; }
	public boolean GetIsFaster(){return mIsFaster;}
	
	
	
}
