/*
 * Mutable holder for one timer's state: an id, running and times-showing flags, and start, stop
 * and last-lap times. Fields are set and read only through plain accessors, with no validation.
 */
package com.welvivel.sportstimerfree;

public class ObjConfig {

	private int mId;
	private boolean mIsRunning;
	private boolean mTimesShowing;
	private long mStartTime;
	private long mStopTime;
	private long mLastLapTime;

	/**
	 * Return the same fields as ismIsRunning and ismTimesShowing.
	 */
	public boolean GetIsRunning(){return mIsRunning;}
	public boolean GetTimesShowing(){return mTimesShowing;}
	
	public int getmId() {return mId;}
	public void setmId(int mId) {this.mId = mId;}
	
	public boolean ismIsRunning() {return mIsRunning;}
	public void setmIsRunning(boolean mIsRunning) {this.mIsRunning = mIsRunning;}
	
	public boolean ismTimesShowing() {return mTimesShowing;}
	public void setmTimesShowing(boolean mTimesShowing) {this.mTimesShowing = mTimesShowing;}
	
	public long getmStartTime() {return mStartTime;}
	public void setmStartTime(long mStartTime) {this.mStartTime = mStartTime;}
	
	public long getmStopTime() {return mStopTime;}
	public void setmStopTime(long mStopTime) {this.mStopTime = mStopTime;}

	public long getmLastLapTime() {return mLastLapTime;}
	public void setmLastLapTime(long mLastLapTime) {this.mLastLapTime = mLastLapTime;}
	
}
