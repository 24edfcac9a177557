/*
 * Parses the dive logs of one family of dive computers from a raw byte buffer into SmartTecDive
 * objects, either through the inherited parseDives loop or as a single TTCE-style record. A header
 * reader (readHeader or readTTCE) fills the dive's summary fields and sets currentDiveSize, the
 * bound for the profile. readData then decodes the profile, a stream of variable-length records
 * whose leading bits select the record type. It makes two passes: initTrendArrays counts the
 * samples and rewinds to size the arrays, then the decode loop updates running values and copies
 * them into the arrays. Every read advances both the inherited stream position and currentDivePos,
 * and only currentDivePos is checked against currentDiveSize.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartTecDive;
import de.dalsavik.jtrak.util.ByteUtils;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Decodes a dive header followed by a delta-encoded profile, keeping the running sample values in
 * instance fields between calls to the record readers.
 */
public class SmartTecDiveParser extends DiveParser {
    /**
     * Internal record codes returned by readFollowFlag and dispatched in readData and
     * initTrendArrays; they are not the byte values found in the stream.
     */
    private static final int   FLAG_NO_FLAG      =      -1;
    private static final int   FLAG_DELTA_TANK_DEPTH = 0;
    private static final int   FLAG_DELTA_RBT    =      1;
    private static final int   FLAG_DELTA_WATER_TEMP     =      2;
    private static final int   FLAG_LARGE_DELTA_TANK =   3;
    private static final int   FLAG_LARGE_DELTA_DEPTH =   4;
    private static final int   FLAG_LARGE_DELTA_WATER_TEMP=     5;
    private static final int   FLAG_ALARMS_ATT   =      6;
    private static final int   FLAG_TIME_INFO    =      7;
    private static final int   FLAG_ABSOLUTE_DEPTH  =   8;
    private static final int   FLAG_ABSOLUTE_WATER_TEMP    =   9;
    private static final int   FLAG_ABSOLUTE_TANK_1 =      10;
    private static final int   FLAG_ABSOLUTE_TANK_2 =      11;
    private static final int   FLAG_ABSOLUTE_TANK_D =      12;
    private static final int   FLAG_ABSOLUTE_RBT =      13;

    /**
     * Tank identifiers stored in currentTank by the absolute tank records and written into each
     * later sample through getInfoZ.
     */
    private static final byte  TANK_1            =      1;
    private static final byte  TANK_2            =      2;
    private static final byte  TANK_D            =      3;

    private static Logger      logger            =      Logger.getLogger(SmartTecDiveParser.class);
    /**
     * Parallel trend arrays, all of one length fixed by initTrendArrays; index n holds the state
     * of every running value at sample n.
     */
    private int[]              temperature_trend =   null;
    private int[]              depth_trend       =   null;
    private int[]              tank_trend        =   null;
    private byte[]             alarms_att_trend  =   null;
    /**
     * Holds the tank identifier (currentTank) in force at each sample, not alarm bits.
     */
    private byte[]             alarms_att_trend_2=   null;
    private int[]              rbt_trend         =   null;
    /**
     * Running values of the profile decoder: absolute records overwrite them, delta records add to
     * them, and step copies them into the trend arrays.
     */
    private int                iv_temp;
    private int                iv_depth;
    private int                iv_tank;
    private int                iv_rbt;
    private byte               iv_alarms;

    /**
     * Index of the next free slot in the trend arrays; reset to 0 by initTrendArrays and advanced
     * only by step.
     */
    private int                trend_count       =    0;
    /**
     * Tank identifier of the most recent absolute tank record, 0 until one is read.
     */
    private byte               currentTank       =    0;

    /**
     * Private, so instances are created only by executeParse and executeParseTTCE.
     */
    private SmartTecDiveParser(byte[] rawDive, long l, long l2) {
        super(rawDive, l, l2);
    }

    /**
     * Reads the fixed header in field order, adding each field's byte count to currentDivePos
     * right after the read or skip so that the offset stays in step with the stream. Pressure
     * fields are converted with the factor 500/64 = 7.8125 and rounded, so a raw 64 becomes 500
     * and a raw 200 becomes 1562.5, which rounds to 1563.
     */
    protected void readHeader() {
        SmartTecDive logbook = (SmartTecDive)currentDive;
        // uint32 id
        skip(4);
        currentDivePos += 4;
        // uint32 pos_after_dive
        read32();
        currentDivePos += 4;
        // The stored value is used as is as the profile end; readFollowFlag ends decoding once
        // currentDivePos reaches it.
        currentDiveSize = ByteUtils.ByteToU32(digitBuffer);
        logger.debug("dive data size: " + currentDiveSize);
        // uint32 immersion
        read32();
        currentDivePos += 4;
        // immersionOffset is added to every immersion value, here and in readTTCE.
        currentDive.setImmersion(ByteUtils.ByteToU32(digitBuffer) + immersionOffset);
        logger.debug("dive Immersion: " + currentDive.getImmersion());
        // uint16[2] pt3_indiv
        skip(4);
        currentDivePos += 4;
        // uint8 diver_id
        // uint8 warnings
        read8();
        currentDivePos += 1;
        currentDive.setWarnings(digitBuffer[0]);
        // uint8 MBLevel
        read8();
        currentDivePos += 1;
        currentDive.setMBLevel(ByteUtils.ByteToU8(digitBuffer[0]));
        logger.debug("MB-Level: " + currentDive.getMBLevel());
        // uint16 max depth
        read16();
        currentDivePos += 2;
        currentDive.setMaxDepth(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Maximal Depth: " + currentDive.getMaxDepth());
        // uint16 dive time
        read16();
        currentDivePos += 2;
        currentDive.setDiveTime(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Dive Time: " + currentDive.getDiveTime());
        // int16 min temp
        read16();
        currentDivePos += 2;
        currentDive.setMinTemp(ByteUtils.ByteToS16(digitBuffer));
        logger.debug("Minimum Temperature: " + currentDive.getMinTemp());
        // uint16 interval
        read16();
        currentDivePos += 2;
        currentDive.setInterval(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Interval : " + currentDive.getInterval());
        // uint16 o2 mix
        read16();
        currentDivePos += 2;
        currentDive.setO2mixture(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("O2 mixture: " + currentDive.getO2mixture());
        // uint16 quota
        read16();
        currentDivePos += 2;
        // uint16 o2 mix2
        read16();
        currentDivePos += 2;
        currentDive.setO2mixture2(ByteUtils.ByteToU16(digitBuffer));
        // uint16 o2 mixD
        read16();
        currentDivePos += 2;
        currentDive.setO2mixtureD(ByteUtils.ByteToU16(digitBuffer));
        // uint16 tank psi
        read16();
        currentDivePos += 2;
        currentDive.setTankStartPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        logger.debug("Tank Start Presure: " + ByteUtils.ByteToU16(digitBuffer));
        // uint16 tank psi end
        read16();
        currentDivePos += 2;
        currentDive.setTankEndPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        logger.debug("Tank End Presure: " + ByteUtils.ByteToU16(digitBuffer));
        // uint16[2] pt3_serb2
        read16();
        currentDivePos += 2;
        currentDive.setTank2StartPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        read16();
        currentDivePos += 2;
        currentDive.setTank2EndPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        // uint16[2] pt3_serbD
        read16();
        currentDivePos += 2;
        currentDive.setTankDStartPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        read16();
        currentDivePos += 2;
        currentDive.setTankDEndPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        // uint8[2] errck
        skip(1);
        currentDivePos += 1;
        skip(1);
        currentDivePos += 1;
        // uint16 desat
        read16();
        currentDivePos += 2;
        // uint16 tankwarnpress
        read16();
        currentDivePos += 2;
        logbook.setTankWarningPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        logger.debug("Tank warning: " + ByteUtils.ByteToU16(digitBuffer));
        // uint16 trimix
        read16();
        currentDivePos += 2;
        // uint16 RBT_start
        read16();
        currentDivePos += 2;
        // uint16 altiuide_class
        read16();
        currentDivePos += 2;
        currentDive.setAltiuideClass(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Altituide Class: " + currentDive.getAltiuideClass());
        // uint16 spare_ext
        read16();
        currentDivePos += 2;
        // uint16 awake
        read16();
        currentDivePos += 2;
        // uint16 tanksol
        read16();
        currentDivePos += 2;
        // uint16 temp_diveo2mix1
        read16();
        currentDivePos += 2;
        // uint16 temp_diveo2mix1 = 2
        read16();
        currentDivePos += 2;
        // uint16 temp_diveo2mix1 = D
        read16();
        currentDivePos += 2;
        // uint16 temp_tankpress
        read16();
        currentDivePos += 2;
        // uint16 temp_servift = 2
        read16();
        currentDivePos += 2;
        // uint16 temp_servift = D
        read16();
        currentDivePos += 2;
        // uint16 temp_setpoint
        skip(2);
        currentDivePos += 2;
        // uint16 CCR_finalPO2
        read16();
        currentDivePos += 2;
        // uint16 CCR_desatbefor
        read16();
        currentDivePos += 2;
        currentDive.setDesatBefore(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("desat before: " + currentDive.getDesatBefore());
        // uint16 CCR_desatafter
        read16();
        currentDivePos += 2;
        // uint32 MAXCCRO2
        skip(6);
        currentDivePos += 6;
        // uint16 GASTIMING
        read16();
        currentDivePos += 2;
        currentDive.setDiveSettings(ByteUtils.ByteToS16(digitBuffer));
        logger.debug("DiveSettings: " + currentDive.getDiveSettings());
        // skip 40
        skip(40);
        currentDivePos += 40;
        logger.info("pos: " + currentDivePos + " leaved");
    }

    /**
     * Decodes the profile after a header reader has set currentDiveSize. It dispatches one record
     * per loop turn until readFollowFlag reports the end, then stores the trend arrays in the
     * dive. A record that is truncated at the end of the buffer also yields FLAG_NO_FLAG, so
     * decoding simply stops there.
     */
    protected void readData() {
        SmartTecDive logbook = (SmartTecDive)currentDive;

        // Must run first: it allocates the arrays and resets trend_count and iv_rbt, and it leaves
        // the stream where it found it.
        initTrendArrays();
        do {
            switch (readFollowFlag()) {
            case FLAG_NO_FLAG:
                // Writes the final state into the last slot before the arrays are handed over.
                closeTrendArrays();
                // transfer trends
                logbook.setTempTrend_04_Range(temperature_trend);
                logbook.setDepth_2mbar_Range(depth_trend);
                logbook.setAllarmsAttentionsData(alarms_att_trend);
                logbook.setAllarmsAttentionsZ(alarms_att_trend_2);
                logbook.setTank_250mb_res(tank_trend);
                logbook.setRBT_1min_res(rbt_trend);
                return;
            case FLAG_DELTA_TANK_DEPTH:
                readDeltaTankDepth();
                break;
            case FLAG_LARGE_DELTA_DEPTH:
                readLargeDeltaDepth();
                break;
            case FLAG_LARGE_DELTA_TANK:
                readLargeDeltaTank();
                break;
            case FLAG_DELTA_RBT:
                readDeltaRBT();
                break;
            case FLAG_DELTA_WATER_TEMP:
                readDeltaTemp();
                break;
            case FLAG_LARGE_DELTA_WATER_TEMP:
                readLargeDeltaTemp();
                break;
            case FLAG_ALARMS_ATT:
                readAlarmsAtt();
                break;
            case FLAG_TIME_INFO:
                readTimeInfo();
                break;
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
            default:
                break;
            }
        } while (true);
    }

    /**
     * Scans the profile once, without decoding values, to find how many samples the arrays need,
     * and then restores both positions. Each record that carries a depth adds one sample, a time
     * record adds its repeat count, and other records add none. The skip lengths here must equal
     * the read lengths of the matching record readers, or the scan falls out of step with the
     * stream and miscounts.
     */
    private void initTrendArrays() {
        // Both positions are saved so that the second pass in readData starts at the same record.
        int streampos = pos;
        int digitPos = currentDivePos;
        int trendSize = 0;
        int nextFlag = 0;

        // first pass: count trend samples, then rewind
        do {
            int nextFlag1 = readFollowFlag();
            if (nextFlag1 == FLAG_NO_FLAG) {
                break;
            }
            // Reserves one extra slot as soon as any record exists; closeTrendArrays fills that
            // slot with the final state.
            if (trendSize == 0) {
                trendSize++;
            }
            // nextFlag ends up 0 when the last record produced a sample and 1 when it did not.
            // Flag codes with no case here leave it unchanged.
            switch (nextFlag1) {
            case FLAG_DELTA_TANK_DEPTH:
                skip(2);
                currentDivePos += 2;
                trendSize++;
                nextFlag = 0;
                break;
            case FLAG_LARGE_DELTA_DEPTH:
                trendSize++;
                skip(2);
                currentDivePos += 2;
                nextFlag = 0;
                break;
            case FLAG_ABSOLUTE_DEPTH:
                trendSize++;
                skip(4);
                currentDivePos += 4;
                nextFlag = 0;
                break;
            case FLAG_DELTA_RBT:
            case FLAG_DELTA_WATER_TEMP:
                skip(1);
                currentDivePos += 1;
                nextFlag = 1;
                break;
            case FLAG_LARGE_DELTA_TANK:
            case FLAG_LARGE_DELTA_WATER_TEMP:
                skip(2);
                currentDivePos += 2;
                nextFlag = 1;
                break;
            case FLAG_ALARMS_ATT:
                skip(2);
                currentDivePos += 2;
                nextFlag = 1;
                break;
            case FLAG_TIME_INFO:
                // buf[pos + 1] is the repeat count that readTimeInfo passes to step; a count of 0
                // produces no sample, so it is treated like a non-sample record.
                if (ByteUtils.ByteToU8(buf[pos + 1]) == 0) {
                    nextFlag = 1;
                } else {
                    nextFlag = 0;
                }
                // Example: a time record with a count of 5 adds 5 slots, matching the 5 copies
                // that step(5) writes.
                trendSize += ByteUtils.ByteToU8(buf[pos + 1]);
                skip(2);
                currentDivePos += 2;
                break;
            case FLAG_ABSOLUTE_RBT:
                skip(3);
                currentDivePos += 3;
                nextFlag = 1;
                break;
            case FLAG_ABSOLUTE_WATER_TEMP:
            case FLAG_ABSOLUTE_TANK_1:
            case FLAG_ABSOLUTE_TANK_2:
            case FLAG_ABSOLUTE_TANK_D:
                skip(4);
                currentDivePos += 4;
                nextFlag = 1;
                break;
            }
        } while (true);

        // The rewind lets readData decode the same records again from the start.
        pos = streampos;
        currentDivePos = digitPos;

        // When the profile ends on a sample, the extra slot is not needed, because the last step
        // already holds the final state. Example: absolute depth, delta temperature, delta
        // tank/depth gives 1 + 1 + 1 = 3, minus 1, so 2 slots. With the last two records swapped
        // it stays 3, and slot 2 holds the temperature change.
        if (nextFlag == 0 && trendSize > 0) {
            trendSize--;
        }

        temperature_trend = new int[trendSize];
        depth_trend = new int[trendSize];
        alarms_att_trend = new byte[trendSize];
        alarms_att_trend_2 = new byte[trendSize];
        rbt_trend = new int[trendSize];
        tank_trend = new int[trendSize];

        // Starts RBT at 99, so delta RBT records apply to it before any absolute RBT record
        // arrives.
        iv_rbt = 99;
        trend_count = 0;
    }

    /**
     * Reads the alternative header layout used by executeParseTTCE. It fills the same dive fields
     * as readHeader, but in a different field order. It then computes currentDiveSize from the
     * profile size that ends the header.
     */
    protected void readTTCE() {
        int i = 0;
        SmartTecDive logbook = (SmartTecDive)currentDive;
        // uint8 error_flags
        read8();
        currentDivePos += 1;
        // uint8 download_type
        skip(1);
        currentDivePos += 1;

        // Tests the byte last held in digitBuffer after reading error_flags; when it is 0xFF, a
        // length-prefixed start-info block follows and is skipped one byte at a time.
        if (digitBuffer[0] == (byte)0xff) {
            // uint16 len_start_info
            skip(2);
            currentDivePos += 2;
            // StartInfo
            read16();
            currentDivePos += 2;
            // The loop bound is recomputed from digitBuffer on every pass, so the loop relies on
            // skip leaving digitBuffer unchanged.
            for (i = 0; i < ByteUtils.ByteToU16(digitBuffer); i++) {
                skip(1);
                currentDivePos += 1;
            }
        }
        // uint16 profile_index
        // char[6] bluet_id
        skip(8);
        currentDivePos += 8;
        // uint32 first_pos_in_dive_profile
        skip(4);
        currentDivePos += 4;
        // uint32 immersion
        read32();
        currentDivePos += 4;
        currentDive.setImmersion(ByteUtils.ByteToU32(digitBuffer) + immersionOffset);
        logger.debug("dive immersion: " + currentDive.getImmersion());
        // uint32 logbook_index
        skip(4);
        currentDivePos += 4;
        // uint8[6] airt
        skip(6);
        currentDivePos += 6;
        // uint16 pos_for_air
        read16();
        currentDivePos += 2;
        currentDive.setAirTemp(ByteUtils.ByteToU16(digitBuffer));

        // uint8[7] o2mix
        skip(7);
        currentDivePos += 7;
        // uint8 diver_id
        // uint8 warnings
        read8();
        currentDivePos += 1;
        currentDive.setWarnings(digitBuffer[0]);
        // uint8 warningsInd
        skip(1);
        currentDivePos += 1;
        logger.debug("warnings Ind: " + currentDive.getWarnings());
        // uint8 MBLevel
        read8();
        currentDivePos += 1;
        currentDive.setMBLevel(ByteUtils.ByteToU8(digitBuffer[0]));
        logger.debug("MB-Level: " + currentDive.getMBLevel());
        // uint16 max depth
        read16();
        currentDivePos += 2;
        currentDive.setMaxDepth(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Maximal Depth: " + currentDive.getMaxDepth());
        // uint16 dive time
        read16();
        currentDivePos += 2;
        currentDive.setDiveTime(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Dive Time: " + currentDive.getDiveTime());
        // int16 min temp
        read16();
        currentDivePos += 2;
        currentDive.setMinTemp(ByteUtils.ByteToS16(digitBuffer));
        logger.debug("Minimum Temperature: " + currentDive.getMinTemp());
        // uint16 o2 mix
        read16();
        currentDivePos += 2;
        currentDive.setO2mixture(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("O2 mixture: " + currentDive.getO2mixture());
        // uint16 interval
        read16();
        currentDivePos += 2;
        currentDive.setInterval(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Interval : " + currentDive.getInterval());
        // uint16 tank psi
        read16();
        currentDivePos += 2;
        currentDive.setTankStartPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        logger.debug("Tank Start Presure: " + ByteUtils.ByteToU16(digitBuffer));
        // uint16 quota
        read16();
        currentDivePos += 2;
        // uint16 tank pressr end
        read16();
        currentDivePos += 2;
        currentDive.setTankEndPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        logger.debug("Tank End Presure: " + ByteUtils.ByteToU16(digitBuffer));
        // uint16 quote
        read16();
        currentDivePos += 2;
        currentDive.setAltiuideClass(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Altituide Class: " + currentDive.getAltiuideClass());
        // uint16 spare_ext
        read16();
        currentDivePos += 2;
        // uint16 awake
        read16();
        currentDivePos += 2;
        // uint16 tankwarnpress
        read16();
        currentDivePos += 2;
        logbook.setTankWarningPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        logger.debug("Tank warning: " + ByteUtils.ByteToU16(digitBuffer));
        // uint16 serv_press_start
        read16();
        currentDivePos += 2;
        // uint16 serv_press_end
        read16();
        currentDivePos += 2;
        // uint16 desat
        read16();
        currentDivePos += 2;
        currentDive.setDesatBefore(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("desat before: " + currentDive.getDesatBefore());
        // uint16 desatafter
        read16();
        currentDivePos += 2;
        // uint16 tempmintime
        read16();
        currentDivePos += 2;
        // uint32 maxpO2
        skip(6);
        currentDivePos += 6;
        // uint8[6] SettingDive
        read8();
        currentDivePos += 1;
        logger.debug("DiveSetting 0: " + ByteUtils.ByteToU8((digitBuffer[0])));
        read8();
        currentDivePos += 1;
        logger.debug("DiveSetting 1: " + ByteUtils.ByteToU8((digitBuffer[0])));
        read8();
        currentDivePos += 1;
        logger.debug("DiveSetting 3: " + ByteUtils.ByteToU8((digitBuffer[0])));
        read8();
        currentDivePos += 1;
        logger.debug("DiveSetting 4: " + ByteUtils.ByteToU8((digitBuffer[0])));
        // skip 40
        skip(40);
        currentDivePos += 40;
        // uint8 error
        skip(1);
        currentDivePos += 1;
        // uint8[2] warningsS
        skip(2);
        currentDivePos += 2;
        // uint16[2] o2mix2
        read16();
        currentDivePos += 2;
        currentDive.setO2mixture2(ByteUtils.ByteToU16(digitBuffer));
        // uint16 o2mixD
        read16();
        currentDivePos += 2;
        currentDive.setO2mixtureD(ByteUtils.ByteToU16(digitBuffer));
        // uint16[2] Spres1
        read16();
        currentDivePos += 2;
        currentDive.setTank2StartPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        read16();
        currentDivePos += 2;
        currentDive.setTank2EndPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        // uint16[2] SpresD
        read16();
        currentDivePos += 2;
        currentDive.setTankDStartPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        read16();
        currentDivePos += 2;
        currentDive.setTankDEndPressure((int)Math.round(ByteUtils.ByteToU16(digitBuffer) * (500.0D / 64D)));
        // uint16 tempMixS2
        read16();
        currentDivePos += 2;
        // uint16 TempMixSD
        read16();
        currentDivePos += 2;
        // uint16[2] temppres
        read16();
        currentDivePos += 2;
        read16();
        currentDivePos += 2;
        // uint16[2] TE
        read16();
        currentDivePos += 2;
        read16();
        currentDivePos += 2;
        // uint16[2] ScrubbingSO2
        read16();
        currentDivePos += 2;
        read16();
        currentDivePos += 2;
        // uint16[10] padding
        skip(20);
        currentDivePos += 20;
        // uint32 profile_size
        read32();
        currentDivePos += 4;
        // Here the size is relative to the end of the header. Example: a profile_size of 1000 read
        // when currentDivePos is 250 gives an end of 1250, and readFollowFlag stops once
        // currentDivePos reaches 1250.
        currentDiveSize = ByteUtils.ByteToU32(digitBuffer) + currentDivePos;

        logger.debug("profile size " + ByteUtils.ByteToU32(digitBuffer));
        logger.debug("currentDiveSize " + currentDiveSize);
        logger.debug("currentDivePos: " + currentDivePos);
        logger.debug("header read");
    }

    /**
     * Writes the current running values into the last slot of every array, overwriting whatever
     * step put there. It does nothing when the scan found no records and the arrays are empty.
     */
    private void closeTrendArrays() {
        if (depth_trend.length != 0) {
            depth_trend[depth_trend.length - 1] = iv_depth;
            temperature_trend[depth_trend.length - 1] = iv_temp;
            rbt_trend[depth_trend.length - 1] = iv_rbt;
            tank_trend[depth_trend.length - 1] = iv_tank;
            alarms_att_trend[depth_trend.length - 1] = iv_alarms;
            // Fills the tank-identifier array from currentTank, the same way step does.
            alarms_att_trend_2[depth_trend.length - 1] = getInfoZ();

        }
    }

    /**
     * Classifies the record at the current position without consuming any byte: the record reader
     * reads the flag bits together with its payload. The number of leading one bits selects the
     * type; 0xFF is a prefix, and the next byte is classified by its own leading ones. Example:
     * 0xF3 (11110011) is a large delta depth, and 0xFF 0xC5 is an absolute tank 1 record. It
     * returns FLAG_NO_FLAG at the profile end, on an unused code, or when fewer bytes remain than
     * the record needs.
     */
    private int readFollowFlag() {
        int flag = 0;
        // Both limits apply: the physical end of the buffer and the logical end of the dive in
        // currentDiveSize.
        if (available() > 0 && (currentDivePos < currentDiveSize)) {
            byte b1 = buf[pos];
            // a 0xFF prefix means the flag is encoded in the following byte
            if ((b1 & 0xFF) == 0xFF) {
                if ((available() > 1) && ((currentDivePos + 1) < currentDiveSize)) {
                    b1 = buf[pos + 1];
                } else {
                    return FLAG_NO_FLAG;
                }
                // Each available() check requires the record's full length: for example, more than
                // 3 bytes for a 4-byte absolute record, and more than 2 for the 3-byte RBT record.
                if ((b1 & 0xFC) == 0xF8) {
                    return available() > 2 ? FLAG_ABSOLUTE_RBT : FLAG_NO_FLAG;
                }
                if ((b1 & 0xF8) == 0xF0) {
                    return available() > 3 ? FLAG_ABSOLUTE_TANK_D : FLAG_NO_FLAG;
                }
                if ((b1 & 0xF0) == 0xE0) {
                    return available() > 3 ? FLAG_ABSOLUTE_TANK_2 : FLAG_NO_FLAG;
                }
                if ((b1 & 0xE0) == 0xC0) {
                    return available() > 3 ? FLAG_ABSOLUTE_TANK_1 : FLAG_NO_FLAG;
                }
                if ((b1 & 0xC0) == 0x80) {
                    return available() > 3 ? FLAG_ABSOLUTE_WATER_TEMP : FLAG_NO_FLAG;
                }
                if ((b1 & 0x80) == 0x00) {
                    return available() > 3 ? FLAG_ABSOLUTE_DEPTH : FLAG_NO_FLAG;
                }
                return FLAG_NO_FLAG;
            } else if ((b1 & 0xFF) == 0xFE) {
                return available() > 1 ? FLAG_TIME_INFO : FLAG_NO_FLAG;
            } else if ((b1 & 0xFE) == 0xFC) {
                return available() > 1 ? FLAG_ALARMS_ATT : FLAG_NO_FLAG;
            } else if ((b1 & 0xFC) == 0xF8) {
                return available() > 1 ? FLAG_LARGE_DELTA_WATER_TEMP : FLAG_NO_FLAG;
            } else if ((b1 & 0xF8) == 0xF0) {
                return available() > 1 ? FLAG_LARGE_DELTA_DEPTH : FLAG_NO_FLAG;
            } else if ((b1 & 0xF0) == 0xE0) {
                return available() > 1 ? FLAG_LARGE_DELTA_TANK : FLAG_NO_FLAG;
            } else if ((b1 & 0xE0) == 0xC0) {
                // The two one-byte delta records need no length check beyond the available() > 0
                // test above.
                return FLAG_DELTA_WATER_TEMP;
            } else if ((b1 & 0xC0) == 0x80) {
                return FLAG_DELTA_RBT;
            } else if ((b1 & 0x80) == 0x00) {
                return available() > 1 ? FLAG_DELTA_TANK_DEPTH : FLAG_NO_FLAG;
            }
        }
        return FLAG_NO_FLAG;
    }

    /**
     * A two-byte record in which byte 0 holds the 7-bit tank delta below its zero flag bit, and
     * byte 1 holds a signed depth delta. Depth records are the ones that emit a sample.
     */
    private void readDeltaTankDepth() {
        read16();
        currentDivePos += 2;

        // The Java byte is signed, so 0xFE subtracts 2 from the depth.
        iv_depth += digitBuffer[1];
        iv_tank += ByteUtils.ByteToS7(digitBuffer[0]);

        logger.debug("DELTA_TANK_DEPTH: " + iv_tank + ", " + iv_depth + ", pos: " + (currentDivePos - 2));
        // Emits one sample after applying both deltas, matching the one slot that initTrendArrays
        // counted for this record.
        step(1);
    }

    /**
     * Applies a small signed RBT change, decoded by ByteUtils.ByteToS6, from a one-byte record; it
     * emits no sample.
     */
    private void readDeltaRBT() {
        read8();
        currentDivePos += 1;

        // -1 marks RBT as unavailable after an absolute RBT record with bit 0 of its middle byte
        // set; deltas leave that mark unchanged.
        if (iv_rbt != -1) {
            iv_rbt += ByteUtils.ByteToS6(digitBuffer[0]);
        }

        logger.debug("DELTA_RBT: " + iv_rbt);
    }

    /**
     * Adds the delta decoded by ByteUtils.ByteToS5 to the temperature; no sample is emitted, so
     * the change shows in the next sample or in the final slot.
     */
    private void readDeltaTemp() {
        read8();
        currentDivePos += 1;

        iv_temp += ByteUtils.ByteToS5(digitBuffer[0]);

        logger.debug("DELTA_TEMP: " + iv_temp);
    }

    /**
     * Two-byte tank change decoded by ByteUtils.ByteToS12; no sample is emitted.
     */
    private void readLargeDeltaTank() {
        read16();
        currentDivePos += 2;

        iv_tank += ByteUtils.ByteToS12(digitBuffer);

    }

    /**
     * Two-byte depth change decoded by ByteUtils.ByteToS11; like the small depth delta, it emits
     * exactly one sample.
     */
    private void readLargeDeltaDepth() {
        read16();
        currentDivePos += 2;

        iv_depth += ByteUtils.ByteToS11(new byte[] { digitBuffer[0], digitBuffer[1] });
        logger.debug("LARGE_DELTA_DEPTH: " + iv_depth);
        step(1);
    }

    /**
     * Two-byte temperature change decoded by ByteUtils.ByteToS10; no sample is emitted.
     */
    private void readLargeDeltaTemp() {
        read16();
        currentDivePos += 2;

        iv_temp += ByteUtils.ByteToS10(new byte[] { digitBuffer[0], digitBuffer[1] });

        logger.debug("LARGE_DELTA_TEMP: " + iv_temp);
    }

    /**
     * Keeps only the second byte as the alarm state for the following samples; the first byte
     * carries the flag bits.
     */
    private void readAlarmsAtt() {
        logger.debug("ALLARMS_ATT");
        read16();
        currentDivePos += 2;

        iv_alarms = digitBuffer[1];
    }

    /**
     * Repeats the current state for the count in byte 1, so a count of 3 writes three identical
     * samples and a count of 0 writes none.
     */
    private void readTimeInfo() {
        read16();
        currentDivePos += 2;

        short time = ByteUtils.ByteToU8(digitBuffer[1]);
        logger.debug("TIME_INFO: " + time);
        step(time);
    }

    /**
     * Replaces the running depth with a 16-bit value built from the last two of the four bytes,
     * passed with byte 3 first. It emits one sample, as the other depth records do.
     */
    private void readAbsoluteDepth() {
        read32();
        currentDivePos += 4;

        // Bytes 0 and 1 hold the 0xFF prefix and the flag byte, so only bytes 2 and 3 carry the
        // value.
        iv_depth = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });
        logger.debug("ABSOLUTE_DEPTH: " + iv_depth);
        step(1);
    }

    /**
     * Replaces the running temperature the same way as the absolute depth, but emits no sample.
     */
    private void readAbsoluteTemp() {
        read32();
        currentDivePos += 4;
        iv_temp = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });

        logger.debug("ABSOLUTE_TEMP: " + iv_temp);
    }

    /**
     * Replaces the running tank value and switches currentTank, so later samples are tagged with
     * tank 1. The same pattern holds in the tank 2 and tank D readers.
     */
    private void readAbsoluteTank1() {
        read32();
        currentDivePos += 4;

        iv_tank = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });

        logger.info("ABSOLUTE_TANK: " + iv_tank);
        logger.debug("ABS 1: " + iv_tank + " pos: " + trend_count + " com: " + (digitBuffer[1] & 3));

        currentTank = TANK_1;
    }

    private void readAbsoluteTank2() {
        read32();
        currentDivePos += 4;

        iv_tank = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });

        logger.info("ABSOLUTE_TANK: " + iv_tank);
        logger.debug("ABS 2: " + iv_tank + " pos: " + trend_count + " com: " + (digitBuffer[1] & 3));

        currentTank = TANK_2;
    }

    private void readAbsoluteTankD() {
        read32();
        currentDivePos += 4;

        iv_tank = ByteUtils.ByteToS16(new byte[] { digitBuffer[3], digitBuffer[2] });

        logger.info("ABSOLUTE_TANK: " + iv_tank);
        logger.debug("ABS D: " + iv_tank + " pos: " + trend_count + " com: " + (digitBuffer[1] & 3));

        currentTank = TANK_D;
    }

    /**
     * Three-byte record: a set bit 0 in the middle byte marks RBT as unavailable (-1); otherwise
     * the last byte, read as unsigned, becomes the new RBT.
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

    /**
     * The value stored in alarms_att_trend_2 for each sample.
     */
    private byte getInfoZ() {
        return currentTank;
    }

    /**
     * Copies the running values into the next times slots. It stops early once the arrays are
     * full, so a count pass that came out short cannot cause an index overflow.
     */
    private void step(int times) {
        for (int i = 0; i < times; i++) {
            // The length of depth_trend stands for the length of all six arrays, which
            // initTrendArrays makes equal.
            if (trend_count >= depth_trend.length) {
                return;
            }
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
     * Decodes every dive in the buffer through the inherited parseDives loop and returns its
     * result.
     */
    public static Vector executeParse(byte rawIrDaData[], long dive_idx_offset, long immersionOffset) {
        return (new SmartTecDiveParser(rawIrDaData, dive_idx_offset, immersionOffset)).parseDives();
    }

    /**
     * Decodes one dive whose TTCE header starts at the beginning of the buffer, setting up by hand
     * the state that the inherited loop would otherwise prepare.
     */
    public static Dive executeParseTTCE(byte rawIrDaData[], long dive_idx_offset, long immersionOffset) {
        SmartTecDiveParser parser = new SmartTecDiveParser(rawIrDaData, dive_idx_offset, immersionOffset);

        parser.initDive();
        // Offset 0 because the header starts at the first byte; readTTCE and readData compare
        // against this counter.
        parser.currentDivePos = 0;
        parser.immersionOffset = immersionOffset;
        // The time offset is the immersion offset multiplied by 500.
        parser.currentDive.setTimeOffset(parser.immersionOffset
                * 500L);
        // Provisional bound only: readTTCE does not read it, and replaces it with the header's
        // profile end before readData runs.
        parser.currentDiveSize = rawIrDaData.length - 1;

        parser.readTTCE();
        parser.readData();

        return parser.getDive();
    }

    /**
     * Creates the dive object that the header and profile readers fill, and stamps it with the
     * parser's device ID.
     */
    protected void initDive() {
        currentDive = new SmartTecDive((byte) 3);
        currentDive.setDeviceID(DEVICE_ID);
    }

}
