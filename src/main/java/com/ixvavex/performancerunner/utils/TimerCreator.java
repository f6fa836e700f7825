/*
 * Runs a thread that, from the moment it starts, sleeps in half-second steps and prints the
 * current and end times in milliseconds until 30 seconds have passed. An interrupt only prints its
 * stack trace, and the loop carries on.
 */
package com.ixvavex.performancerunner.utils;

public class TimerCreator extends Thread {
	
    private String result;
    
    public long startTime;
    
    private long currentTime;
    
    public static void main(String[] args) {
    	TimerCreator test = new TimerCreator();
    	test.start();
	}
    
    @Override
	public void run() {
		startTime = System.currentTimeMillis();
		long endTime;
		do {
			endTime = (startTime + 30000);
			try {
				Thread.sleep(500); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			currentTime = System.currentTimeMillis();
			System.out.println(currentTime + "," + endTime);
		} while (currentTime < endTime);
		
	}

}
