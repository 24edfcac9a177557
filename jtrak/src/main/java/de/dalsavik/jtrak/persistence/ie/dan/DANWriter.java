/*
 * Writes one dive to a file as pipe-separated text records in a fixed order: a file header line, a
 * device header line, a free-text line, a dive header, a block of profile rows between start and
 * end tag lines, and a trailer line. The constructor opens the file at once, and write() emits
 * every record and then closes the stream, so each instance serves a single write() call. The
 * layout of the profile rows depends on the dive's runtime class. Dive start and end times are
 * written in GMT, while the file header timestamp uses the default time zone plus its offset.
 */
package de.dalsavik.jtrak.persistence.ie.dan;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.util.TCUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DANWriter
{
	private static final String FSH_TAG = "FSH";
	private static final String ZRH_TAG = "ZRH";
	private static final String ZAR_TAG = "ZAR";
	private static final String ZDH_TAG = "ZDH";
	private static final String ZDP_START_TAG = "ZDP{";
	private static final String ZDP_END_TAG = "ZDP}";
	private static final String ZDT_TAG = "ZDT";
	/**
	 * Built once, when the class loads, from the release version in the resource bundle.
	 */
	private static final String ZAR_VALUE = "Uwatec JTrak version " + Resources.getString("jtrak.release.version") + " DL7 (level 1) export file";
	/**
	 * The device type code written in the device header; getTCString picks one of these three.
	 */
	static final String DAN_SMART_COM = "UWAs14";
	static final String DAN_SMART_PRO = "UWAs10";
	static final String DAN_TC_OTHER = "UWAs20";
	private static final String SEPARATOR = "|";
	private Dive ivDive;
	private FileOutputStream ivOs;
	private PrintStream ivPs;

	/**
	 * The file is created or truncated here and stays open until write() runs; a path that cannot
	 * be opened throws FileNotFoundException before any state is kept.
	 */
	public DANWriter(Dive dive, File file) throws FileNotFoundException
	{
		this.ivDive = dive;
		this.ivOs = new FileOutputStream( file );
		this.ivPs = new PrintStream( this.ivOs );
	}
	

	/**
	 * The record order is fixed. PrintStream never throws IOException, so write errors leave only
	 * its internal error flag set. After this call the stream is closed, so a second call produces
	 * no output.
	 */
	public void write()
	{
		writeFSH();
		writeZRH();
		writeZAR();
		writeZDH();
		writeZDP();
		writeZDT();
		this.ivPs.flush();
		// Closing the print stream also closes the file stream.
		this.ivPs.close();
	}


	/**
	 * The trailer record holds two constant fields, the maximum depth, the dive end time and one
	 * more constant.
	 */
	private void writeZDT()
	{
		this.ivPs.print(ZDT_TAG);
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(1);
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(1);
		this.ivPs.print(SEPARATOR);
		
		// Scaled down by 100 and printed as a double, so a stored 2345 becomes "23.45".
		this.ivPs.print(Double.toString(this.ivDive.getMaxDepth()/100.0));
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(getFormatTime(this.ivDive.getEndTime()));
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(1);
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.println();
	}


	private void writeZDP()
	{
		this.ivPs.println(ZDP_START_TAG);
		// SmartComDive is tested first, so a dive that is an instance of both classes gets the
		// SmartCom row layout.
		if ( this.ivDive instanceof SmartComDive )
		{
			writeZDP_COM();
		}
		else if ( this.ivDive instanceof SmartProDive )
		{
			writeZDP_PRO();
		}
		else
		{
			writeZDP_OTHER();	
		}
		this.ivPs.println(ZDP_END_TAG);
	}


	/**
	 * Writes one row per depth sample. Each row starts with a separator, which leaves an empty
	 * leading field, then the time, the depth, five empty fields and the temperature. The
	 * temperature array must be at least as long as the depth array, or indexing past its end
	 * throws.
	 */
	private void writeZDP_PRO()
	{
		int[] depth_1mbar_Range = ((SmartProDive)this.ivDive).getDepth_1mbar_Range();
		int[] tempTrend_01C_Range = ((SmartProDive)this.ivDive).getTempTrend_01C_Range();
		for ( int i = 0; i < depth_1mbar_Range.length; i++ )
		{
			this.ivPs.print(SEPARATOR);

			this.ivPs.print(formatTime(i));
			this.ivPs.print(SEPARATOR);

			this.ivPs.print(Double.toString(depth_1mbar_Range[i]/100.0));
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			// Tenths to whole units, so 235 becomes "23.5".
			this.ivPs.print(Double.toString(tempTrend_01C_Range[i]/10.0));
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.println();
		}
	}


	/**
	 * Uses the same row layout as the SmartPro rows, followed by one more empty field and the tank
	 * value. The temperature and tank arrays must both be at least as long as the depth array.
	 */
	private void writeZDP_COM()
	{
		int[] depth_1mbar_Range = ((SmartComDive)this.ivDive).getDepth_1mbar_Range();
		int[] tempTrend_01C_Range = ((SmartComDive)this.ivDive).getTempTrend_01C_Range();
		int[] tank_250mb_res = ((SmartComDive)this.ivDive).getTank_250mb_res();
		for ( int i = 0; i < depth_1mbar_Range.length; i++ )
		{
			this.ivPs.print(SEPARATOR);

			this.ivPs.print(formatTime(i));
			this.ivPs.print(SEPARATOR);

			this.ivPs.print(Double.toString(depth_1mbar_Range[i]/100.0));
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.print(Double.toString(tempTrend_01C_Range[i]/10.0));
			
			this.ivPs.print(SEPARATOR);

			this.ivPs.print(SEPARATOR);
			
			// Integer division truncates, so 803 prints as 200.
			this.ivPs.print(tank_250mb_res[i]/4);
			
			this.ivPs.print(SEPARATOR);
			
			this.ivPs.println();
		}
	}


	private void writeZDP_OTHER()
	{
		// No profile data is written for other device types.
	}


	private void writeFSH()
	{
		this.ivPs.print(FSH_TAG);
		this.ivPs.print(SEPARATOR);
		
		// The same literal is written as the second field of the device header.
		this.ivPs.print("^~\\&{}");
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print("USTw01^088242^B");
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print("ZXU");
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(getTimestamp());
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.println();
	}


	private void writeZRH()
	{
		this.ivPs.print(ZRH_TAG);
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print("^~\\&{}");
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(getTCString());
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(this.ivDive.getDeviceID());
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print("MFWG");
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print("ThM");
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print("C");
		this.ivPs.print(SEPARATOR);

		this.ivPs.print("bar");
		this.ivPs.print(SEPARATOR);

		this.ivPs.print("L");
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.println();
	}
	
	
	private void writeZAR()
	{
		this.ivPs.print(ZAR_TAG);
		this.ivPs.print("{");
		this.ivPs.print(ZAR_VALUE);
		this.ivPs.print("}");
		
		this.ivPs.println();
	}


	private void writeZDH()
	{
		this.ivPs.print(ZDH_TAG);
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(1);
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(1);
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print("I");
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print("Q4S");
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(getFormatTime(this.ivDive.getDate()));
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(0);
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.print("FO2");
		this.ivPs.print(SEPARATOR);		
		
		this.ivPs.print(SEPARATOR);		
		
		this.ivPs.print(0);		
		this.ivPs.print(SEPARATOR);
		
		this.ivPs.println();
	}

	
	/**
	 * Produces yyyyMMddHHmmss in GMT with no zone suffix. MONTH is zero-based, so 1 is added; for
	 * example, 5 March 2004 at 14:07:09 GMT gives "20040305140709".
	 */
	private String getFormatTime(Date date)
	{
		String ret = "";
		GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		calendar.setTime(date);
		ret = new StringBuffer(ret).append(calendar.get(GregorianCalendar.YEAR))
								   .append(formatDigit(calendar.get(GregorianCalendar.MONTH)+1))
								   .append(formatDigit(calendar.get(GregorianCalendar.DAY_OF_MONTH)))
								   .append(formatDigit(calendar.get(GregorianCalendar.HOUR_OF_DAY)))
								   .append(formatDigit(calendar.get(GregorianCalendar.MINUTE)))
								   .append(formatDigit(calendar.get(GregorianCalendar.SECOND)))
								   .toString();
		return ret;
	}

	
	private String getTCString()
	{
		// Only SmartPro and SmartCom map to the named codes; every other type gets DAN_TC_OTHER.
		switch (this.ivDive.getDeviceType())
		{
			case TCUtils.DEVICE_TYPE_SMART_PRO:
				return DAN_SMART_PRO;
			case TCUtils.DEVICE_TYPE_SMART_COM:
				return DAN_SMART_COM;
			default:
				return DAN_TC_OTHER;
		}
	}


	/**
	 * Fields come from the default time zone, and the suffix is that zone's offset at the time, such
	 * as "+0100" or "+0200".
	 */
	private String getTimestamp()
	{
		String ret = "";
		GregorianCalendar calendar = new GregorianCalendar();
		// The zone offset and the daylight offset are in milliseconds, and dividing by 60000 gives
		// minutes. For example, 3600000 + 3600000 = 7200000 gives 120, which prints as "+0200",
		// and -300 prints as "-0500".
		int offset = (calendar.get(GregorianCalendar.ZONE_OFFSET) + calendar.get(GregorianCalendar.DST_OFFSET)) / 60000;

		ret = new StringBuffer(ret).append(calendar.get(GregorianCalendar.YEAR))
								   .append(formatDigit(calendar.get(GregorianCalendar.MONTH)+1))
								   .append(formatDigit(calendar.get(GregorianCalendar.DAY_OF_MONTH)))
								   .append(formatDigit(calendar.get(GregorianCalendar.HOUR_OF_DAY)))
								   .append(formatDigit(calendar.get(GregorianCalendar.MINUTE)))
								   .append(formatDigit(calendar.get(GregorianCalendar.SECOND)))
								   .append(offset < 0 ? "-" : "+")
								   .append(formatDigit(Math.abs(offset) / 60)).append(formatDigit(Math.abs(offset) % 60))
								   .toString();
		return ret;
	}


	/**
	 * Pads values below 10 with a leading zero, so 7 becomes "07" and 12 stays "12".
	 */
	private static String formatDigit(int i)
	{
		String ret = "";
		if (i<10)
		{
			ret = "0";
		}
		ret = new StringBuffer(ret).append(i).toString();
		return ret;
	}


	/**
	 * Scales the sample index by 4/60 and rounds to two decimals. For example, i = 5 gives 20/60 =
	 * 0.3333, times 100 is 33.33, which rounds to 33 and becomes "0.33".
	 */
	private static String formatTime(int i)
	{
		return Double.toString(Math.round(i*4/60.0*100.0)/100.0);
	}


	public static void main(String[] args) throws Exception
	{
	}
}
