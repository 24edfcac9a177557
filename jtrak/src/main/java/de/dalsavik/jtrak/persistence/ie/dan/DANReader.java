/*
 * Turns a DL7 text stream into dive objects with a line-by-line state machine. parse keeps the
 * last ZRH code and device id, starts a sample list at each ZDH, collects the lines between the
 * profile markers, and at ZDT hands everything to createDive, which converts the text to integer
 * units.
 */
package de.dalsavik.jtrak.persistence.ie.dan;

import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.model.dive.SmartProDive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Reads the pipe-separated DAN DL7 lines that DANWriter writes: one dive per ZDH ... ZDT group,
 * the samples of its ZDP{ ... ZDP} block every 4 s. The computer code of the ZRH line and the
 * shape of the sample lines choose the dive class.
 */
public class DANReader
{
	private static final String SEPARATOR = "\\|";

	private BufferedReader ivIn;

	public DANReader(InputStream in)
	{
		this.ivIn = new BufferedReader(new InputStreamReader(in));
	}

	public Vector parse() throws IOException
	{
		Vector dives = new Vector();
		String tc = DANWriter.DAN_TC_OTHER;
		long deviceId = 0;
		long start = 0;
		Vector samples = null;
		boolean inProfile = false;
		String line;

		while ((line = this.ivIn.readLine()) != null)
		{
			// The -1 limit keeps trailing empty fields, so field positions stay fixed.
			String[] f = line.split(SEPARATOR, -1);
			if (inProfile)
			{
				if (line.startsWith("ZDP}"))
					inProfile = false;
				else
					samples.add(f);
			}
			else if (f[0].equals("ZRH"))
			{
				// The code and device id carry over to every later dive until the next ZRH.
				tc = f[2];
				deviceId = Long.parseLong(f[3]);
			}
			else if (f[0].equals("ZDH"))
			{
				start = parseTime(f[5]);
				samples = new Vector();
			}
			else if (line.startsWith("ZDP{"))
			{
				inProfile = true;
			}
			else if (f[0].equals("ZDT") && samples != null)
			{
				// A ZDT without an earlier ZDH is ignored, and resetting samples also drops a
				// repeated ZDT.
				dives.add(createDive(tc, deviceId, start, samples, f));
				samples = null;
			}
		}
		return dives;
	}

	private Dive createDive(String tc, long deviceId, long start, Vector samples, String[] zdt)
	{
		int n = samples.size();
		// Smart Com means tank data and Smart Pro means none. Any other code is decided by the
		// first sample line having more than 11 fields.
		boolean tank = tc.equals(DANWriter.DAN_SMART_COM)
				|| (!tc.equals(DANWriter.DAN_SMART_PRO) && n > 0 && ((String[]) samples.get(0)).length > 11);
		SmartProDive dive = tank ? new SmartComDive(Dive.IMPORT_OPTION_DAN_IMPORT)
				: new SmartProDive(Dive.IMPORT_OPTION_DAN_IMPORT);
		int[] depth = new int[n];
		int[] temp = new int[n];
		int[] tankTrend = new int[n];
		for (int i = 0; i < n; i++)
		{
			String[] s = (String[]) samples.get(i);
			// Depth "12.34" gives 1234, temperature "21.5" gives 215, and tank "200" gives 800.
			depth[i] = (int) Math.round(Double.parseDouble(s[2]) * 100.0);
			temp[i] = (int) Math.round(Double.parseDouble(s[8]) * 10.0);
			if (tank)
				tankTrend[i] = Integer.parseInt(s[10]) * 4;
		}

		dive.setDeviceID(deviceId);
		dive.setDate(new java.util.Date(start));
		dive.setMaxDepth((int) Math.round(Double.parseDouble(zdt[3]) * 100.0));
		// Whole minutes, truncated: 47.5 minutes between start and end gives 47.
		dive.setDiveTime((int) ((parseTime(zdt[4]) - start) / 60000));
		dive.setDepth_1mbar_Range(depth);
		dive.setTempTrend_01_Range(temp);
		// Both values are computed from the temperature range set just above, so that call must
		// come first.
		dive.setMaxTemp(dive.solveMaxTemp());
		dive.setMinTemp(dive.solveMinTemp());
		dive.setAllarmsAttentionsData(new byte[n]);
		if (tank)
		{
			((SmartComDive) dive).setTank_250mb_res(tankTrend);
			((SmartComDive) dive).setRBT_1min_res(new int[n]);
			// With no samples the pressures stay unset. Otherwise a trend value of 800 gives 800 ×
			// 250 = 200000.
			if (n > 0)
			{
				dive.setTankStartPressure(tankTrend[0] * 250);
				dive.setTankEndPressure(tankTrend[n - 1] * 250);
			}
		}
		return dive;
	}

	/**
	 * yyyyMMddHHmmss in GMT, as DANWriter writes it.
	 */
	private static long parseTime(String s)
	{
		GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// clear() zeroes the milliseconds. The month is reduced by one because Calendar counts
		// months from zero.
		calendar.clear();
		calendar.set(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)) - 1,
				Integer.parseInt(s.substring(6, 8)), Integer.parseInt(s.substring(8, 10)),
				Integer.parseInt(s.substring(10, 12)), Integer.parseInt(s.substring(12, 14)));
		return calendar.getTimeInMillis();
	}
}
