/*
 * Base reader for dive logs held in memory, reading the inherited ByteArrayInputStream buffer and
 * cursor directly through buf, pos, available, skip and read. parseDives finds each start sequence
 * and calls parseDive, which runs the subclass hooks initDive, readHeader and readData in that
 * order on currentDive. The readN helpers load the shared digitBuffer. Callers pair each read or
 * skip with an increment of currentDivePos, the offset inside the current dive that profile
 * parsing checks against currentDiveSize.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.model.dive.SmartComDive;
import de.dalsavik.jtrak.util.ByteUtils;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class DiveParser extends ByteArrayInputStream {
   /**
    * Scratch for the last readN, filled from index 0; bytes past that width keep older values, so
    * a converter must match the width just read.
    */
   protected byte[] digitBuffer = new byte[4];

   protected int bytesInBuffer = 0;

   protected Vector dives = new Vector();

   protected Dive currentDive = null;

   protected long currentDiveSize = 0;

   /**
    * Bytes consumed in the current dive; reset to 0 per dive and advanced by hand, separate from
    * the stream's pos.
    */
   protected int currentDivePos = 0;

   protected long DEVICE_ID = 0;

   protected long timeCounter = 0;

   protected long immersionOffset = 0;

   private static Logger logger = Logger.getLogger(DiveParser.class);

   protected DiveParser(byte[] data, long device_id, long immersionOffset) {
      super(data);
      this.DEVICE_ID = device_id;
      this.immersionOffset = immersionOffset;
   }

   /**
    * Returns the dives field itself, so a second call appends to the same vector.
    */
   public Vector parseDives() {
      logger.info("start");
      while (nextStartFlag()) {
         logger.debug("Dive Nr: " + (dives.size() + 1));
         dives.add(parseDive());
      }

      logger.info(dives.size() + " dives readed");
      return dives;
   }

   /**
    * Header before data: readData relies on the currentDiveSize and stream position that
    * readHeader leaves.
    */
   private Dive parseDive() {
      initDive();
      this.currentDive.setTimeOffset(this.immersionOffset * 500);
      this.currentDivePos = 0;
      readHeader();
      readData();
      return this.currentDive;
   }

   protected void read8() {
      // ByteArrayInputStream.read returns -1 past the end, which the cast stores as 0xFF, so
      // reading beyond the data yields 0xFF bytes instead of failing.
      digitBuffer[0] = (byte) read();
      bytesInBuffer = 1;
   }

   protected void read16() {
      digitBuffer[0] = (byte) read();
      digitBuffer[1] = (byte) read();
      bytesInBuffer = 2;
   }

   protected void read24() {
      digitBuffer[0] = (byte) read();
      digitBuffer[1] = (byte) read();
      digitBuffer[2] = (byte) read();
      bytesInBuffer = 3;
   }

   protected void read32() {
      digitBuffer[0] = (byte) read();
      digitBuffer[1] = (byte) read();
      digitBuffer[2] = (byte) read();
      digitBuffer[3] = (byte) read();
      bytesInBuffer = 4;
   }

   /**
    * <p>
    * Advances to the next dive start sequence A5 A5 5A 5A; returns whether one was found.
    * </p>
    */
   private boolean nextStartFlag() {
      boolean found = false;

      // Four bytes must remain so the test can index pos + 3; on a match the sequence stays
      // unread, and without one up to three trailing bytes are left.
      while (available() >= 4) {
         if (buf[pos] == -91 && buf[pos + 1] == -91 && buf[pos + 2] == 90 && buf[pos + 3] == 90) {
            found = true;
            break;
         }
         // A mismatch moves on by one byte, so a sequence at any offset is found.
         skip(1);
      }

      if (found) {
         logger.debug("Start flag gefunden");
      } else {
         logger.debug("Keine weitere Startflags");
      }
      return found;
   }

   /**
    * The per-dive header of a TTCE log entry of the Smart Com and the Smart Pro, which has no
    * tank pressure; it sets the profile end in currentDiveSize.
    */
   protected void readSmartTTCE() {
      Dive d = currentDive;

      read8(); currentDivePos++;
      skip(1); currentDivePos++;
      // a leading 0xff announces an extra block of the given length, which is skipped
      if (digitBuffer[0] == (byte) 0xff) {
         skip(2); currentDivePos += 2;
         read16(); currentDivePos += 2;
         for (int i = 0; i < ByteUtils.ByteToU16(digitBuffer); i++) {
            skip(1); currentDivePos++;
         }
      }


      skip(8);currentDivePos += 8;
      // This total size is only logged.
      read32();
      logger.debug("total size: " + ByteUtils.ByteToU32(digitBuffer));
      currentDivePos += 4;
      read32();
      currentDivePos += 4;
      d.setImmersion(ByteUtils.ByteToU32(digitBuffer) + immersionOffset);
      logger.debug("dive immersion: " + d.getImmersion());

      skip(4);currentDivePos += 4;

      skip(6);currentDivePos += 6;
      read16();currentDivePos += 2;
      d.setAirTemp(ByteUtils.ByteToU16(digitBuffer));
      skip(7);currentDivePos += 7;
      read8(); currentDivePos++;
      d.setWarnings(digitBuffer[0]);
      skip(1); currentDivePos++;
      logger.debug("warnings Ind: " + d.getWarnings());

      read8();  currentDivePos++;
      d.setMBLevel(ByteUtils.ByteToU8(digitBuffer[0]));  // MB-LEVEL
      logger.debug("MB-Level: " + d.getMBLevel());
      read16();  currentDivePos += 2;
      d.setMaxDepth(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Maximal Depth: " + d.getMaxDepth());
      read16();  currentDivePos += 2;

      d.setDiveTime(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Dive Time: " + d.getDiveTime());
      read16();  currentDivePos += 2;
      d.setMinTemp(ByteUtils.ByteToS16(digitBuffer));
      logger.debug("Minimum Temperature: " + d.getMinTemp());
      read16();  currentDivePos += 2;
      // Stored without the below-100 check that AladinDiveParser applies.
      d.setO2mixture(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("O2 mixture: " + d.getO2mixture());
      read16();  currentDivePos += 2;
      d.setInterval(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Interval : " + d.getInterval());
      read16();  currentDivePos += 2;
      read16();  currentDivePos += 2;
      // Only a SmartComDive receives tank pressures; for other dives the two words are still read
      // to keep later offsets right.
      if (d instanceof SmartComDive) {
         d.setTankStartPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
         logger.debug("Tank Start Presure: " + ByteUtils.ByteToU16(digitBuffer));
      }
      read16();  currentDivePos += 2;
      if (d instanceof SmartComDive) {
         d.setTankEndPressure((int) Math.round(ByteUtils.ByteToU16(digitBuffer) * 7.8125));
         logger.debug("Tank End Presure: " + ByteUtils.ByteToU16(digitBuffer));
      }
      read16();  currentDivePos += 2;
      d.setAltiuideClass(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("Altituide Class: " + d.getAltiuideClass());

      read16();  currentDivePos += 2;
      read16();  currentDivePos += 2;
      read16();  currentDivePos += 2;
      read16();  currentDivePos += 2;
      read16();  currentDivePos += 2;
      read16();  currentDivePos += 2;
      d.setDesatBefore(ByteUtils.ByteToU16(digitBuffer));
      logger.debug("desat before: " + d.getDesatBefore());
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      skip(6); currentDivePos += 6;

      // The four setting bytes are only logged, not stored on the dive.
      read8(); currentDivePos++;
      logger.debug("DiveSetting 0: " + ByteUtils.ByteToU8(digitBuffer[0]));
      read8(); currentDivePos++;
      logger.debug("DiveSetting 1: " + ByteUtils.ByteToU8(digitBuffer[0]));
      read8(); currentDivePos++;
      logger.debug("DiveSetting 3: " + ByteUtils.ByteToU8(digitBuffer[0]));
      read8(); currentDivePos++;
      logger.debug("DiveSetting 4: " + ByteUtils.ByteToU8(digitBuffer[0]));

      skip(40);currentDivePos += 40;

      skip(1); currentDivePos++;
      skip(2); currentDivePos += 2;

      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      read16(); currentDivePos += 2;
      skip(20); currentDivePos += 20;

      // profile size, counted from the current position
      read32();  currentDivePos += 4;
      // Example: a size of 900 read at currentDivePos 260 gives a limit of 1160.
      currentDiveSize = ByteUtils.ByteToU32(digitBuffer) + currentDivePos;
      logger.debug("profile size " + ByteUtils.ByteToU32(digitBuffer));
      logger.debug("currentDiveSize " + currentDiveSize);
      logger.debug("currentDivePos: " + currentDivePos);
      logger.debug("header read");
   }

   /**
    * Returns the dive last created by initDive, filled as far as parsing reached.
    */
   public Dive getDive() {
      return this.currentDive;
   }

   protected abstract void readHeader();

   protected abstract void readData();

   protected abstract void initDive();
}
