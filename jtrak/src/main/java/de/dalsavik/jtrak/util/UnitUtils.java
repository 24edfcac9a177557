/*
 * Converts quantities stored as integers in fixed metric base units (tenths of °C, centimetres,
 * millibar, millilitres, grams) to and from display text in a metric or imperial unit, and formats
 * and parses dates, times and minute counts with the locale from Resources. Each quantity has a
 * method that returns a float in the chosen unit, a string wrapper that turns that float into
 * locale text through formatDouble, a method for the unit label, and a parse method that reads
 * locale text through parseDouble and converts it back to the base unit. A unit code is a byte,
 * and every branch tests only for the metric code 0, so any other value takes the imperial path.
 * The class keeps no mutable state, and each date or time call builds its own formatter.
 */
package de.dalsavik.jtrak.util;

import de.dalsavik.jtrak.local.Resources;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class UnitUtils {

    /**
     * Used only for "start" debug messages when the date and time methods are entered.
     */
    private static final Logger logger = Logger.getLogger(UnitUtils.class);

    /**
     * Unit labels returned by the getXxxPrefix methods.
     */
    public static final String TEMPERATURE_PREFIX_C = "°C";
    public static final String TEMPERATURE_PREFIX_F = "°F";
    public static final String LENGTH_PREFIX_M = "m";
    public static final String LENGTH_PREFIX_FT = "ft";
    public static final String PRESSURE_PREFIX_BAR = "bar";
    public static final String PRESSURE_PREFIX_PSI = "psi";
    /**
     * Read from Resources when the class initialises, then fixed, unlike the literal labels beside
     * it.
     */
    public static final String VOLUME_PREFIX_LITER = de.dalsavik.jtrak.local.Resources.getString("units.liter");
    public static final String VOLUME_PREFIX_CFT = "Cft";
    public static final String WEIGHT_PREFIX_KG = de.dalsavik.jtrak.local.Resources.getString("units.kg");
    public static final String WEIGHT_PREFIX_LBS = "lbs";

    /**
     * Metric is 0 and imperial is 1 for every quantity; the methods compare only against the
     * metric code.
     */
    public static final byte TEMPERATURE_UNIT_C = 0;
    public static final byte TEMPERATURE_UNIT_F = 1;

    public static final byte LENGTH_UNIT_M = 0;
    public static final byte LENGTH_UNIT_FT = 1;

    public static final byte PRESSURE_UNIT_BAR = 0;
    public static final byte PRESSURE_UNIT_PSI = 1;

    public static final byte VOLUME_UNIT_LITER = 0;
    public static final byte VOLUME_UNIT_CFT = 1;

    public static final byte WEIGHT_UNIT_KG = 0;
    public static final byte WEIGHT_UNIT_LBS = 1;

    //Temperature Unit Converter
    public static String formatStringTempRound(byte unit, int val)
    {
        // Rounds to a whole number before formatting, so 215 (21.5 °C) shown in °F becomes 70.7,
        // then 71.
        return formatDouble(Math.round(formatTemp(unit, val)));
    }

    public static String formatStringTemp(byte unit, int val)
    {
        // Celsius keeps its tenth, while Fahrenheit is shown as a whole number.
        if (unit == TEMPERATURE_UNIT_C)
            return formatDouble(formatTemp(unit, val));
        else
            return formatStringTempRound(unit, val);
    }

    public static String getTempPrefix(byte unit)
    {
        if (unit == TEMPERATURE_UNIT_C)
            return TEMPERATURE_PREFIX_C;
        else
            return TEMPERATURE_PREFIX_F;
    }

    public static float formatTemp(byte unit, int val)
    {
        // The stored value is in tenths of a degree Celsius, for example 215 gives 21.5.
        float valC = val / 10F;
        if (unit == TEMPERATURE_UNIT_C)
            return valC;
        return 9F * valC / 5F + 32F;
    }

    public static int parseTemp_01C(byte unit, String val)
    {
        double d = parseDouble(val);
        // The constant is 5/9, so "70.7" °F gives 5/9 * 38.7 = 21.5 °C, times 10, which is 215,
        // the same base unit formatTemp reads.
        return (int)Math.round((unit == TEMPERATURE_UNIT_C ? d * 10.0D : 0.5555555555555556D * (d - 32D) * 10D));
    }

    //Length Unit Converter
    public static String formatLengthRound(byte unit, int val)
    {
        // For example 1850 cm in feet is 18.5 / 0.3048 = 60.69, shown as 61.
        return formatDouble(Math.round(formatLength(unit, val)));
    }

    public static String formatStringLength(byte unit, int val)
    {
        if (unit == LENGTH_UNIT_M)
            return formatDouble(formatLength(unit, val));
        else
            return formatLengthRound(unit, val);
    }

    public static String getLengthPrefix(byte unit)
    {
        if (unit == LENGTH_UNIT_M)
            return LENGTH_PREFIX_M;
        else
            return LENGTH_PREFIX_FT;
    }

    public static float formatLength(byte unit, int val)
    {
        // The stored value is in centimetres.
        float valM = val / 100F;
        if (unit == LENGTH_UNIT_M)
            return valM;
        return valM / 0.3048F;
    }

    public static int parseStringLength_1cm(byte unit, String val)
    {
        double d = parseDouble(val);
        // Feet are turned to metres before scaling to centimetres, so "60" ft gives 18.288 m,
        // which rounds to 1829 cm.
        return (int)Math.round((unit == LENGTH_UNIT_M ? d : d * 0.3048D) * 100D);
    }

    public static double convertLength(byte inUnit, byte outUnit, double val)
    {
        // Goes through millimetres, so 10 ft becomes 3048 mm and then 3.048 m; equal units return
        // the input unchanged up to rounding.
        double valMM = inUnit == LENGTH_UNIT_M ? val * 1000D : val * 304.8D;
        return outUnit == LENGTH_UNIT_M ? valMM / 1000D : valMM / 304.8D;
    }

    //Pressure Unit Converter
    public static String formatStringPressureRound(byte unit, long val)
    {
        // The long is turned into text directly, so the result has no locale grouping or decimal
        // separator, unlike formatDouble.
        return Math.round(formatPressure(unit, val)) + "";
    }

    public static String formatStringPressure(byte unit, long val)
    {
        // Keeps the fraction: 200000 mbar in psi is 200 * 14.504 = 2900.8, where the rounding
        // variant gives 2901.
        return formatDouble(formatPressure(unit, val));
    }

    public static String getPressurePrefix(byte unit)
    {
        if (unit == PRESSURE_UNIT_BAR)
            return PRESSURE_PREFIX_BAR;
        else
            return PRESSURE_PREFIX_PSI;
    }

    public static float formatPressure(byte unit, long val)
    {
        // The stored value is in millibar, so 1000 means 1 bar.
        float valBar = val / 1000F;
        if (unit == PRESSURE_UNIT_BAR)
            return valBar;
        return valBar * 14.504F;
    }

    public static long parsePressure_1mbar(byte unit, String val)
    {
        double d = parseDouble(val);
        // Psi is divided back to bar before scaling, so "14.504" psi gives 1000 mbar.
        return Math.round((unit == PRESSURE_UNIT_BAR ? d : d / 14.504D) * 1000D);
    }

    public static double convertPressure(byte inUnit, byte outUnit, double val)
    {
        // Despite its name, valBar holds thousandths of a bar here; the second line divides by
        // 1000 again.
        double valBar = inUnit == PRESSURE_UNIT_BAR ? val * 1000D : (val / 14.504D) * 1000D;
        return outUnit == PRESSURE_UNIT_BAR ? valBar / 1000D : (valBar / 1000D) * 14.504D;
    }

    //Volume Unit converter
    public static String formatStringVolume(byte unit, int val)
    {
        return formatDouble(formatVolume(unit, val));
    }

    public static String getVolumePrefix(byte unit)
    {
        if (unit == VOLUME_UNIT_LITER)
            return VOLUME_PREFIX_LITER;
        else
            return VOLUME_PREFIX_CFT;
    }

    public static float formatVolume(byte unit, int val)
    {
        // The stored value is in millilitres.
        float valLiter = val / 1000F;
        if (unit == VOLUME_UNIT_LITER)
            return valLiter;
        return valLiter * 0.035F;
    }

    public static int parseVolume_mliter(byte unit, String val)
    {
        double d = parseDouble(val);
        // "0.42" Cft gives 0.42 / 0.035 = 12 litres, which is 12000 ml.
        return (int)Math.round((unit == VOLUME_UNIT_LITER ? d : d / 0.035D) * 1000D);
    }

    //Weight Unit converter
    public static String formatStringWeight(byte unit, int val)
    {
        return formatDouble(formatWeight(unit, val));
    }

    public static String getWeightPrefix(byte unit)
    {
        if (unit == WEIGHT_UNIT_KG)
            return WEIGHT_PREFIX_KG;
        else
            return WEIGHT_PREFIX_LBS;
    }

    public static float formatWeight(byte unit, int val)
    {
        // The stored value is in grams, so 80000 gives 80 kg or 80 * 2.205 = 176.4 lbs.
        float valKG = val / 1000F;
        if (unit == WEIGHT_UNIT_KG)
            return valKG;
        return valKG * 2.205F;
    }

    public static int parseWeight_g(byte unit, String val)
    {
        double d = parseDouble(val);
        // "176.4" lbs gives 176.4 / 2.205 = 80 kg, which is 80000 g.
        return (int)Math.round((unit == WEIGHT_UNIT_KG ? d : d / 2.205D) * 1000D);
    }

    //Percent Unit converter
    public static int parseStringPrecents(String val)
    {
        // Rounds to a whole percent, so "12.6" gives 13 when the locale uses a point as decimal
        // separator.
        return (int)Math.round(parseDouble(val));
    }

    //Date Time converter
    public static String formatDate(Date val, TimeZone timeZone)
    {
    	logger.debug("start");
        // A new formatter is built on each call, so no formatter state is shared between calls.
        DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM, Resources.getLocale());
        f.setTimeZone(timeZone);
        return f.format(val);
    }

    public static String formatTime(Date val, TimeZone timeZone)
    {
    	logger.debug("start");
        DateFormat f = DateFormat.getTimeInstance(DateFormat.MEDIUM, Resources.getLocale());
        f.setTimeZone(timeZone);
        return f.format(val);
    }

    public static String formatTimeShort(Date val, TimeZone timeZone)
    {
    	logger.debug("start");
        DateFormat f = DateFormat.getTimeInstance(DateFormat.SHORT, Resources.getLocale());
        f.setTimeZone(timeZone);
        return f.format(val);
    }

    public static Date parseDate(String val, TimeZone timeZone)
        throws Exception
    {
        // DateFormat.parse throws ParseException when the text does not match the locale's medium
        // date pattern.
        DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM, Resources.getLocale());
        f.setTimeZone(timeZone);
        return f.parse(val);
    }

    public static Date parseTime(String val, TimeZone timeZone)
        throws Exception
    {
    	logger.debug("start");
        DateFormat f = DateFormat.getTimeInstance(DateFormat.MEDIUM, Resources.getLocale());
        // Set to GMT, so a parsed time of day lands on the epoch day and its millisecond value
        // equals the offset from midnight, the same measure cutTime returns.
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.parse(val);
    }

    public static Date parseTimeShort(String val, TimeZone timeZone)
        throws Exception
    {
    	logger.debug("start");
        // Tries the short pattern, usually hours and minutes, first.
        DateFormat f = DateFormat.getTimeInstance(DateFormat.SHORT, Resources.getLocale());
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            return f.parse(val);
        }
        catch(Exception ex)
        {
            // Retries with the medium pattern, which includes seconds; if that also fails, its
            // exception reaches the caller.
            return parseTime(val, timeZone);
        }
    }

    public static long cutDate(Date date, TimeZone timeZone)
    {
    	logger.debug("start");
        // The calendar takes timeZone before the date, so the hour fields below are read in that
        // zone.
        GregorianCalendar c = new GregorianCalendar();
        c.setTimeZone(timeZone);
        c.setTime(date);
        // Clearing these fields gives midnight of that day in timeZone.
        c.set(GregorianCalendar.MILLISECOND, 0);
        c.set(GregorianCalendar.SECOND, 0);
        c.set(GregorianCalendar.MINUTE, 0);
        c.set(GregorianCalendar.HOUR_OF_DAY, 0);
        return c.getTimeInMillis();
    }

    public static long cutTime(Date date, TimeZone timeZone)
    {
    	logger.debug("start");
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Resources.getLocale());
        timeFormat.setTimeZone(timeZone);
        GregorianCalendar c = new GregorianCalendar();
        c.setTimeZone(timeZone);
        c.setTime(date);
        // Milliseconds since midnight in timeZone, at most 86399999, so the int arithmetic cannot
        // overflow.
        return (long)(c.get(GregorianCalendar.HOUR_OF_DAY) * 3600000 + c.get(GregorianCalendar.MINUTE) * 60000
            + c.get(GregorianCalendar.SECOND) * 1000 + c.get(GregorianCalendar.MILLISECOND));
    }

    public static String formatMinutes(int dispSessionTime)
    {
        // For example 125 gives 2 hours and 5 minutes, shown as "2" + separator + "05"; hours are
        // not padded.
        int hours = dispSessionTime / 60;
        int minutes = dispSessionTime % 60;
        String timeSep = Resources.getString("time.separator");
        String zero = "0";
        String minutesString;
        if(minutes < 10)
            minutesString = zero + minutes;
        else
            minutesString = minutes + "";
        return hours + timeSep + minutesString;
    }

    public static int parseMinutes(String val)
        throws Exception
    {
        String timeSep = Resources.getString("time.separator");
        int sepPos = val.indexOf(timeSep);
        NumberFormat f = Resources.getNumberFormat();
        // Stays 0 when the text does not start with a number, so ":30" yields 30.
        int hours = 0;
        try {
	        hours = f.parse(val).intValue();
		} catch (ParseException e) {
			//wouldn't care!
		}
        // With no separator, the single number counts as minutes: "45" returns 45, not 45 hours.
        if(sepPos < 0)
            return hours;
        // For example, "2:05" gives 5 + 60 * 2 = 125. No number after the separator is a parse error.
        Number minutes = f.parse(val, new ParsePosition(sepPos + 1));
        if (minutes == null)
            throw new ParseException(val, sepPos + 1);
        return minutes.intValue() + 60 * hours;
    }

    //double converter
    public static String formatDouble(double val)
    {
        // Grouping and decimal separators come from the locale number format in Resources.
        return Resources.getNumberFormat().format(val);
    }

    public static String formatDouble(double val, int maxFracDigits)
    {
        // The rounded value is formatted, so 2.46 becomes 2.5 before it turns into text.
        return formatDouble(roundDouble(val, maxFracDigits));
    }

    public static double roundDouble(double val, int digits)
    {
        // Scales by 10, rounds and scales back, for example 2.46 gives 24.6, then 25, then 2.5.
        return (double)Math.round(val * 10) / (double)10;
    }

    public static double parseDouble(String val)
    {
    	double d = 0.0;
        NumberFormat f = Resources.getNumberFormat();
        try
        {
            // NumberFormat.parse reads from the start and stops at the first character it cannot
            // use, so "12abc" gives 12.
            d = f.parse(val).doubleValue();
        }
        catch(Exception ex) { }
        return d;
    }

}
