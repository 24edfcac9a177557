/*
 * Decodes dive log bytes into dive objects: executeParse handles each dive the base class finds by
 * its start sequence, and executeParseTTCE reads one TTCE entry. A header fixes the dive's fields
 * and the profile limit, then the profile follows as 1-, 2- or 3-byte records whose kind
 * readFollowFlag tells from the leading bits of the first byte. readData sizes the trend arrays in
 * a first scan that rewinds afterwards, then replays the records. Delta and absolute records
 * update running depth, temperature and alarm values, and depth and time records copy them into
 * the arrays via step.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.model.dive.AladinDive;
import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.util.ByteUtils;
import de.dalsavik.jtrak.util.TCUtils;

import java.util.Vector;

import org.apache.log4j.Logger;

public class AladinDiveParser extends DiveParser {
   /**
    * Record kinds returned by readFollowFlag; they serve only as switch labels here, and
    * FLAG_NO_FLAG ends both profile loops.
    */
   private static final int FLAG_NO_FLAG = -1;

   private static final int FLAG_DELTA_DEPTH = 0;

   private static final int FLAG_ALL_ALARMS_ATT = 1;

   private static final int FLAG_DELTA_WATER_TEMP = 2;

   private static final int FLAG_LARGE_DELTA_DEPTH = 4;

   private static final int FLAG_LARGE_DELTA_WATER_TEMP = 5;

   private static final int FLAG_ALARMS_ATT = 6;

   private static final int FLAG_TIME_INFO = 7;

   private static final int FLAG_ABSOLUTE_DEPTH = 8;

   private static final int FLAG_ABSOLUTE_WATER_TEMP = 9;

   private static Logger logger = Logger.getLogger(AladinDiveParser.class);

   /**
    * Per-sample profile arrays allocated by initTrendArrays and handed to the dive at the end of
    * readData; index i of all three arrays belongs to the same sample.
    */
   private int[] temperature_trend = null;

   private int[] depth_trend = null;

   private byte[] alarms_att_trend = null;

   /**
    * Running temperature, depth and alarm values: delta records add to them, absolute and alarm
    * records overwrite them, and step copies them into the arrays.
    */
   private int iv_temp;

   private int iv_depth;

   private byte iv_alarms;

   /**
    * Next free slot in the trend arrays; reset by initTrendArrays and advanced only by step.
    */
   private int trend_count = 0;

   protected AladinDiveParser(byte[] data, long deviceID, long immersionOffset) {
      super(data, deviceID, immersionOffset);
   }

   /**
    * Called before each header is read; the new dive gets the device ID given to the constructor.
    */
   protected void initDive() {
      currentDive = new AladinDive((byte) 3);
      currentDive.setDeviceID(DEVICE_ID);
   }

   /**
    * Reads the fixed-size header; counting its skips and reads gives 108 bytes, after which
    * profile records begin. Each read or skip is paired with an increment of currentDivePos,
    * because readFollowFlag compares that counter, not pos, with currentDiveSize.
    */
   protected void readHeader() {
      AladinDive currentDive = (AladinDive) this.currentDive;
      this.currentDive.setDeviceType(TCUtils.DEVICE_TYPE_ALADIN);
      // Steps over the A5 A5 5A 5A start sequence, which nextStartFlag leaves unread.
      skip(4);
      currentDivePos += 4;
      read32(); currentDivePos += 4;
      // Profile limit; currentDivePos was set to 0 at the first start byte, so this size is
      // measured from there.
      currentDiveSize = ByteUtils.ByteToU32(digitBuffer);
      logger.debug("dive data size: " + currentDiveSize);
      read32(); currentDivePos += 4;
      this.currentDive.setImmersion(ByteUtils.ByteToU32(digitBuffer) + this.immersionOffset);
      logger.debug("dive Immersion: " + this.currentDive.getImmersion());
      skip(4);
      currentDivePos += 4;
      // The byte is signed in Java, so a raw 2 adds 3600 to the immersion while 0xFF subtracts
      // 1800.
      read8(); this.currentDive.setImmersion(this.currentDive.getImmersion() + digitBuffer[0] * 1800); currentDivePos++;
      skip(1); currentDivePos++;
      read8();
      currentDivePos++;
      this.currentDive.setMBLevel(ByteUtils.ByteToU8(digitBuffer[0]));
      logger.debug("MB-Level: " + this.currentDive.getMBLevel());
      skip(1); currentDivePos++;
      read16(); currentDivePos += 2;
      // Only the first of the two bytes goes into the warnings.
      this.currentDive.setWarnings(digitBuffer[0]);
      read16(); currentDivePos += 2;
      this.currentDive.setMaxDepth(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Maximal Depth: " + this.currentDive.getMaxDepth());
      read16(); currentDivePos += 2;
      this.currentDive.setDiveTime(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Dive Time: " + this.currentDive.getDiveTime());
      read16(); currentDivePos += 2;
      this.currentDive.setMinTemp(ByteUtils.ByteToS16(digitBuffer));
      logger.debug("Minimum Temperature: " + this.currentDive.getMinTemp());
      // Words read without a setter are discarded; they are read only so later fields land at the
      // right offsets.
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      // Raw values of 100 or more are only logged and setO2mixture is not called; e.g. raw 32 is
      // stored, raw 255 is not.
      if (ByteUtils.ByteToU16(digitBuffer) < 100) {
         this.currentDive.setO2mixture(ByteUtils.ByteToU16(digitBuffer));
         logger.debug("O2 mixture: " + this.currentDive.getO2mixture());
      } else {
         logger.debug("O2 mixture out of range");
      }
      skip(1); currentDivePos++;
      skip(1); currentDivePos++;
      read16(); currentDivePos += 2;
      this.currentDive.setInterval(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Interval : " + this.currentDive.getInterval());
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      this.currentDive.setAltiuideClass(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Altiuide Class: " + this.currentDive.getAltiuideClass());
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      this.currentDive.setDesatBefore(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("desat before: " + this.currentDive.getDesatBefore());
      read16(); currentDivePos += 2;
      // Settings come from the two bytes read here; the two skipped bytes after them are counted
      // in the same 4-byte advance.
      read16();
      skip(2); currentDivePos += 4;
      this.currentDive.setDiveSettings(ByteUtils.ByteToS16(digitBuffer));
      logger.error("Divesettings " + this.currentDive.getDiveSettings());
      read32();
      currentDivePos += 4;
      read16();
      currentDivePos += 2;
      skip(6);
      currentDivePos += 6;
      skip(40); currentDivePos += 40;
      logger.info("pos: " + currentDivePos + " leaved");
   }

   /**
    * Sizes the arrays first, then dispatches one handler per record until readFollowFlag reports
    * the end. readFollowFlag only peeks at the flag byte, so each handler consumes its whole
    * record including that byte.
    */
   protected void readData() {
      SmartProDive currentDive = (SmartProDive) this.currentDive;
      int flag = FLAG_NO_FLAG;
      initTrendArrays();
      // The loop stops at the first FLAG_NO_FLAG, so no bytes after an end marker are parsed.
      while ((flag = readFollowFlag()) != FLAG_NO_FLAG) {
         switch (flag) {
            case FLAG_DELTA_DEPTH:
               readDeltaDepth();
               break;
            case FLAG_DELTA_WATER_TEMP:
               readDeltaTemp();
               break;
            case FLAG_ALL_ALARMS_ATT:
               readAllAlarmsAtt();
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
            case FLAG_ABSOLUTE_WATER_TEMP:
               readAbsoluteTemp();
               break;
         }
      }
      // Fills the last slot so trailing temperature or alarm records that no step followed still
      // reach the arrays.
      closeTrendArrays();

      currentDive.setTempTrend_04_Range(temperature_trend);
      currentDive.setDepth_2mbar_Range(depth_trend);
      currentDive.setAllarmsAttentionsData(alarms_att_trend);
   }

   /**
    * Pre-scans the profile data to size the trend arrays, then restores the read position.
    */
   private void initTrendArrays() {
      // Saves the cursor and dive counter; the scan consumes bytes through skip and must leave
      // both as found so readData reparses the same records.
      int pos = this.pos;
      int currentDivePos = this.currentDivePos;
      int follow_flag = FLAG_NO_FLAG;
      int count = 0;
      boolean first_temp_follow_flag = false;
      while ((follow_flag = readFollowFlag()) != FLAG_NO_FLAG) {
         // The first record reserves one spare slot, which closeTrendArrays fills at the end.
         if (count == 0) count++;
         switch (follow_flag) {
            case FLAG_DELTA_DEPTH:
               count++;
               skip(1); this.currentDivePos++;
               first_temp_follow_flag = false;
               break;
            case FLAG_LARGE_DELTA_DEPTH:
               count++;
               skip(2);
               this.currentDivePos += 2;
               first_temp_follow_flag = false;
               break;
            case FLAG_TIME_INFO:
               // Time records step by the low five bits of the record byte itself; e.g. 0xC5 adds
               // 5 samples.
               count += ByteUtils.ByteToU8(((byte) (buf[this.pos] & 31)));
               skip(1); this.currentDivePos++;
               first_temp_follow_flag = false;
               break;
            case FLAG_ABSOLUTE_DEPTH:
               count++;
               skip(3);
               this.currentDivePos += 3;
               first_temp_follow_flag = false;
               break;
            case FLAG_DELTA_WATER_TEMP:
               skip(1); this.currentDivePos++;
               // Records that do not step set the marker, meaning the last record seen left values
               // no step has stored yet.
               first_temp_follow_flag = true;
               break;
            case FLAG_LARGE_DELTA_WATER_TEMP:
               skip(2);
               this.currentDivePos += 2;
               first_temp_follow_flag = true;
               break;
            case FLAG_ALL_ALARMS_ATT:
               skip(2);
               this.currentDivePos += 2;
               first_temp_follow_flag = true;
               break;
            case FLAG_ALARMS_ATT:
               skip(1); this.currentDivePos++;
               first_temp_follow_flag = true;
               break;
            case FLAG_ABSOLUTE_WATER_TEMP:
               skip(3);
               this.currentDivePos += 3;
               first_temp_follow_flag = true;
               break;
         }
      }
      this.pos = pos;
      this.currentDivePos = currentDivePos;
      // A profile ending on a stepping record drops the spare slot. E.g. absolute depth, absolute
      // temperature, delta depth gives 1+1+1 = 3, minus 1 = 2 slots, written by the two steps and
      // again by closeTrendArrays. With no records count stays 0 and the arrays are empty.
      if (!first_temp_follow_flag && count > 0) count--;
      temperature_trend = new int[count];
      depth_trend = new int[count];
      alarms_att_trend = new byte[count];
      trend_count = 0;
   }

   /**
    * Reads a TTCE header at fixed offsets like readSmartTTCE, but always stores tank pressures. It
    * only logs the profile size and keeps the currentDiveSize that executeParseTTCE set.
    */
   protected void readTTCE() {
      AladinDive currentDive = (AladinDive) this.currentDive;
      read8();
      currentDivePos++;
      skip(1);
      currentDivePos++;
      // -1 is the signed form of 0xFF; the loop bound is re-read from digitBuffer on each pass,
      // which skip leaves untouched.
      if (digitBuffer[0] == -1) {
         skip(2);
         currentDivePos += 2;
         read16();
         currentDivePos += 2;
         for (int i = 0; i < ByteUtils.ByteToU16(digitBuffer); i++) {
            skip(1);
            currentDivePos++;
         }
      }
      skip(8);
      currentDivePos += 8;
      skip(4);
      currentDivePos += 4;
      read32();
      currentDivePos += 4;
      this.currentDive.setImmersion(ByteUtils.ByteToU32(digitBuffer) + this.immersionOffset);
      logger.debug("dive Immersion: " + this.currentDive.getImmersion());
      skip(4);
      currentDivePos += 4;
      read32();
      currentDivePos += 4;
      // Only the first of the four bytes is used, signed, as a count of 1800 added to the
      // immersion.
      this.currentDive.setImmersion(this.currentDive.getImmersion() + digitBuffer[0] * 1800);
      skip(2);
      currentDivePos += 2;
      read16();
      currentDivePos += 2;
      this.currentDive.setAirTemp(ByteUtils.ByteToU16(digitBuffer));
      skip(7); currentDivePos += 7;
      read8();
      currentDivePos++;
      this.currentDive.setWarnings(digitBuffer[0]);
      skip(1); currentDivePos++;
      logger.debug("warnings Ind: " + this.currentDive.getWarnings());
      read8();
      currentDivePos++;
      this.currentDive.setMBLevel(ByteUtils.ByteToU8(digitBuffer[0]));
      logger.debug("MB-Level: " + this.currentDive.getMBLevel());
      read16();
      currentDivePos += 2;
      this.currentDive.setMaxDepth(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Maximal Depth: " + this.currentDive.getMaxDepth());
      read16();
      currentDivePos += 2;
      this.currentDive.setDiveTime(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Dive Time: " + this.currentDive.getDiveTime());
      read16();
      currentDivePos += 2;
      this.currentDive.setMinTemp(ByteUtils.ByteToS16(digitBuffer));
      logger.debug("Minimum Temperature: " + this.currentDive.getMinTemp());
      read16();
      currentDivePos += 2;
      if (ByteUtils.ByteToU16(digitBuffer) < 100) {
         this.currentDive.setO2mixture(ByteUtils.ByteToU16(digitBuffer));
         logger.debug("O2 mixture: " + this.currentDive.getO2mixture());
      } else {
         logger.debug("O2 mixture out of range");
      }
      read16();
      currentDivePos += 2;
      this.currentDive.setInterval(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Interval : " + this.currentDive.getInterval());
      read16();
      currentDivePos += 2;
      read16();
      currentDivePos += 2;
      // Raw tank values are scaled by 7.8125 and rounded; e.g. raw 256 gives 2000 and raw 25 gives
      // 195.
      this.currentDive.setTankStartPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
      logger.debug("Tank Start Presure: " + ByteUtils.ByteToU16(digitBuffer));
      read16();
      currentDivePos += 2;
      this.currentDive.setTankEndPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
      logger.debug("Tank End Presure: " + ByteUtils.ByteToU16(digitBuffer));
      read16();
      currentDivePos += 2;
      this.currentDive.setAltiuideClass(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Altituide Class: " + this.currentDive.getAltiuideClass());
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
      this.currentDive.setDesatBefore(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("desat before: " + this.currentDive.getDesatBefore());
      read16();
      currentDivePos += 2;
      read16();
      currentDivePos += 2;
      skip(6);
      currentDivePos += 6;
      // Settings come from the two bytes read here; the skip(2) after them is counted in the same
      // 4-byte advance.
      read16();
      skip(2);
      currentDivePos += 4;
      this.currentDive.setDiveSettings(ByteUtils.ByteToS16(digitBuffer));
      logger.error("Divesettings " + this.currentDive.getDiveSettings());
      skip(40); currentDivePos += 40;
      skip(1); currentDivePos++;
      skip(2); currentDivePos += 2;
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
      skip(20);
      currentDivePos += 20;
      // This 32-bit profile size is only logged, not used as a limit.
      read32();
      currentDivePos += 4;
      logger.debug("profile size " + ByteUtils.ByteToU32(digitBuffer));
      logger.debug("currentDivePos: " + currentDivePos);
      logger.debug("header read");
   }

   /**
    * Writes the final running values into the last slot, overwriting it if a step already filled
    * it; zero-length arrays from an empty profile are left alone.
    */
   private void closeTrendArrays() {
      // last data
      if (depth_trend.length != 0) {
         depth_trend[depth_trend.length - 1] = iv_depth;
         temperature_trend[depth_trend.length - 1] = iv_temp;
         alarms_att_trend[depth_trend.length - 1] = iv_alarms;
      }
   }

   /**
    * Classifies the next profile record by the leading bits of the current byte without consuming it.
    */
   private int readFollowFlag() {
      byte flag = 0;

      // Ends on an exhausted stream or once the dive counter reaches the profile limit.
      if ((available() <= 0) || (this.currentDivePos >= this.currentDiveSize)) return FLAG_NO_FLAG;

      // Masks are tested from the most set bits down, so each byte takes the first pattern it
      // matches: 0xFF, 1111111x, 111111xx, 11111xxx, 1111xxxx, 111xxxxx, 110xxxxx, 10xxxxxx,
      // 0xxxxxxx.
      flag = buf[this.pos];
      if (flag == (byte) 255) {
         // 0xFF followed by a byte with its top bit set, or with no room for a second byte, ends
         // the profile; otherwise the two bytes form one alarm record.
         if ((available() <= 1) || (this.currentDivePos + 1 >= this.currentDiveSize)) return FLAG_NO_FLAG;
         if ((buf[this.pos + 1] & (byte) 128) == 0) return (available() > 1) ? FLAG_ALL_ALARMS_ATT : FLAG_NO_FLAG;
         return FLAG_NO_FLAG;
      }

      // available() counts the record byte itself, so a 3-byte record needs more than 2 and a
      // 2-byte record more than 1; a truncated record ends the profile instead of being half read.
      // The (byte) masks and flag are both sign-extended, so the comparisons still test the top
      // bits.
      if ((flag & (byte) 254) == (byte) 254) return (available() > 2) ? FLAG_ABSOLUTE_WATER_TEMP : FLAG_NO_FLAG;

      if ((flag & (byte) 252) == (byte) 252) return (available() > 2) ? FLAG_ABSOLUTE_DEPTH : FLAG_NO_FLAG;

      if ((flag & (byte) 248) == (byte) 248) return (available() > 1) ? FLAG_LARGE_DELTA_WATER_TEMP : FLAG_NO_FLAG;

      if ((flag & (byte) 240) == (byte) 240) return (available() > 1) ? FLAG_LARGE_DELTA_DEPTH : FLAG_NO_FLAG;

      if ((flag & (byte) 224) == (byte) 224) return (available() > 0) ? FLAG_ALARMS_ATT : FLAG_NO_FLAG;

      if ((flag & (byte) 192) == (byte) 192) return FLAG_TIME_INFO;

      if ((flag & (byte) 128) == (byte) 128) return FLAG_DELTA_WATER_TEMP;

      if ((flag & (byte) 128) == (byte) 0) return (available() > 0) ? FLAG_DELTA_DEPTH : FLAG_NO_FLAG;
      return FLAG_NO_FLAG;
   }

   /**
    * The single byte is both flag and value; ByteToS7 decodes it, then one sample is stored.
    */
   private void readDeltaDepth() {
      read8();
      currentDivePos++;
      iv_depth += ByteUtils.ByteToS7(digitBuffer[0]);
      logger.debug("DELTA_DEPTH: " + iv_depth + ", pos: " + (this.currentDivePos - 2));
      step(1);
   }

   /**
    * Changes the temperature without stepping, so the change shows up in the next stepped or final
    * slot.
    */
   private void readDeltaTemp() {
      read8();
      currentDivePos++;
      iv_temp += ByteUtils.ByteToS6(digitBuffer[0]);
      logger.debug("DELTA_TEMP: " + iv_temp);
   }

   /**
    * The first byte is the 0xFF marker; only the second is kept.
    */
   private void readAllAlarmsAtt() {
      read16();
      currentDivePos += 2;
      iv_alarms = digitBuffer[1];
   }

   private void readLargeDeltaDepth() {
      read16();
      currentDivePos += 2;
      // Both bytes of the record are decoded by ByteToS11 and added to the depth before one sample
      // is stored.
      iv_depth += ByteUtils.ByteToS11(new byte[] { digitBuffer[0], digitBuffer[1] });
      logger.debug("LARGE_DELTA_DEPTH: " + iv_depth);
      step(1);
   }

   private void readLargeDeltaTemp() {
      read16();
      currentDivePos += 2;
      // Same two-byte layout as the large depth delta, but decoded by ByteToS10 and with no step.
      iv_temp += ByteUtils.ByteToS10(new byte[] { digitBuffer[0], digitBuffer[1] });
      logger.debug("LARGE_DELTA_TEMP: " + iv_temp);
   }

   private void readAlarmsAtt() {
      logger.debug("ALLARMS_ATT");
      read8();
      currentDivePos++;
      // The whole byte, including its three leading flag bits, becomes the alarm value.
      iv_alarms = digitBuffer[0];
   }

   private void readTimeInfo() {
      short steps = 0;

      read8();
      currentDivePos++;
      // The low five bits give how many samples repeat the unchanged values; 0 writes nothing.
      steps = ByteUtils.ByteToU8(((byte) (digitBuffer[0] & 31)));
      logger.debug("TIME_INFO: " + steps);
      step(steps);
   }

   private void readAbsoluteDepth() {
      read24();
      currentDivePos += 3;
      // Byte 0 carries the flag and is dropped; the value is built from bytes 2 and 1 in that
      // order and replaces the running depth.
      iv_depth = ByteUtils.ByteToS16(new byte[] { digitBuffer[2], digitBuffer[1] });
      logger.debug("ABSOLUTE_DEPTH: " + iv_depth);
      step(1);
   }

   private void readAbsoluteTemp() {
      read24();
      currentDivePos += 3;
      // Same layout as the absolute depth record, but replaces the temperature without stepping.
      iv_temp = ByteUtils.ByteToS16(new byte[] { digitBuffer[2], digitBuffer[1] });
      logger.debug("ABSOLUTE_TEMP: " + iv_temp);
   }

   /**
    * Copies the current values into the next steps slots. initTrendArrays must have counted the
    * same steps; otherwise trend_count runs past the arrays and an ArrayIndexOutOfBoundsException
    * follows.
    */
   private void step(int steps) {
      for (int i = 0; i < steps; i++, trend_count++) {
         depth_trend[trend_count] = iv_depth;
         temperature_trend[trend_count] = iv_temp;
         alarms_att_trend[trend_count] = iv_alarms;
      }

   }

   /**
    * Parses every dive whose start sequence appears in buf and returns them in the order found.
    */
   public static Vector executeParse(byte[] buf, long device_id, long immersionOffset) {
      AladinDiveParser parser = new AladinDiveParser(buf, device_id, immersionOffset);
      return parser.parseDives();
   }

   /**
    * Parses buf as one TTCE entry without a start sequence: offsets start at 0 and the header and
    * profile are read directly.
    */
   public static Dive executeParseTTCE(byte[] buf, long device_id, long immersionOffset) {
      AladinDiveParser parser = new AladinDiveParser(buf, device_id, immersionOffset);
      parser.initDive();
      parser.currentDivePos = 0;
      parser.immersionOffset = immersionOffset;
      parser.currentDive.setTimeOffset(parser.immersionOffset * 500);
      // readFollowFlag stops once currentDivePos reaches this, so the last byte of buf never
      // starts a record.
      parser.currentDiveSize = buf.length - 1;
      parser.readTTCE();
      parser.readData();
      return parser.getDive();
   }
}
