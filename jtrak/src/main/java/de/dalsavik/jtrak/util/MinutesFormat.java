/*
 * Formats a date's millisecond value as elapsed time mm:ss, both zero-padded to two digits;
 * minutes do not wrap into hours, e.g. 3725000 ms gives 62:05.
 */
package de.dalsavik.jtrak.util;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Date;

public class MinutesFormat extends DateFormat {


    public StringBuffer format(Date pDate, StringBuffer pStringBuffer, FieldPosition pFieldPosition) {

	String min = "";
	String sec = "";

	long sekunden = pDate.getTime() / 1000;

	long minuten = sekunden / 60;
	sekunden = sekunden % 60;

	if ( minuten < 10 ) {
	    min = "0" + minuten;
	} else {
	    min = min + minuten;
	}

	if ( sekunden < 10 ) {
	    sec = "0" + sekunden;
	} else {
	    sec = sec + sekunden;
	}
	return new StringBuffer ( min + ":" + sec );
    }

    public Date parse(String pString, ParsePosition pParsePosition) {
	return null;
    }
}
