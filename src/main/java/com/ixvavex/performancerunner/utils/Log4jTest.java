/*
 * Exercises log4j: main configures it from the properties path held by Application, then builds a
 * hundred instances. Each instance logs a warning and an error, reads index 100 of a two-element
 * array, and logs the caught exception's message at debug level before printing it.
 */
package com.ixvavex.performancerunner.utils;

import com.ixvavex.performancerunner.analyzer.gui.util.Application;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Log4jTest {
       Logger log = Logger.getLogger(Log4jTest.class);  
       public Log4jTest(){
           log.warn("--------log4j--------");  
           log.error("-------log4j--------");  
           int[] arr = new int[2];
           try{
           	System.out.println(arr[100]);
           }catch(Exception e){
           	log.debug(e.getMessage());
           	System.out.println(e.getMessage());
           }
       }
    
       public static void main(String[] args){  
    	   PropertyConfigurator.configure(Application.log4jPath);
    	   for(int i=0;i<100;i++){
    		   new Log4jTest();
    	   }

       }    
}
