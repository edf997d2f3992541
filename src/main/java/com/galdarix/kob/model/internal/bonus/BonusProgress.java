/*
 * Carries four integer counters for a bonus, filled either at construction or field by field
 * through setters, with no checks or derived values between them.
 */
package com.galdarix.kob.model.internal.bonus;

public class BonusProgress {
	int currentProgress;
	int maxValue;
	int nextProgress;
	int endsIn;
	
	
	/**
	 * Leaves every field at 0 until the setters are called.
	 */
	public BonusProgress(){
		
	}
	
	/**
	 * All four parameters are int, so swapping two arguments still compiles; they must be passed
	 * in the order current, max, next, ends-in.
	 */
	public BonusProgress(int currentProgress, int maxValue, int nextProgress, int endsIn){
		this.currentProgress = currentProgress;
		this.maxValue = maxValue;
		this.nextProgress = nextProgress;
		this.endsIn = endsIn;
	}
	
	public int getCurrentProgress() {
		return currentProgress;
	}
	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}
	public int getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	public int getNextProgress() {
		return nextProgress;
	}
	public void setNextProgress(int nextProgress) {
		this.nextProgress = nextProgress;
	}
	public int getEndsIn() {
		return endsIn;
	}
	public void setEndsIn(int endsIn) {
		this.endsIn = endsIn;
	}
	
}
