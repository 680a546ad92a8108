/*
 * Holds one quick timer's settings and run state, and stores them through Database. Each of
 * saveObject, updateObject, deleteObject and loadObject opens a Database on the stored Context,
 * makes one call and closes it. Only the Context constructor keeps a Context; the other two leave
 * it null, and that null is what those four methods would pass to Database. saveObject takes id
 * from the insert, while updateObject and deleteObject act on whatever id holds. So id must first
 * come from saveObject, loadObject or setId.
 */
package com.welvivel.sportstimerfree;

import android.content.Context;
import android.util.Log;

public class QuickTimerObj {

    /**
     * Final, so it is fixed at construction; every Database these methods open is built on it.
     */
    private final Context cntxt;
    /**
     * setDefaults sets this to -1; it is replaced by the value insertQuickTimer returns or by the
     * loaded record's id.
     */
    long id;
    int mealId;
    String name;
    /**
     * The Boolean wrapper fields stay null until setDefaults, a setter or a constructor gives them
     * a value, so unboxing them earlier throws NullPointerException.
     */
    Boolean hasNote;
    String note;
    int timeSecs;
    int timeMins;
    int timeHours;
    int timerSecs;
    int timerMins;
    int timerHours;
    /**
     * Only setViewId writes this; setDefaults, loadObject and the field-by-field constructor all
     * leave it untouched, so it is 0 on a new object.
     */
    int viewId;
    /**
     * setDefaults does not set this, so an object that has only had setDefaults called still
     * returns null from getHalfwayAlert.
     */
    Boolean halfwayAlert;
    long startTimeMillis;
    long endTimeMillis;

    Boolean isRunning;
    Boolean isPreset;
    Boolean isCurrent;

    /**
     * Resets every field except viewId and halfwayAlert: ids and times become -1, counts 0, text
     * empty, and flags false, except isCurrent, which becomes true.
     */
    public void setDefaults() {
        startTimeMillis = -1;
        endTimeMillis = -1;
        id = -1;
        isRunning = false;
        isPreset = false;
        isCurrent = true;
        hasNote = false;
        timeHours = 0;
        timeMins = 0;
        timeSecs = 0;
        timerHours = 0;
        timerMins = 0;
        timerSecs = 0;
        name = "";
        note = "";
        mealId = -1;
    }

    public void saveObject() {
        Database db = new Database(cntxt);
        // The returned value becomes this object's id, so later updateObject and deleteObject
        // calls target the new row.
        id = db.insertQuickTimer(this);
        db.close();

        Log.w("Kitchen Timer", "Saved new QuickTimerObj to DB. Resulting id:" + id);
    }

    public void updateObject() {
        Database db = new Database(cntxt);
        // Writes all of this object's fields under the current id.
        db.updateQuickTimer(id, this);
        db.close();

        Log.w("Kitchen Timer", "Updating QuickTimerObj to DB. id:" + id);
    }

    public void deleteObject() {
        Database db = new Database(cntxt);
        db.removeQuickTimer(id);
        db.close();

        Log.w("Kitchen Timer", "Deleted QuickTimerObj. id:" + id);
    }

    /**
     * Fetches the record into a separate object, then copies its fields over this one, so this
     * object keeps its own Context and viewId.
     */
    public void loadObject(long quickTimerId) {
        QuickTimerObj temp = new QuickTimerObj();
        Database db = new Database(cntxt);
        temp = db.getQuickTimer(quickTimerId);
        db.close();

        setDefaults();

        this.id = temp.id;
        this.endTimeMillis = temp.endTimeMillis;
        this.halfwayAlert = temp.halfwayAlert;
        this.hasNote = temp.hasNote;
        this.isCurrent = temp.isCurrent;
        this.isPreset = temp.isPreset;
        this.isRunning = temp.isRunning;
        this.name = temp.name;
        this.note = temp.note;
        this.startTimeMillis = temp.startTimeMillis;
        this.timeHours = temp.timeHours;
        this.timeMins = temp.timeMins;
        this.timeSecs = temp.timeSecs;
        this.mealId = temp.mealId;
        this.timerHours = temp.timerHours;
        this.timerMins = temp.timerMins;
        this.timerSecs = temp.timerSecs;

        Log.w("Kitchen Timer", "Loaded QuickTimerObj from DB. id:" + id);
    }

    public long getId() { return id; }
    /**
     * Widens the int field to long.
     */
    public long getMealId() { return mealId; }
    public int getViewId() { return viewId; }
    public String getName() { return name; }
    public Boolean getHasNote() { return hasNote; }
    public String getNote() { return note; }
    public int getSecs() { return timeSecs; }
    public int getMins() { return timeMins; }
    public int getHours() { return timeHours; }
    public int getTimerHours() { return timerHours; }
    public int getTimerMins() { return timerMins; }
    public int getTimerSecs() { return timerSecs; }
    public Boolean getHalfwayAlert() { return halfwayAlert; }
    public long getStartTimeMillis() { return startTimeMillis; }
    public long getEndTimeMillis() { return  endTimeMillis; }
    public Boolean getIsRunning() { return isRunning; }
    public Boolean getIsPreset() { return isPreset; }
    public Boolean getIsCurrent() { return isCurrent; }

    public void setViewId(int viewId) { this.viewId = viewId; }
    /**
     * Takes an int and widens it into the long id, which updateObject and deleteObject then use.
     */
    public void setId(int id) { this.id = id; }
    public void setMealId(int mealId) { this.mealId = mealId; }
    public void setName(String name) { this.name = name; }
    public void setHasNote(Boolean hasNote) { this.hasNote = hasNote; }
    public void setNote(String note) { this.note = note; }
    public void setSecs(int secs) { this.timeSecs = secs; }
    public void setMins(int mins) { this.timeMins = mins; }
    public void setHours(int hours) { this.timeHours = hours; }
    public void setTimerHours(int hours) { this.timerHours = hours; }
    public void setTimerMins(int mins) { this.timerMins = mins; }
    public void setTimerSecs(int secs) { this.timerSecs = secs; }
    public void setHalfwayAlert(Boolean halfwayAlert) { this.halfwayAlert = halfwayAlert; }
    /**
     * Logs a warning on every call, unlike the other setters.
     */
    public void setStartTimeMillis(long startTimeMillis) { this.startTimeMillis = startTimeMillis; Log.w("Kitchen Timer", "Start Time Changed"); }
    public void setEndTimeMillis(long endTimeMillis) { this.endTimeMillis = endTimeMillis; }
    public void setIsRunning(Boolean isRunning) { this.isRunning = isRunning; }
    public void setIsPreset(Boolean isPreset) { this.isPreset = isPreset; }
    public void setIsCurrent(Boolean isCurrent) { this.isCurrent = isCurrent; }

    /**
     * Copies each argument into its field: secs, mins and hours go to the time fields, and the
     * separate timerHours, timerMins and timerSecs go to the timer fields. The Context stays null
     * and viewId stays 0.
     */
    public QuickTimerObj(long id, String name, Boolean hasNote, String note, int secs, int mins, int hours,
                         Boolean halfWayAlert, long startTimeMillis, long endTimeMillis,
                         Boolean isRunning, Boolean isPreset, Boolean isCurrent,
                         int mealId, int timerHours, int timerMins, int timerSecs) {
        super();
        this.id = id;
        this.name = name;
        this.hasNote = hasNote;
        this.note = note;
        this.timeSecs = secs;
        this.timeMins = mins;
        this.timeHours = hours;
        this.halfwayAlert = halfWayAlert;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.isRunning = isRunning;
        this.isPreset = isPreset;
        this.isCurrent = isCurrent;
        this.mealId = mealId;
        this.timerHours = timerHours;
        this.timerMins = timerMins;
        this.timerSecs = timerSecs;

        this.cntxt = null;
    }
    /**
     * The only constructor that keeps a Context, so objects to be saved, updated, deleted or
     * loaded must be made here. Every other field keeps its Java default until setDefaults or the
     * setters run.
     */
    public QuickTimerObj(Context context) { super(); this.cntxt = context; }
    /**
     * Sets no Context and no field values, so the Boolean fields stay null.
     */
    public QuickTimerObj() { super(); this.cntxt = null; }
}
