/*
 * Decodes one dive computer's dive records from a raw byte buffer into SmartComDive objects.
 * readHeader reads fixed-width header fields in a fixed order. readData decodes a variable-length
 * profile of flag-tagged entries into five parallel per-sample trend arrays. Profile decoding
 * takes two passes: initTrendArrays walks all entries without storing them to size the arrays,
 * then restores the read position, and the main loop dispatches each entry on the flag that
 * readFollowFlag peeks at. Entries carrying depth or time information complete samples and advance
 * trend_count, while other entries overwrite only their own channel in the pending slot; the
 * last*Pos fields record where each channel was last written, so deltas have a base to add to.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.util.ByteUtils;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Keeps all profile-decoding state in instance fields, so one instance decodes one profile at a
 * time, and initTrendArrays resets that state at the start of every readData.
 */
public class SmartComDiveParser extends DiveParser
{

    /**
     * Returned by readFollowFlag when the data or the dive size is exhausted, or when an entry
     * cannot be read in full; it ends both the counting pass and the decoding pass.
     */
    private static final int FLAG_NO_FLAG = -1;

    /**
     * These are internal codes, not byte values; readFollowFlag maps bit prefixes of the next one
     * or two bytes onto them.
     */
    private static final int FLAG_DELTA_TANK_DEPTH = 0;
    private static final int FLAG_DELTA_RBT = 1;
    private static final int FLAG_DELTA_WATER_TEMP = 2;
    private static final int FLAG_LARGE_DELTA_TANK = 3;
    private static final int FLAG_LARGE_DELTA_DEPTH = 4;
    private static final int FLAG_LARGE_DELTA_WATER_TEMP = 5;
    private static final int FLAG_ALARMS_ATT = 6;
    private static final int FLAG_TIME_INFO = 7;
    private static final int FLAG_ABSOLUTE_DEPTH = 8;
    private static final int FLAG_ABSOLUTE_TANK = 9;
    private static final int FLAG_ABSOLUTE_WATER_TEMP = 10;
    private static final int FLAG_ABSOLUTE_RBT = 11;

    /**
     * Parallel arrays indexed by sample number; trend_count is the slot being filled, and entries
     * that don't complete a sample write into that pending slot.
     */
    private int[] temperature_trend = null;
    private int[] depth_trend = null;
    private int[] tank_trend = null;
    private byte[] alarms_att_trend = null;
    private int[] rbt_trend = null;
    private int trend_count = 0;

    /**
     * Index where each channel was last written; a delta is added to the value at this index, and
     * a completed sample copies unchanged channels from here.
     */
    private int lastTempPos;
    private int lastTankPos;
    private int lastRBTPos;
    private int lastDepthPos;
    private int lastAllarmsPos;


    static Logger logger = Logger.getLogger(SmartComDiveParser.class);

    public SmartComDiveParser(final byte[] data, final long currentDiveOffset, final long immersionOffset)
    {
        super(data, currentDiveOffset, immersionOffset);
    }

    /**
     * Advances currentDivePos by the width of every read and skip, 100 bytes in all, so that
     * readFollowFlag's bound check against currentDiveSize sees the header as consumed; each read
     * overwrites digitBuffer, so a field must be taken before the next read.
     */
    protected void readHeader()
    {
        SmartComDive d = (SmartComDive)currentDive;

        skip(4); currentDivePos += 4;
        read32(); currentDivePos += 4;
        // This becomes the bound that readFollowFlag compares currentDivePos against, and it ends
        // the profile.
        currentDiveSize = ByteUtils.ByteToU32(digitBuffer);
        logger.debug("dive data size: " + currentDiveSize);
        read32(); currentDivePos += 4;
        // The stored immersion is the raw 32-bit value plus immersionOffset.
        d.setImmersion(ByteUtils.ByteToU32(digitBuffer) + immersionOffset);
        logger.debug("dive Immersion: " + d.getImmersion());
        skip(4);currentDivePos += 4;
        read8();   currentDivePos++;
        d.setWarnings(digitBuffer[0]);
        read8();         currentDivePos++;
        d.setMBLevel(ByteUtils.ByteToU8(digitBuffer[0]));
        logger.debug("MB-Level: " + d.getMBLevel());
        read16();      currentDivePos += 2;
        d.setMaxDepth(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Maximal Depth: " + d.getMaxDepth());
        read16();      currentDivePos += 2;
        d.setDiveTime(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Dive Time: " + d.getDiveTime());
        read16();          currentDivePos += 2;
        // Minimum temperature is read as signed, unlike most other header fields.
        d.setMinTemp(ByteUtils.ByteToS16(digitBuffer));
        logger.debug("Minimum Temperature: " + d.getMinTemp());
        read16();       currentDivePos += 2;
        d.setO2mixture(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("O2 mixture: " + d.getO2mixture());
        read16();       currentDivePos += 2;
        d.setInterval(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Interval : " + d.getInterval());
        // The first of these two reads is discarded; only the second is stored as the start
        // pressure.
        read16() ;currentDivePos += 2;
        read16() ;currentDivePos += 2;
        // Raw pressure is scaled by 7.8125 and rounded: raw 128 gives 1000, raw 100 gives 781.25,
        // which rounds to 781.
        d.setTankStartPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
        // The log shows the unscaled raw value, not the stored one.
        logger.debug("Tank Start Presure: " + ByteUtils.ByteToU16(digitBuffer));
        read16() ;currentDivePos += 2;
        d.setTankEndPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
        logger.debug("Tank End Presure: " + ByteUtils.ByteToU16(digitBuffer));
        read16() ;currentDivePos += 2;
        read16() ;currentDivePos += 2;
        d.setTankWarningPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
        logger.debug("Tank warning: " + ByteUtils.ByteToU16(digitBuffer));
        // The first two of these three reads are discarded, and the third is the altitude class.
        read16() ;currentDivePos += 2;
        read16() ;currentDivePos += 2;
        read16() ;currentDivePos += 2;
        d.setAltiuideClass(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("Altituide Class: " + d.getAltiuideClass());
        read16() ;currentDivePos += 2;
        read16() ;currentDivePos += 2;
        read16() ;currentDivePos += 2;
        d.setDesatBefore(ByteUtils.ByteToU16(digitBuffer));
        logger.debug("desat before: " + d.getDesatBefore());
        read16() ;currentDivePos += 2;
        skip(6);currentDivePos += 6;
        read16();  currentDivePos += 2;
        d.setDiveSettings(ByteUtils.ByteToS16(digitBuffer));
        logger.debug("DiveSettings: " + d.getDiveSettings());
        // Skips the remaining header bytes so that the profile starts at the next flag byte.
        skip(40);currentDivePos += 40;
    }

    protected void readData()
    {
        SmartComDive d = (SmartComDive) currentDive;
        int i = 0;
        // Must run before the loop: it sizes and zeroes the arrays and resets the positions, and
        // it leaves pos where the profile starts.
        initTrendArrays();

        int follow = FLAG_NO_FLAG;

        // parse compline profile
        while ((follow = readFollowFlag()) != FLAG_NO_FLAG)
        {

            // readFollowFlag only peeks, so each handler consumes its whole entry, flag bytes
            // included.
            switch (follow)
            {
                case FLAG_DELTA_TANK_DEPTH:
                    readDeltaTankDepth();
                    break;
                case FLAG_DELTA_RBT:
                    readDeltaRBT();
                    break;
                case FLAG_DELTA_WATER_TEMP:
                    readDeltaTemp();
                    break;
                case FLAG_LARGE_DELTA_TANK:
                    readLargeDeltaTank();
                    break;
                case FLAG_LARGE_DELTA_DEPTH:
                    readLargeDeltaDepth();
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
                case FLAG_ABSOLUTE_TANK:
                    readAbsoluteTank();
                    break;
                case FLAG_ABSOLUTE_WATER_TEMP:
                    readAbsoluteTemp();
                    break;
                case FLAG_ABSOLUTE_RBT:
                    readAbsoluteRBT();
                    break;
            }
        }

        // Fills the final slot before the arrays are handed over, because trailing non-sample
        // entries may leave it without depth or other channels.
        closeTrendArrays();

        d.setTempTrend_04_Range(temperature_trend);
        d.setDepth_2mbar_Range(depth_trend);
        d.setAllarmsAttentionsData(alarms_att_trend);
        d.setTank_250mb_res(tank_trend);
        d.setRBT_1min_res(rbt_trend);

    }

    /**
     * Counts slots exactly as the handlers fill them: one extra slot once any entry exists, one
     * per depth entry, and the repeat count of each time entry.
     */
    private void initTrendArrays()
    {
        // Read through the profile data to get arraylength initialized
        int p = pos;
        // pos, saved on the line above, and currentDivePos are both restored after counting, so
        // the decoding pass rereads the same entries.
        int lp = currentDivePos;
        int i = 0;
        int sameDepth = 0;
        // True when the last entry only wrote into the pending slot, meaning that slot must stay
        // in the arrays.
        boolean forth = false;
        int follow;

        while ((follow = readFollowFlag()) != FLAG_NO_FLAG)
        {
            // The first entry reserves the pending slot that non-sample entries write into before
            // any sample has been completed.
            if (i == 0) i++;
            switch (follow)
            {
                case FLAG_DELTA_TANK_DEPTH:
                    // Each skip width must match the bytes the matching handler reads, or counting
                    // and decoding would step through different entries.
                    skip(2); currentDivePos += 2;
                    i++; forth = false;
                    break;
                case FLAG_DELTA_RBT:
                    skip(1); currentDivePos += 1;
                    forth = true;
                    break;
                case FLAG_DELTA_WATER_TEMP:
                    skip(1); currentDivePos += 1;
                    forth = true;
                    break;
                case FLAG_LARGE_DELTA_TANK:
                    skip(2); currentDivePos += 2;
                    forth = true;
                    break;
                case FLAG_LARGE_DELTA_DEPTH:
                    i++;
                    skip(2); currentDivePos += 2;
                    forth = false;
                    break;
                case FLAG_LARGE_DELTA_WATER_TEMP:
                    skip(2); currentDivePos += 2;
                    forth = true;
                    break;
                case FLAG_ALARMS_ATT:
                    skip(2); currentDivePos += 2;
                    forth = true;
                    break;
                case FLAG_TIME_INFO:
                    // Peeks at the repeat count in the byte after the flag, before the skip moves
                    // past it.
                    int repeats = ByteUtils.ByteToU8(buf[pos + 1]);
                    i += repeats;
                    skip(2); currentDivePos += 2;
                    // A zero repeat count adds no slot and leaves forth as it was.
                    if (repeats > 0) forth = false;
                    break;
                case FLAG_ABSOLUTE_DEPTH:
                    i++;
                    skip(4); currentDivePos += 4;
                    forth = false;
                    break;
                case FLAG_ABSOLUTE_TANK:
                    skip(4); currentDivePos += 4;
                    forth = true;
                    break;
                case FLAG_ABSOLUTE_WATER_TEMP:
                    skip(4); currentDivePos += 4;
                    forth = true;
                    break;
                case FLAG_ABSOLUTE_RBT:
                    skip(3); currentDivePos += 3;
                    forth = true;
                    break;
            }
        }
        pos = p;
        currentDivePos = lp;

        logger.debug("init with: " + i);
        // drop one slot when the profile ends on a sample-creating flag
        if (!forth && i > 0) i--;

        temperature_trend = new int[i];
        depth_trend = new int[i];
        alarms_att_trend = new byte[i];
        rbt_trend = new int[i];
        tank_trend = new int[i];
        // The RBT channel starts from 99, which RBT deltas add to until an absolute RBT entry
        // replaces it.
        if (i > 0) rbt_trend[0] = 99;

        // Decoding starts with every channel's base at slot 0.
        trend_count = 0;
        lastRBTPos = 0;
        lastAllarmsPos = 0;
        lastDepthPos = 0;
        lastTankPos = 0;
        lastTempPos = 0;
    }

    /**
     * Example: with length 3, lastDepthPos 1 and lastTempPos 2 after a trailing temperature entry,
     * slot 2 takes depth from slot 1 and keeps its own temperature.
     */
    private void closeTrendArrays()
    {
        // fill the last slot with the most recent values, skipped for empty trends
        if (depth_trend.length != 0)
        {
            depth_trend[depth_trend.length - 1] = depth_trend[lastDepthPos];
            temperature_trend[depth_trend.length - 1] = temperature_trend[lastTempPos];
            rbt_trend[depth_trend.length - 1] = rbt_trend[lastRBTPos];
            tank_trend[depth_trend.length - 1] = tank_trend[lastTankPos];
            alarms_att_trend[depth_trend.length - 1] = alarms_att_trend[lastAllarmsPos];
        }
    }

    /**
     * Examines the next followflag, incl. lookahead for two byte flags.
     *
     * @return flag or -1 if out of bounds
     * (available data, overflowing diveSize)
     */
    private int readFollowFlag()
    {
        byte next = 0, next1 = 0;

        // Returns no flag once the buffer is empty or the dive's declared size has been reached.
        if (available() <= 0 || currentDivePos >= currentDiveSize)
        {
            return -1;
        }
        //., lookahead to get both follow flags next and next1
        next = buf[pos];
        // Single-byte prefixes are tested from the longest run of leading ones down, so 0xFE is
        // time info, 0xFC to 0xFD alarms, 0xF8 to 0xFB large temperature, 0xF0 to 0xF7 large
        // depth, 0xE0 to 0xEF large tank, 0xC0 to 0xDF temperature, 0x80 to 0xBF RBT, and 0x00 to
        // 0x7F tank and depth; 0xFF starts a two-byte flag.
        if (next == (byte) 0xff)
        {
            // The selector byte must lie within both the buffer and the dive size.
            if (available() > 1 && currentDivePos + 1 < currentDiveSize)
                next1 = buf[pos + 1];
            else
                return FLAG_NO_FLAG;

            // return FLAG_NO_FLAG if not possible to read full double flag entry
            if ((next1 & 0xf0) == 0xe0)
                return available() > 2 ? FLAG_ABSOLUTE_RBT : FLAG_NO_FLAG;
            else if ((next1 & 0xe0) == 0xc0)
                return available() > 3 ? FLAG_ABSOLUTE_WATER_TEMP : FLAG_NO_FLAG;
            else if ((next1 & 0xc0) == 0x80)
                return available() > 3 ? FLAG_ABSOLUTE_TANK : FLAG_NO_FLAG;
            else if ((next1 & 0x80) == 0x00)
                return available() > 3 ? FLAG_ABSOLUTE_DEPTH : FLAG_NO_FLAG;
            else
            {
                // A selector byte from 0xF0 to 0xFF matches no entry type and ends the profile.
                return FLAG_NO_FLAG;
            }
        }
        else if ((next & 0xfe) == 0xfe)
            return available() > 1 ? FLAG_TIME_INFO : FLAG_NO_FLAG;
        else if ((next & 0xfc) == 0xfc)
            return available() > 1 ? FLAG_ALARMS_ATT : FLAG_NO_FLAG;
        else if ((next & 0xf8) == 0xf8)
            return available() > 1 ? FLAG_LARGE_DELTA_WATER_TEMP : FLAG_NO_FLAG;
        else if ((next & 0xf0) == 0xf0)
            return available() > 1 ? FLAG_LARGE_DELTA_DEPTH : FLAG_NO_FLAG;
        else if ((next & 0xe0) == 0xe0)
            return available() > 1 ? FLAG_LARGE_DELTA_TANK : FLAG_NO_FLAG;
        else if ((next & 0xe0) == 0xc0)
            return FLAG_DELTA_WATER_TEMP;
        else if ((next & 0xc0) == 0x80)
            return FLAG_DELTA_RBT;
        else if ((next & 0x80) == 0x00)
            return available() > 1 ? FLAG_DELTA_TANK_DEPTH : FLAG_NO_FLAG;
        else
        {
            return FLAG_NO_FLAG;
        }
    }

    // Depth and Tank delta share 2 Bytes
    private void readDeltaTankDepth()
    {
        // Both bytes are read together because the flag bit shares digitBuffer[0] with the tank
        // delta, while digitBuffer[1] holds the depth delta.
        read16(); currentDivePos += 2;
        byte depth_delta = digitBuffer[1];
        byte tank_delta = ByteUtils.ByteToS7(digitBuffer[0]);
        logger.debug("DELTA_TANK_DEPTH: " + tank_delta + ", " + depth_delta);
        // The new sample adds the deltas to the last depth and tank and copies the other channels
        // from their last positions.
        depth_trend[trend_count] = depth_trend[lastDepthPos] + depth_delta;
        tank_trend[trend_count] = tank_trend[lastTankPos] + tank_delta;
        temperature_trend[trend_count] = temperature_trend[lastTempPos];
        rbt_trend[trend_count] = rbt_trend[lastRBTPos];
        alarms_att_trend[trend_count] = alarms_att_trend[lastAllarmsPos];
        // Every channel's base moves to this completed sample, and the pending slot advances.
        lastRBTPos = trend_count;
        lastTempPos = trend_count;
        lastTankPos = trend_count;
        lastDepthPos = trend_count;
        lastAllarmsPos = trend_count;
        trend_count++;
    }

    private void readDeltaRBT()
    {
        read8(); currentDivePos++;
        byte delta = ByteUtils.ByteToS6(digitBuffer[0]);
        logger.debug("DELTA_RBT: " + delta);
        // Writes into the pending slot without advancing trend_count; a later depth entry keeps
        // this value because lastRBTPos now points at that slot.
        rbt_trend[trend_count] = rbt_trend[lastRBTPos] + delta;
        lastRBTPos = trend_count;
    }

    private void readDeltaTemp()
    {
        read8(); currentDivePos++;
        byte delta = ByteUtils.ByteToS5(digitBuffer[0]);
        logger.debug("DELTA_TEMP: " + delta);
        // Example: with temperature 40 at slot 2 and trend_count 3, a delta of +2 stores 42 at
        // slot 3 and moves lastTempPos to 3.
        temperature_trend[trend_count] = temperature_trend[lastTempPos] + delta;
        lastTempPos = trend_count;
    }

    private void readLargeDeltaTank()
    {
        read16(); currentDivePos += 2;
        short delta = ByteUtils.ByteToS12(digitBuffer);
        logger.debug("DELTA_LARGE_TANK: " + delta);
        // Like the other channel-only entries, this sets only the tank in the pending slot.
        tank_trend[trend_count] = tank_trend[lastTankPos] + delta;
        lastTankPos = trend_count;
    }

    private void readLargeDeltaDepth()
    {
        // The two-byte entry's prefix and depth delta share digitBuffer[0], so both bytes go to
        // ByteToS11.
        read16(); currentDivePos += 2;
        short value = ByteUtils.ByteToS11(new byte[]
                {
                digitBuffer[0], digitBuffer[1]
                });
        logger.debug("LARGE_DELTA_DEPTH: " + value);
        // A large depth delta completes a sample in the same way as DELTA_TANK_DEPTH, apart from
        // the tank, which is copied unchanged.
        depth_trend[trend_count] = depth_trend[lastDepthPos] + value;
        temperature_trend[trend_count] = temperature_trend[lastTempPos];
        rbt_trend[trend_count] = rbt_trend[lastRBTPos];
        tank_trend[trend_count] = tank_trend[lastTankPos];
        alarms_att_trend[trend_count] = alarms_att_trend[lastAllarmsPos];
        lastRBTPos = trend_count;
        lastTempPos = trend_count;
        lastTankPos = trend_count;
        lastDepthPos = trend_count;
        lastAllarmsPos = trend_count;
        trend_count++;
    }

    private void readLargeDeltaTemp()
    {
        read16(); currentDivePos += 2;

        short value = ByteUtils.ByteToS10(new byte[]
                {
                digitBuffer[0], digitBuffer[1]
                });
        logger.debug("LARGE_DELTA_TEMP: " + value);
        temperature_trend[trend_count] = temperature_trend[lastTempPos] + value;
        lastTempPos = trend_count;
    }

    private void readAlarmsAtt()
    {
        logger.debug("ALLARMS_ATT");
        read16(); currentDivePos += 2;
        byte alallarm0 = digitBuffer[1];
        // Only the second byte is stored; the first holds the flag.
        alarms_att_trend[trend_count] = alallarm0;
        lastAllarmsPos = trend_count;
    }

    private void readTimeInfo()
    {
        read16(); currentDivePos += 2;
        // The repeat count is the second byte, read unsigned, so it ranges from 0 to 255.
        short sameDepth = ByteUtils.ByteToU8(digitBuffer[1]);
        logger.debug("TIME_INFO: " + sameDepth);
        // Each repeat adds a sample that copies all channels from their last positions, so values
        // repeat across the samples.
        for (int i = 0; i < sameDepth; i++)
        {
            depth_trend[trend_count] = depth_trend[lastDepthPos];
            temperature_trend[trend_count] = temperature_trend[lastTempPos];
            rbt_trend[trend_count] = rbt_trend[lastRBTPos];
            tank_trend[trend_count] = tank_trend[lastTankPos];
            alarms_att_trend[trend_count] = alarms_att_trend[lastAllarmsPos];
            trend_count++;
        }
        // With zero repeats nothing is written and the bases stay where they were.
        if (sameDepth > 0)
        {
            lastRBTPos = trend_count - 1;
            lastTempPos = trend_count - 1;
            lastTankPos = trend_count - 1;
            lastDepthPos = trend_count - 1;
            lastAllarmsPos = trend_count - 1;
        }
    }

    private void readAbsoluteDepth()
    {
        // Bytes 0 and 1 hold the 0xFF prefix and selector, so the value comes from bytes 2 and 3,
        // passed to ByteToS16 in reversed order.
        read32(); currentDivePos += 4;
        short value = ByteUtils.ByteToS16(new byte[]
                {
                digitBuffer[3], digitBuffer[2]
                });
        logger.debug("ABSOLUTE_DEPTH: " + value);
        // An absolute depth replaces the running value rather than adding to it, then completes a
        // sample like the delta entries.
        depth_trend[trend_count] = value;
        temperature_trend[trend_count] = temperature_trend[lastTempPos];
        rbt_trend[trend_count] = rbt_trend[lastRBTPos];
        tank_trend[trend_count] = tank_trend[lastTankPos];
        alarms_att_trend[trend_count] = alarms_att_trend[lastAllarmsPos];
        lastRBTPos = trend_count;
        lastTempPos = trend_count;
        lastTankPos = trend_count;
        lastDepthPos = trend_count;
        lastAllarmsPos = trend_count;
        trend_count++;
    }

    private void readAbsoluteTank()
    {
        read32(); currentDivePos += 4;

        short value = ByteUtils.ByteToS16(new byte[]
                {
                digitBuffer[3], digitBuffer[2]
                });
        logger.debug("ABSOLUTE_TANK: " + value);
        // Sets the tank in the pending slot; later tank deltas add to this value.
        tank_trend[trend_count] = value;
        lastTankPos = trend_count;
    }

    private void readAbsoluteTemp()
    {
        read32(); currentDivePos += 4;

        short value = ByteUtils.ByteToS16(new byte[]
                {
                digitBuffer[3], digitBuffer[2]
                });
        logger.debug("ABSOLUTE_TEMP: " + value);
        // Sets the temperature in the pending slot; later temperature deltas add to this value.
        temperature_trend[trend_count] = value;
        lastTempPos = trend_count;
    }

    private void readAbsoluteRBT()
    {
        // The three-byte entry carries its value in the third byte, read unsigned, so it ranges
        // from 0 to 255.
        read24(); currentDivePos += 3;
        short value = ByteUtils.ByteToU8(digitBuffer[2]);
        logger.debug("ABSOLUTE_RBT: " + value);
        rbt_trend[trend_count] = value;
        lastRBTPos = trend_count;
    }

    /**
     * Parses all dives contained in the given data.
     *
     * @param data
     * @param currentDiveOffset
     * @param immersionOffset
     * @return the parsed dives
     */
    @SuppressWarnings("rawtypes")
    public static Vector executeParse(final byte[] data,
                                      final long currentDiveOffset,
                                      final long immersionOffset) throws Exception
    {
        Vector dls = null;
        SmartComDiveParser sdp;
        try
        {
            sdp = new SmartComDiveParser(data, currentDiveOffset, immersionOffset);
            dls = sdp.parseDives();
        }
        catch (Exception e)
        {
            // Logs and rethrows, so callers still see the failure; on success the result is
            // whatever parseDives returns.
            logger.error(e);
            throw e;
        }
        return dls;

    }

    public static Dive executeParseTTCE(final byte[] data,
                                        final long currentDiveOffset,
                                        final long immersionOffset)
    {
        SmartComDiveParser sdp = new SmartComDiveParser(data, currentDiveOffset, immersionOffset);

        // This must run first, because readData casts currentDive to SmartComDive.
        sdp.initDive();

        // The position count starts at zero for this single record.
        sdp.currentDivePos = 0;
        sdp.immersionOffset = immersionOffset;
        // The time offset is immersionOffset times 500; an offset of 4 gives 2000.
        sdp.currentDive.setTimeOffset(sdp.immersionOffset * 500L);
        // This is a provisional bound only. readSmartTTCE replaces currentDiveSize with the profile
        // end before readData runs.
        sdp.currentDiveSize = data.length - 1;
        sdp.readSmartTTCE();
        // Decodes the profile only; no readHeader call is made on this path.
        sdp.readData();
        return sdp.getDive();
    }

    /**
     * Creates a fresh dive each time it is called, so it must run before anything stores fields on
     * currentDive.
     */
    protected void initDive()
    {
        currentDive = new SmartComDive((byte) 3);
        currentDive.setDeviceID(DEVICE_ID);
    }

}
