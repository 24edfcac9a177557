/*
 * Reports diagnostics through static methods. trace and error1 print to standard output with a
 * "Trace: " prefix. error(String), and every method routed to it (error(int), error(String,
 * Exception), log, info), appends the text plus the platform line separator to the trace file and
 * then echoes it to standard output. The static log flag set by setTraceOn is only read back by
 * isTraceOn; none of the output methods check it.
 */
package de.dalsavik.util;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;

public class Trace{
	protected static final String CR=System.getProperty("line.separator");
	public static boolean log=false;
	/**
	 * The name is relative, so the file is resolved against the process working directory.
	 */
	private static String traceFile="jerror.trc";	
	private static boolean cleanup=false;
	private static int maxTraceSize=250000;
	private static int minTraceSize=50000;
	
	public static void setSystemErr2File(){
		// no-op
	}

	public static void setSystemErr2SystemOut(){
		System.setErr(System.out);
	}
	
	public static synchronized void error1(String s){
		System.out.println("Trace: "+s);
		if (!cleanup) cleanUp();
	}
	
	public static void error1(String s, Exception e){
		if (!cleanup) cleanUp();
		System.out.println("Trace: "+s+" - "+e.toString());
		e.printStackTrace();
		// After this call, System.err stays pointed at standard output, so later error-stream
		// output also lands there.
		System.setErr(System.out);
	}

	public static void error(Exception e){
		if (!cleanup) cleanUp();
		System.out.println("Trace: "+e.toString());
	}	
	
	public static void error(int i){
		// Concatenating with "" selects error(String), so an int goes to the trace file, whereas
		// trace(int) only prints it.
		error(i+"");
	}	

	public static synchronized void trace(String s){
		System.out.println("Trace: "+s);
	}
	
	
	private static void write(String string){
		// no-op
	}
	
	private static void cleanUp(){
		// no-op
	}

	public static void log(String s){
		// The log flag is ignored here; every call goes through error and so reaches the trace
		// file.
		error(s);
	}
	
	/**
	 * Synchronized so that concurrent callers of this method swap and restore System.err one at a
	 * time.
	 */
	public static synchronized void error(String error){
		try{	
			FileOutputStream out = new FileOutputStream(traceFile, true);
			PrintStream ps = new PrintStream(out);
			PrintStream oldErr = System.err;
			System.setErr(ps);
			write(traceFile,error);
			System.setErr(oldErr);
			out.close(); out = null;
			ps.close();  ps = null;
		}catch(IOException ex){
			// Reached when the trace file cannot be opened; the message is still echoed
			// afterwards.
			System.out.println("Trace.error: Fehler bei Dateiausgabe: "+ex);
		}
		//Debug-Modus
		System.out.println(error); 
	}

	public static void error(String s, Exception e){
		error(s);
		e.printStackTrace();
	}

	public static void trace(int i){
		trace(i+"");
	}
	
	public static boolean isTraceOn(){
		return log;
	}

	public static void setTraceOn(boolean b){
		// The banner is passed to write only on a real change, so repeating setTraceOn(true) adds
		// no duplicate start marker.
		if (log!=b){
			if (b){
				write("*** TRACE started at:"+Calendar.getInstance().getTime().toString()
				+" ***********************************************************");
			}else{
				write("*** TRACE ended at:"+Calendar.getInstance().getTime().toString()
				+" ***********************************************************");
			}
		}
		log = b;
	}
	
	private static void write(String traceFile, String string) {
		try{
			// Opens in append mode for each line and closes it at once, so the file keeps growing
			// across calls and runs.
			FileWriter f = new FileWriter(traceFile, true);
			f.write(string+CR);
			f.close(); f = null;
		}catch (IOException ioe){
			System.out.println("Trace.write: Fehler bei Dateiausgabe:"+ioe);
		}
	}

	public static synchronized void info(String string) {
		log("INFO => "+string);
	}

}
