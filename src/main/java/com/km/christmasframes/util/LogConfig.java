/*
 * Wraps android.util.Log behind static switches and can dump filtered logcat output as a string.
 * Each logX method writes only when the master switch and its level's switch are both true.
 * longInfo splits long text into several debug lines. getLogs runs logcat in a separate process
 * and returns only the lines it keeps.
 */
package com.km.christmasframes.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogConfig {

        

        private LogConfig(){
        }
        
            /**
             * Master switch: when false, every method here except getLogs writes nothing, whatever
             * the per-level flags say.
             */
            private static boolean LOG_ENABLED        = true;
            private static boolean DEBUG_LOG_ENABLED    = true;
            private static boolean ERROR_LOG_ENABLED    = true;
            private static boolean INFO_LOG_ENABLED        = true;
            private static boolean VERBOSE_LOG_ENABLED    = true;
            private static boolean WARN_LOG_ENABLED        = true;
            
            
        /**
         * Recursively logs msg in 4000-character pieces, so a 9000-character message becomes debug
         * lines of 4000, 4000 and 1000 characters. When logging is on, msg must not be null, since
         * its length is read first.
         */
        public static void longInfo(String log_tag,String msg) {
                if(LOG_ENABLED && DEBUG_LOG_ENABLED){
                    if(msg.length() > 4000) {
                        logD(log_tag, msg.substring(0, 4000));
                        longInfo(log_tag,msg.substring(4000));
                    } else
                        logD(log_tag, msg);

                }
        }
      public static void logD(String tag, String msg) {
            if(LOG_ENABLED && DEBUG_LOG_ENABLED){
                Log.d(tag, msg);
            }
        }
      public static void logD(String tag, String msg,Throwable tr) {
          if(LOG_ENABLED && DEBUG_LOG_ENABLED){
              Log.d(tag, msg,tr);
          }
      }
      public static void logE(String tag, String msg) {
          if(LOG_ENABLED && ERROR_LOG_ENABLED){
              Log.e(tag, msg);
          }
      } 
      public static void logE(String tag, String msg,Throwable tr) {
          if(LOG_ENABLED && ERROR_LOG_ENABLED){
              Log.e(tag, msg,tr);
          }
      } 
      public static void logI(String tag, String msg) {
          if(LOG_ENABLED && INFO_LOG_ENABLED){
              Log.i(tag, msg);
          }
      } 
      public static void logI(String tag, String msg,Throwable tr) {
          if(LOG_ENABLED && INFO_LOG_ENABLED){
              Log.i(tag, msg,tr);
          }
      }
      public static void logV(String tag, String msg) {
          if(LOG_ENABLED && VERBOSE_LOG_ENABLED){
              Log.v(tag, msg);
          }
      }
      public static void logV(String tag, String msg,Throwable tr) {
          if(LOG_ENABLED && VERBOSE_LOG_ENABLED){
              Log.v(tag, msg,tr);
          }
      }
      public static void logW(String tag, String msg) {
          if(LOG_ENABLED && WARN_LOG_ENABLED){
              Log.w(tag, msg);
          }
      }
      public static void logW(String tag, String msg,Throwable tr) {
          if(LOG_ENABLED && WARN_LOG_ENABLED){
              Log.w(tag, msg,tr);
          }
      }

    public static String getLogs() {
        String logStr = null;
        BufferedReader reader = null;
        try {
            Process mLogcatProc = null;
            // -d dumps the current buffer and exits, which lets the read loop end. -v long spreads
            // each entry over several lines, so the filter below tests each line on its own.
            mLogcatProc = Runtime.getRuntime().exec("logcat -d -v long");
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
            String line;
            final StringBuilder log = new StringBuilder();
            String separator = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                // Keeps only lines containing the bracketed tag or the word Exception. The
                // timestamp added is the time of reading, not when the entry was logged.
                if(line.contains( "[ GeoQpons ]") || line.contains("Exception")){
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
                    Date date = new Date();
                    log.append(dateFormat.format(date) + " : " + line+ "\n");
                }
            }
            // With no matching lines this is an empty string. An IOException from starting or
            // reading logcat skips this assignment, and null is returned.
            logStr = log.toString();


        }catch(IOException e){

        }finally {
           try{
               if(reader != null)
                reader.close();
           }catch(IOException e){
           }
        }
       return logStr;
    }
    }
