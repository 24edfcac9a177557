/*
 * Decodes a dive computer's binary dive records into SmartZDive objects: a fixed-layout header
 * followed by a stream of variable-length sample records. executeParse hands the buffer to the
 * inherited parseDives. executeParseTTCE builds one dive, reads the alternative header with
 * readTTCE, then reads the samples with readData. readData first pre-scans the sample stream with
 * initTrendArrays to size six parallel trend arrays, then replays the stream: each record updates
 * running values, and depth or time records copy those values into the next array slots through
 * step. Every byte consumed is also added to currentDivePos, which readFollowFlag compares with
 * currentDiveSize to find the end of the dive.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartZDive;
import de.dalsavik.jtrak.util.ByteUtils;

import java.util.Vector;

import org.apache.log4j.Logger;

public class SmartZDiveParser extends DiveParser {
    /**
     * Record kinds returned by readFollowFlag; FLAG_NO_FLAG ends both sample loops. These numbers
     * only select a switch branch and are not the bit patterns in the data.
     */
    private static final int FLAG_NO_FLAG = -1;
    private static final int FLAG_DELTA_TANK_DEPTH = 0;
    private static final int FLAG_DELTA_RBT = 1;
    private static final int FLAG_DELTA_WATER_TEMP = 2;
    private static final int FLAG_LARGE_DELTA_TANK = 3;
    private static final int FLAG_LARGE_DELTA_DEPTH = 4;
    private static final int FLAG_LARGE_DELTA_WATER_TEMP = 5;
    private static final int FLAG_ALARMS_ATT = 6;
    private static final int FLAG_TIME_INFO = 7;
    private static final int FLAG_ABSOLUTE_DEPTH = 8;
    private static final int FLAG_ABSOLUTE_WATER_TEMP = 9;
    private static final int FLAG_ABSOLUTE_TANK_1 = 0xA;
    private static final int FLAG_ABSOLUTE_TANK_2 = 0xB;
    private static final int FLAG_ABSOLUTE_TANK_D = 0xC;
    private static final int FLAG_ABSOLUTE_RBT = 0xD;
    private static final byte TANK_1 = 1;
    private static final byte TANK_2 = 2;
    private static final byte TANK_D = 3;

    private static Logger logger = Logger.getLogger(SmartZDiveParser.class);

    /**
     * Six parallel arrays with one slot per sample, filled at index trend_count by step and
     * closeTrendArrays, then handed to the SmartZDive at the end of readData.
     */
    private int[] temperature_trend = null;
    private int[] depth_trend = null;
    private int[] tank_trend = null;
    private byte[] alarms_att_trend = null;
    private byte[] alarms_att_trend_2 = null;
    private int[] rbt_trend = null;
    /**
     * Running values: absolute records overwrite them and delta records add to them. They persist
     * until changed, so each slot repeats earlier values for fields a record does not touch.
     */
    private int iv_temp;
    private int iv_depth;
    private int iv_tank;
    private int iv_rbt;
    private byte iv_alarms;
    /**
     * Next free slot in the trend arrays; initTrendArrays resets it to 0.
     */
    private int trend_count = 0;
    /**
     * Stays 0 until an absolute tank record is read, then holds 1, 2 or 3 for tank 1, tank 2 or
     * tank D; getInfoZ stores it in alarms_att_trend_2.
     */
    private byte currentTank = 0;

    /**
     * Private, so instances come only from the two static entry points.
     */
    private SmartZDiveParser(byte[] buf, long pos, long offs) {
	super(buf, pos, offs);
    }

    /**
     * Reads the fixed header field by field, 134 bytes in all. Each read or skip is paired with an
     * equal increment of currentDivePos; dropping one would shift where readFollowFlag sees the
     * end of the dive. Here currentDiveSize is taken directly from the length field.
     */
    @Override
    protected void readHeader() {
	SmartZDive sZDive = (SmartZDive) currentDive;

	// skip first 4 byte separator?
	skip(4);
	currentDivePos += 4;

	// 4 byte -> dive length
	read32();
	currentDivePos += 4;
	currentDiveSize = ByteUtils.ByteToU32(digitBuffer);
	logger.debug("dive data size: " + currentDiveSize);

	// 4 byte -> dive number
	read32();
	currentDivePos += 4;
	// The dive number is shifted by immersionOffset, e.g. raw 5 with offset 10 is stored as 15.
	currentDive.setImmersion(ByteUtils.ByteToU32(digitBuffer) + immersionOffset);
	logger.debug("dive Immersion: " + currentDive.getImmersion());

	// 4 byte unknown
	skip(4);
	currentDivePos += 4;

	// 1 byte -> warnings
	read8();
	currentDivePos += 1;
	currentDive.setWarnings(digitBuffer[0]);

	// 1 byte -> MB-level
	read8();
	currentDivePos += 1;
	currentDive.setMBLevel(ByteUtils.ByteToU8(digitBuffer[0]));
	logger.debug("MB-Level: " + currentDive.getMBLevel());

	// 2 byte -> maximal depth
	read16();
	currentDivePos += 2;
	currentDive.setMaxDepth(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("Maximal Depth: " + currentDive.getMaxDepth());

	// 2 byte -> dive time
	read16();
	currentDivePos += 2;
	currentDive.setDiveTime(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("Dive Time: " + currentDive.getDiveTime());

	// 2 byte -> minimum water temperature
	read16();
	currentDivePos += 2;
	// Read as signed, unlike the neighbouring fields, so temperatures below zero keep their sign.
	currentDive.setMinTemp(ByteUtils.ByteToS16(digitBuffer));
	logger.debug("Minimum Temperature: " + currentDive.getMinTemp());

	// 2 byte -> interval
	read16();
	currentDivePos += 2;
	currentDive.setInterval(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("Interval : " + currentDive.getInterval());

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte
	read16();
	currentDivePos += 2;
	currentDive.setO2mixture(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("O2 mixture: " + currentDive.getO2mixture());

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte
	read16();
	currentDivePos += 2;
	// Pressures are the raw unsigned 16-bit value times 7.8125, rounded: raw 32 gives 250, raw 25
	// gives 195.3125 and is stored as 195. The debug line logs the raw value, not the scaled one.
	currentDive.setTankStartPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
	logger.debug("Tank Start Presure: " + ByteUtils.ByteToU16(digitBuffer));

	// 2 byte
	read16();
	currentDivePos += 2;
	currentDive.setTankEndPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
	logger.debug("Tank End Presure: " + ByteUtils.ByteToU16(digitBuffer));

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 1 byte unknown
	skip(1);
	currentDivePos += 1;

	// 1 byte unknown
	skip(1);
	currentDivePos += 1;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte
	read16();
	currentDivePos += 2;
	// Same 7.8125 scaling as the start and end pressures.
	sZDive
		.setTankWarningPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
	logger.debug("Tank warning: " + ByteUtils.ByteToU16(digitBuffer));

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte
	read16();
	currentDivePos += 2;
	currentDive.setAltiuideClass(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("Altituide Class: " + currentDive.getAltiuideClass());

	// 9 * 2 byte unknown
	read16();
	currentDivePos += 2;

	read16();
	currentDivePos += 2;

	read16();
	currentDivePos += 2;

	read16();
	currentDivePos += 2;

	read16();
	currentDivePos += 2;

	read16();
	currentDivePos += 2;

	read16();
	currentDivePos += 2;

	read16();
	currentDivePos += 2;

	read16();
	currentDivePos += 2;

	// 2 byte unknown
	skip(2);
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte
	read16();
	currentDivePos += 2;
	currentDive.setDesatBefore(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("desat before: " + currentDive.getDesatBefore());

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 6 byte unknown
	skip(6);
	currentDivePos += 6;

	// 2 byte
	read16();
	currentDivePos += 2;
	currentDive.setDiveSettings(ByteUtils.ByteToS16(digitBuffer));
	logger.debug("DiveSettings: " + currentDive.getDiveSettings());

	// 40 byte unknown
	skip(40);
	currentDivePos += 40;
	// By here the header has advanced currentDivePos by 134 bytes.
	logger.info("pos: " + currentDivePos + " leaved");
    }

    /**
     * Two passes over the samples: initTrendArrays counts slots and restores the position, then
     * this loop decodes the same records. readFollowFlag only peeks, so each reader consumes its
     * own flag byte as part of its read.
     */
    @Override
    protected void readData() {
	SmartZDive sZDive = (SmartZDive) currentDive;

	initTrendArrays();

	while (true) {
	    int flag = readFollowFlag();
	    if (flag == FLAG_NO_FLAG) {
		// end reached
		break;
	    }

	    switch (flag) {
	    case FLAG_ABSOLUTE_DEPTH:
		readAbsoluteDepth();
		break;
	    case FLAG_ABSOLUTE_WATER_TEMP:
		readAbsoluteTemp();
		break;
	    case FLAG_ABSOLUTE_TANK_1:
		readAbsoluteTank1();
		break;
	    case FLAG_ABSOLUTE_TANK_2:
		readAbsoluteTank2();
		break;
	    case FLAG_ABSOLUTE_TANK_D:
		readAbsoluteTankD();
		break;
	    case FLAG_ABSOLUTE_RBT:
		readAbsoluteRBT();
		break;
	    case FLAG_LARGE_DELTA_DEPTH:
		readLargeDeltaDepth();
		break;
	    case FLAG_LARGE_DELTA_TANK:
		readLargeDeltaTank();
		break;
	    case FLAG_LARGE_DELTA_WATER_TEMP:
		readLargeDeltaTemp();
		break;
	    case FLAG_DELTA_TANK_DEPTH:
		readDeltaTankDepth();
		break;
	    case FLAG_DELTA_RBT:
		readDeltaRBT();
		break;
	    case FLAG_DELTA_WATER_TEMP:
		readDeltaTemp();
		break;
	    case FLAG_ALARMS_ATT:
		readAlarmsAtt();
		break;
	    case FLAG_TIME_INFO:
		readTimeInfo();
		break;
	    }// switch
	}

	// Writes the final running values into the last slot, which captures records that came after
	// the last step.
	closeTrendArrays();

	sZDive.setTempTrend_04_Range(temperature_trend);
	sZDive.setDepth_2mbar_Range(depth_trend);
	sZDive.setAllarmsAttentionsData(alarms_att_trend);
	sZDive.setAllarmsAttentionsZ(alarms_att_trend_2);
	sZDive.setTank_250mb_res(tank_trend);
	sZDive.setRBT_1min_res(rbt_trend);
    }

    /**
     * Dry run of readData's loop: skips each record by the byte count its reader consumes and
     * counts the slots step will fill. The skip sizes must match the readers exactly, or the
     * second pass reads different records and step can run past the arrays.
     */
    private void initTrendArrays() {
	int bakPos = pos;
	int bakCurrentDivePos = currentDivePos;
	int trendentrys = 0;
	int flag;
	boolean lastCrap = true;
	while (true) {
	    flag = readFollowFlag();
	    if (flag == FLAG_NO_FLAG) {
		break;
	    }
	    // The first record reserves one extra slot for closeTrendArrays.
	    if (trendentrys == 0) {
		trendentrys++;
	    }
	    switch (flag) {
	    case FLAG_ABSOLUTE_DEPTH:
		// Each depth-bearing record (absolute depth, large depth delta, tank and depth delta)
		// steps once in readData, so each adds one slot.
		trendentrys++;
		skip(4);
		currentDivePos += 4;
		lastCrap = false;
		break;
	    case FLAG_ABSOLUTE_WATER_TEMP:
		skip(4);
		currentDivePos += 4;
		lastCrap = true;
		break;
	    case FLAG_ABSOLUTE_TANK_1:
		skip(4);
		currentDivePos += 4;
		lastCrap = true;
		break;
	    case FLAG_ABSOLUTE_TANK_2:
		skip(4);
		currentDivePos += 4;
		lastCrap = true;
		break;
	    case FLAG_ABSOLUTE_TANK_D:
		skip(4);
		currentDivePos += 4;
		lastCrap = true;
		break;
	    case FLAG_ABSOLUTE_RBT:
		skip(3);
		currentDivePos += 3;
		lastCrap = true;
		break;
	    case FLAG_LARGE_DELTA_DEPTH:
		trendentrys++;
		skip(2);
		currentDivePos += 2;
		lastCrap = false;
		break;
	    case FLAG_LARGE_DELTA_TANK:
		skip(2);
		currentDivePos += 2;
		lastCrap = true;
		break;
	    case FLAG_LARGE_DELTA_WATER_TEMP:
		skip(2);
		currentDivePos += 2;
		lastCrap = true;
		break;
	    case FLAG_DELTA_TANK_DEPTH:
		trendentrys++;
		skip(2);
		currentDivePos += 2;
		lastCrap = false;
		break;
	    case FLAG_DELTA_RBT:
		skip(1);
		currentDivePos += 1;
		lastCrap = true;
		break;
	    case FLAG_DELTA_WATER_TEMP:
		skip(1);
		currentDivePos += 1;
		lastCrap = true;
		break;
	    case FLAG_ALARMS_ATT:
		skip(2);
		currentDivePos += 2;
		lastCrap = true;
		break;
	    case FLAG_TIME_INFO:
		// A time record adds its count byte; buf[pos + 1] is readable because readFollowFlag
		// required more than one byte available. A zero count steps nothing and counts as a record
		// that does not step.
		if (ByteUtils.ByteToU8(buf[pos + 1]) == 0) {
		    lastCrap = true;
		} else {
		    lastCrap = false;
		}
		trendentrys += ByteUtils.ByteToU8(buf[pos + 1]);
		skip(2);
		currentDivePos += 2;
		break;
	    }
	}
	// Restores both cursors so readData decodes from the first sample again.
	pos = bakPos;
	currentDivePos = bakCurrentDivePos;

	// lastCrap is false when the final record stepped, and closeTrendArrays would then only
	// rewrite that record's slot, so the reserved slot is dropped. Example: a lone absolute depth
	// record counts 1+1=2, reduced to 1; depth then absolute temperature counts 2, kept, and slot
	// 1 gets the new temperature.
	if (lastCrap != true && trendentrys > 0) {
	    trendentrys--;
	}

	temperature_trend = new int[trendentrys];
	depth_trend = new int[trendentrys];
	alarms_att_trend = new byte[trendentrys];
	alarms_att_trend_2 = new byte[trendentrys];
	rbt_trend = new int[trendentrys];
	tank_trend = new int[trendentrys];
	// Only iv_rbt and trend_count are reset here; RBT reads as 99 until an absolute RBT record
	// arrives.
	iv_rbt = 99;
	trend_count = 0;
    }

    /**
     * Alternative header layout used by executeParseTTCE; as in readHeader, each read is paired
     * with a currentDivePos increment. It adds second and third tank mixes and pressures, and
     * derives currentDiveSize from the sample length plus the header bytes consumed.
     */
    protected void readTTCE() {
	SmartZDive sZDive = (SmartZDive) currentDive;

	// 1 Byte unknown
	read8();
	currentDivePos += 1;

	// 1 Byte unknown
	skip(1);
	currentDivePos += 1;

	// optional length-prefixed block, skipped
	if (digitBuffer[0] == -1) {
	    // 2 Byte unknown
	    skip(2);
	    currentDivePos += 2;

	    // block length
	    read16();
	    currentDivePos += 2;
	    // Runs when the tested byte is 0xff, i.e. -1 as a signed byte; the block is skipped one
	    // byte at a time, as many times as the unsigned 16-bit length just read.
	    for (int i = 0; i < ByteUtils.ByteToU16(digitBuffer); i++) {
		skip(1);
		currentDivePos += 1;
	    }
	}

	// 8 Byte unknown
	skip(8);
	currentDivePos += 8;

	// 4 byte unknown
	skip(4);
	currentDivePos += 4;

	// 4 byte -> dive number
	read32();
	currentDivePos += 4;
	currentDive.setImmersion(ByteUtils.ByteToU32(digitBuffer) + immersionOffset);
	logger.debug("dive immersion: " + currentDive.getImmersion());

	// 4 Byte
	skip(4);
	currentDivePos += 4;

	// 6 byte unknown
	skip(6);
	currentDivePos += 6;

	// 2 byte
	read16();
	currentDivePos += 2;
	sZDive.setAirTemp(ByteUtils.ByteToU16(digitBuffer));

	// 7 byte unknown
	skip(7);
	currentDivePos += 7;

	// 1 byte -> warnings
	read8();
	currentDivePos += 1;
	currentDive.setWarnings(digitBuffer[0]);

	// 1 byte unknown
	skip(1);
	currentDivePos += 1;
	logger.debug("warnings Ind: " + currentDive.getWarnings());

	// 1 byte -> MB-level
	read8();
	currentDivePos += 1;
	currentDive.setMBLevel(ByteUtils.ByteToU8(digitBuffer[0]));
	logger.debug("MB-Level: " + currentDive.getMBLevel());

	// 2 byte -> maximal depth
	read16();
	currentDivePos += 2;
	currentDive.setMaxDepth(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("Maximal Depth: " + currentDive.getMaxDepth());

	// 2 byte -> dive time
	read16();
	currentDivePos += 2;
	currentDive.setDiveTime(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("Dive Time: " + currentDive.getDiveTime());

	// 2 byte -> minimum water temperature
	read16();
	currentDivePos += 2;
	currentDive.setMinTemp(ByteUtils.ByteToS16(digitBuffer));
	logger.debug("Minimum Temperature: " + currentDive.getMinTemp());

	// 2 byte -> O2 tank Mix
	read16();
	currentDivePos += 2;
	currentDive.setO2mixture(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("O2 mixture: " + currentDive.getO2mixture());

	// 2 byte -> surface interval time
	read16();
	currentDivePos += 2;
	currentDive.setInterval(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("Interval : " + currentDive.getInterval());

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte
	read16();
	currentDivePos += 2;
	currentDive.setTankStartPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
	logger.debug("Tank Start Presure: " + ByteUtils.ByteToU16(digitBuffer));

	// 2 byte
	read16();
	currentDivePos += 2;
	currentDive.setTankEndPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
	logger.debug("Tank End Presure: " + ByteUtils.ByteToU16(digitBuffer));

	// 2 byte -> altitude class
	read16();
	currentDivePos += 2;
	currentDive.setAltiuideClass(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("Altituide Class: " + currentDive.getAltiuideClass());

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte
	read16();
	currentDivePos += 2;
	sZDive.setTankWarningPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
	logger.debug("Tank warning: " + ByteUtils.ByteToU16(digitBuffer));

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte
	read16();
	currentDivePos += 2;
	currentDive.setDesatBefore(ByteUtils.ByteToU16(digitBuffer));
	logger.debug("desat before: " + currentDive.getDesatBefore());

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 6 byte unknown
	skip(6);
	currentDivePos += 6;

	// 1 byte -> Dive Settings 0
	read8();
	currentDivePos += 1;
	// In this layout the dive setting bytes are only logged and not stored on the dive.
	logger.debug("DiveSetting 0: " + ByteUtils.ByteToU8(digitBuffer[0]));

	// 1 byte -> Dive Settings 1
	read8();
	currentDivePos += 1;
	logger.debug("DiveSetting 1: " + ByteUtils.ByteToU8(digitBuffer[0]));

	// 1 byte -> Dive Settings 3
	read8();
	currentDivePos += 1;
	logger.debug("DiveSetting 3: " + ByteUtils.ByteToU8(digitBuffer[0]));

	// 1 byte unknown
	read8();
	currentDivePos += 1;
	logger.debug("DiveSetting 4: " + ByteUtils.ByteToU8(digitBuffer[0]));

	// 40 byte unknown
	skip(40);
	currentDivePos += 40;

	// 1 byte unknown
	skip(1);
	currentDivePos += 1;

	// 2 byte unknown
	skip(2);
	currentDivePos += 2;

	// 2 byte second oxygen mix tank
	read16();
	currentDivePos += 2;
	// Fields from here to the eight unknown words exist only in this layout; the pressures use the
	// same 7.8125 scaling.
	sZDive.setO2mixture2(ByteUtils.ByteToU16(digitBuffer));

	// 2 byte third oxygen mix tank
	read16();
	currentDivePos += 2;
	sZDive.setO2mixtureD(ByteUtils.ByteToU16(digitBuffer));

	// 2 byte second tank start pressure
	read16();
	currentDivePos += 2;
	sZDive.setTank2StartPressure((int) Math
		.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));

	// 2 byte second tank end pressure
	read16();
	currentDivePos += 2;
	sZDive.setTank2EndPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));

	// 2 byte third tank start pressure
	read16();
	currentDivePos += 2;
	sZDive
		.setTankDStartPressure((int) Math
			.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));

	// 2 byte third tank end pressure
	read16();
	currentDivePos += 2;
	sZDive.setTankDEndPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 2 byte unknown
	read16();
	currentDivePos += 2;

	// 20 byte unknown
	skip(10 * 2);
	currentDivePos += 20;

	// 4 byte sample data size
	read32();
	currentDivePos += 4;
	// Converts a length into an end position: a sample length of 1000 read when currentDivePos is
	// 200 sets the end at 1200.
	currentDiveSize = ByteUtils.ByteToU32(digitBuffer) + currentDivePos;
	logger.debug("profile size " + ByteUtils.ByteToU32(digitBuffer));
	logger.debug("currentDiveSize " + currentDiveSize);
	logger.debug("currentDivePos: " + currentDivePos);

	logger.debug("header read");
    }

    /**
     * Skipped when no slot was counted, since an empty array has no last index; otherwise
     * overwrites the last slot with the final state.
     */
    private void closeTrendArrays() {
	if (depth_trend.length != 0) {
	    depth_trend[depth_trend.length - 1] = iv_depth;
	    temperature_trend[depth_trend.length - 1] = iv_temp;
	    rbt_trend[depth_trend.length - 1] = iv_rbt;
	    tank_trend[depth_trend.length - 1] = iv_tank;
	    alarms_att_trend[depth_trend.length - 1] = iv_alarms;
	    alarms_att_trend_2[depth_trend.length - 1] = getInfoZ();
	}
    }

    /**
     * Peeks at buf[pos] without advancing and classifies the record by its leading one-bits.
     * Longer prefixes are tested first, since each shorter mask also matches them. It returns
     * FLAG_NO_FLAG at the end of the buffer, at currentDiveSize, when a record would run past the
     * available bytes, or for an unmatched code.
     */
    private int readFollowFlag() {
	if (available() <= 0 || currentDivePos >= currentDiveSize) {
	    return FLAG_NO_FLAG;
	}

	byte flag = buf[pos];
	// 0xff starts an absolute record whose second byte selects the field: 111110xx RBT (3 bytes),
	// 11110xxx tank D, 1110xxxx tank 2, 110xxxxx tank 1, 10xxxxxx water temperature, 0xxxxxxx
	// depth (4 bytes each). Second bytes 0xfc to 0xff match none and end the stream.
	if (flag == (byte) 0xff) {
	    // read 2 byte
	    if ((available() <= 1) || (currentDivePos + 1) >= currentDiveSize) {
		return FLAG_NO_FLAG;
	    }
	    byte follf = buf[pos + 1];

	    if ((follf & (byte) 0xfc) == (byte) 0xf8) {
		// RBT records need more than 2 bytes available, the other absolute records more than 3.
		if (available() <= 2) {
		    return FLAG_NO_FLAG;
		}
		return FLAG_ABSOLUTE_RBT;
	    }

	    if ((follf & (byte) 0xf8) == (byte) 0xf0) {
		if (available() <= 3) {
		    return FLAG_NO_FLAG;
		}
		return FLAG_ABSOLUTE_TANK_D;
	    }

	    if ((follf & (byte) 0xf0) == (byte) 0xe0) {
		if (available() <= 3) {
		    return FLAG_NO_FLAG;
		}
		return FLAG_ABSOLUTE_TANK_2;
	    }

	    if ((follf & (byte) 0xe0) == (byte) 0xc0) {
		if (available() <= 3) {
		    return FLAG_NO_FLAG;
		}
		return FLAG_ABSOLUTE_TANK_1;
	    }

	    if ((follf & (byte) 0xc0) == (byte) 0x80) {
		if (available() <= 3) {
		    return FLAG_NO_FLAG;
		}
		return FLAG_ABSOLUTE_WATER_TEMP;
	    }

	    if ((follf & (byte) 0x80) == (byte) 0x00) {
		if (available() <= 3) {
		    return FLAG_NO_FLAG;
		}
		return FLAG_ABSOLUTE_DEPTH;
	    }
	    return FLAG_NO_FLAG;
	}

	// Single-byte codes: 0xfe time, 0xfc-0xfd alarms, 0xf8-0xfb large temperature delta, 0xf0-0xf7
	// large depth delta, 0xe0-0xef large tank delta, 0xc0-0xdf temperature delta, 0x80-0xbf RBT
	// delta, 0x00-0x7f tank and depth delta. 0xff was taken above, so only 0xfe reaches this
	// branch; both sides sign-extend alike, so the byte masks compare correctly.
	if ((flag & (byte) 0xfe) == (byte) 0xfe) {
	    if (available() <= 1) {
		return FLAG_NO_FLAG;
	    }
	    return FLAG_TIME_INFO;
	}

	if ((flag & (byte) 0xfc) == (byte) 0xfc) {
	    if (available() <= 1) {
		return FLAG_NO_FLAG;
	    }
	    return FLAG_ALARMS_ATT;
	}

	if ((flag & (byte) 0xf8) == (byte) 0xf8) {
	    if (available() <= 1) {
		return FLAG_NO_FLAG;
	    }
	    return FLAG_LARGE_DELTA_WATER_TEMP;
	}

	if ((flag & (byte) 0xf0) == (byte) 0xf0) {
	    if (available() <= 1) {
		return FLAG_NO_FLAG;
	    }
	    return FLAG_LARGE_DELTA_DEPTH;
	}

	if ((flag & (byte) 0xe0) == (byte) 0xe0) {
	    if (available() <= 1) {
		return FLAG_NO_FLAG;
	    }
	    return FLAG_LARGE_DELTA_TANK;
	}

	// One-byte records need no check beyond the first byte.
	if ((flag & (byte) 0xc0) == (byte) 0xc0) {
	    return FLAG_DELTA_WATER_TEMP;
	}

	if ((flag & (byte) 0x80) == (byte) 0x80) {
	    return FLAG_DELTA_RBT;
	}

	if ((flag & (byte) 0x80) == 0x00) {
	    if (available() <= 1) {
		return FLAG_NO_FLAG;
	    }
	    return FLAG_DELTA_TANK_DEPTH;
	}

	return FLAG_NO_FLAG;
    }

    /**
     * Two bytes: the flag byte, top bit clear, goes to ByteToS7 for the tank delta, and the second
     * byte is a signed depth delta added directly, e.g. 0xfe adds -2. Steps one slot.
     */
    private void readDeltaTankDepth() {
	read16();
	currentDivePos += 2;

	iv_depth += digitBuffer[1];

	iv_tank += ByteUtils.ByteToS7(digitBuffer[0]);

	logger.debug("DELTA_TANK_DEPTH: " + iv_tank + ", " + iv_depth + ", pos: "
		+ (currentDivePos - 2));
	step(1);
    }

    /**
     * One byte: the 10xxxxxx flag is passed whole to ByteToS6. While iv_rbt is -1 from an absolute
     * RBT record, deltas are ignored until the next absolute value.
     */
    private void readDeltaRBT() {
	read8();
	currentDivePos += 1;

	if (iv_rbt != -1) {
	    iv_rbt += ByteUtils.ByteToS6(digitBuffer[0]);
	}

	logger.debug("DELTA_RBT: " + iv_rbt);
    }

    /**
     * The 110xxxxx flag goes to ByteToS5; no slot is written, so the change shows in the next
     * depth or time slot.
     */
    private void readDeltaTemp() {
	read8();
	currentDivePos += 1;

	iv_temp += ByteUtils.ByteToS5(digitBuffer[0]);

	logger.debug("DELTA_TEMP: " + iv_temp);
    }

    /**
     * Flag 1110xxxx plus the next byte go to ByteToS12; the change does not step and appears in
     * the next depth or time slot.
     */
    private void readLargeDeltaTank() {
	read16();
	currentDivePos += 2;

	iv_tank += ByteUtils.ByteToS12(digitBuffer);
    }

    /**
     * Flag 11110xxx plus the next byte go to ByteToS11, and the record steps one slot.
     */
    private void readLargeDeltaDepth() {
	read16();
	currentDivePos += 2;

	iv_depth += ByteUtils.ByteToS11(new byte[] { digitBuffer[0], digitBuffer[1] });

	logger.debug("LARGE_DELTA_DEPTH: " + iv_depth);
	step(1);
    }

    /**
     * Flag 111110xx plus the next byte go to ByteToS10; no slot is written.
     */
    private void readLargeDeltaTemp() {
	read16();
	currentDivePos += 2;

	iv_temp += ByteUtils.ByteToS10(new byte[] { digitBuffer[0], digitBuffer[1] });

	logger.debug("LARGE_DELTA_TEMP: " + iv_temp);
    }

    /**
     * Only the second byte is kept, and it persists in every later slot until the next alarms
     * record.
     */
    private void readAlarmsAtt() {
	logger.debug("ALLARMS_ATT");
	read16();
	currentDivePos += 2;

	iv_alarms = digitBuffer[1];
    }

    /**
     * The second byte is an unsigned repeat count: step copies the current values into that many
     * slots, and 0 writes none.
     */
    private void readTimeInfo() {
	read16();
	currentDivePos += 2;

	short i = ByteUtils.ByteToU8(digitBuffer[1]);
	logger.debug("TIME_INFO: " + i);
	step(i);
    }

    /**
     * Four bytes: 0xff, selector, then a value from the last two bytes passed to ByteToS16 in
     * reversed order. It overwrites rather than adds, discarding accumulated deltas, and steps one
     * slot.
     */
    private void readAbsoluteDepth() {
	read32();
	currentDivePos += 4;

	iv_depth = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });

	logger.debug("ABSOLUTE_DEPTH: " + iv_depth);
	step(1);
    }

    /**
     * Same layout as absolute depth, but no slot is written.
     */
    private void readAbsoluteTemp() {
	read32();
	currentDivePos += 4;

	iv_temp = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });

	logger.debug("ABSOLUTE_TEMP: " + iv_temp);
    }

    /**
     * Besides replacing the tank value, it sets currentTank so later slots record that tank 1 was
     * the last tank record.
     */
    private void readAbsoluteTank1() {
	read32();
	currentDivePos += 4;

	iv_tank = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });
	logger.info("ABSOLUTE_TANK: " + iv_tank);

	currentTank = 1;
    }

    /**
     * As for tank 1, but marks tank 2.
     */
    private void readAbsoluteTank2() {
	read32();
	currentDivePos += 4;

	iv_tank = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });

	logger.info("ABSOLUTE_TANK: " + iv_tank);

	currentTank = 2;
    }

    /**
     * As for tank 1, but marks tank D.
     */
    private void readAbsoluteTankD() {
	read32();
	currentDivePos += 4;

	iv_tank = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });

	logger.info("ABSOLUTE_TANK: " + iv_tank);

	currentTank = 3;
    }

    /**
     * Three bytes: 0xff, selector, value. When ByteUtils.getBit reports bit 0 of the selector set,
     * RBT becomes -1 and later RBT deltas are ignored; otherwise the third byte is the unsigned
     * value.
     */
    private void readAbsoluteRBT() {
	read24();
	currentDivePos += 3;

	if (ByteUtils.getBit(digitBuffer[1], 0)) {
	    iv_rbt = -1;
	} else {
	    iv_rbt = ByteUtils.ByteToU8(digitBuffer[2]);
	}

	logger.debug("ABSOLUTE_RBT: " + iv_rbt);
    }

    private byte getInfoZ() {
	return currentTank;
    }

    /**
     * Appends count copies of the current running values. It relies on initTrendArrays having
     * counted the same steps; more would run past the end of the arrays.
     */
    private void step(int count) {
	for (int i = 0; i < count; i++) {
	    depth_trend[trend_count] = iv_depth;
	    temperature_trend[trend_count] = iv_temp;
	    rbt_trend[trend_count] = iv_rbt;
	    tank_trend[trend_count] = iv_tank;
	    alarms_att_trend[trend_count] = iv_alarms;
	    alarms_att_trend_2[trend_count] = getInfoZ();
	    trend_count++;
	}
    }

    /**
     * Passes startpos and length to the constructor and returns whatever the inherited parseDives
     * collects.
     */
    public static Vector executeParse(byte[] buffer, long startpos, long length) {
	SmartZDiveParser dp = new SmartZDiveParser(buffer, startpos, length);
	return dp.parseDives();
    }

    /**
     * Parses a single dive in the alternative layout. The time offset is immersionO times 500,
     * e.g. 4 gives 2000, and readTTCE adds immersionO to the dive number. The currentDiveSize set
     * here is replaced at the end of readTTCE.
     */
    public static Dive executeParseTTCE(byte[] buffer, long startpos, long immersionO) {
	SmartZDiveParser dp = new SmartZDiveParser(buffer, startpos, immersionO);
	dp.initDive();
	dp.currentDivePos = 0;
	dp.immersionOffset = immersionO;
	dp.currentDive.setTimeOffset(dp.immersionOffset * (long) 500);
	dp.currentDiveSize = buffer.length - 1;
	dp.readTTCE();
	dp.readData();
	return dp.getDive();
    }

    /**
     * Each dive is a SmartZDive built with (byte) 3 and tagged with the inherited DEVICE_ID.
     */
    @Override
    protected void initDive() {
	currentDive = new SmartZDive((byte) 3);
	currentDive.setDeviceID(DEVICE_ID);
    }
}
