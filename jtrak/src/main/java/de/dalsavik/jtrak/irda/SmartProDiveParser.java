/*
 * Parses Smart Pro dive records from a downloaded memory image into SmartProDive objects. It
 * supplies its own initDive and readHeader to the inherited Aladin parsing, so samples are still
 * decoded by the parent. executeParse returns every dive that parseDives finds in the buffer.
 * executeParseTTCE prepares a single dive by hand and reads it through readSmartTTCE and readData.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartProDive;
import de.dalsavik.jtrak.util.ByteUtils;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Smart Pro dives: their own header, the samples encoded as the Aladin's (depth and temperature,
 * no tank or RBT channel).
 */
public class SmartProDiveParser extends AladinDiveParser {
   private static Logger logger = Logger.getLogger(SmartProDiveParser.class);

   private SmartProDiveParser(byte[] data, long deviceID, long immersionOffset) {
      super(data, deviceID, immersionOffset);
   }

   /**
    * Creates a fresh dive with the device ID. It must run before readHeader, which writes into
    * currentDive.
    */
   protected void initDive() {
      currentDive = new SmartProDive((byte) 3);
      currentDive.setDeviceID(DEVICE_ID);
   }

   /**
    * The Smart Pro header: 92 bytes from the magic, laid out as the Smart Com's up to the
    * interval, without tank pressure.
    */
   protected void readHeader() {
      // Each read or skip is paired with a currentDivePos step of the same size, so the position
      // follows the bytes consumed. The steps add up to 92 bytes: 4 magic, 4 size, 4 start, 4
      // skipped, 1 warnings, 1 level, five 2-byte fields and 64 skipped.
      skip(4); currentDivePos += 4;
      read32(); currentDivePos += 4;
      currentDiveSize = ByteUtils.ByteToU32(digitBuffer);
      logger.debug("dive data size: " + currentDiveSize);
      read32(); currentDivePos += 4;
      // The stored immersion is the device value plus the offset handed to the parser.
      this.currentDive.setImmersion(ByteUtils.ByteToU32(digitBuffer) + this.immersionOffset);
      logger.debug("dive Immersion: " + this.currentDive.getImmersion());
      skip(4); currentDivePos += 4;
      read8(); currentDivePos++;
      this.currentDive.setWarnings(digitBuffer[0]);
      read8(); currentDivePos++;
      this.currentDive.setMBLevel(ByteUtils.ByteToU8(digitBuffer[0]));
      logger.debug("MB-Level: " + this.currentDive.getMBLevel());
      read16(); currentDivePos += 2;
      this.currentDive.setMaxDepth(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Maximal Depth: " + this.currentDive.getMaxDepth());
      read16(); currentDivePos += 2;
      this.currentDive.setDiveTime(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Dive Time: " + this.currentDive.getDiveTime());
      read16(); currentDivePos += 2;
      // Read signed, unlike the other 2-byte fields, so temperatures below zero keep their sign.
      this.currentDive.setMinTemp(ByteUtils.ByteToS16(digitBuffer));
      logger.debug("Minimum Temperature: " + this.currentDive.getMinTemp());
      read16(); currentDivePos += 2;
      // A value of 100 or more is only logged, and the dive keeps the mixture it had from
      // initDive.
      if (ByteUtils.ByteToU16(digitBuffer) < 100) {
         this.currentDive.setO2mixture(ByteUtils.ByteToU16(digitBuffer));
         logger.debug("O2 mixture: " + this.currentDive.getO2mixture());
      } else {
         logger.debug("O2 mixture out of range");
      }
      read16(); currentDivePos += 2;
      this.currentDive.setInterval(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Interval : " + this.currentDive.getInterval());
      skip(64); currentDivePos += 64;
      logger.info("pos: " + currentDivePos + " leaved");
   }

   public static Vector executeParse(byte[] buf, long device_id, long immersionOffset) {
      SmartProDiveParser parser = new SmartProDiveParser(buf, device_id, immersionOffset);
      return parser.parseDives();
   }

   /**
    * Reads one dive, not a list. initDive must come first so that setTimeOffset has a dive to
    * write to. The size comes from the buffer length rather than from a header.
    */
   public static Dive executeParseTTCE(byte[] buf, long device_id, long immersionOffset) {
      SmartProDiveParser parser = new SmartProDiveParser(buf, device_id, immersionOffset);
      parser.initDive();
      parser.currentDivePos = 0;
      parser.immersionOffset = immersionOffset;
      parser.currentDive.setTimeOffset(parser.immersionOffset * 500);
      parser.currentDiveSize = buf.length - 1;
      parser.readSmartTTCE();
      parser.readData();
      return parser.getDive();
   }
}
