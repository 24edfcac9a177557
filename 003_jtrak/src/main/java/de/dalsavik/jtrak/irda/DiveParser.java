package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.model.dive.Dive;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class DiveParser extends ByteArrayInputStream {
   protected byte[] digitBuffer = new byte[4];

   protected int bytesInBuffer = 0;

   protected Vector dives = new Vector();

   protected Dive currentDive = null;

   protected long currentDiveSize = 0;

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

   public Vector parseDives() {
      logger.info("start");
      while (nextStartFlag()) {
         logger.debug("Dive Nr: " + (dives.size() + 1));
         dives.add(parseDive());
      }

      logger.info(dives.size() + " dives readed");
      return dives;
   }

   private Dive parseDive() {
      initDive();
      this.currentDive.setTimeOffset(this.immersionOffset * 500);
      this.currentDivePos = 0;
      readHeader();
      readData();
      return this.currentDive;
   }

   protected void read8() {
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

      while (available() >= 4) {
         if (buf[pos] == -91 && buf[pos + 1] == -91 && buf[pos + 2] == 90 && buf[pos + 3] == 90) {
            found = true;
            break;
         }
         skip(1);
      }

      if (found) {
         logger.debug("Start flag gefunden");
      } else {
         logger.debug("Keine weitere Startflags");
      }
      return found;
   }

   public Dive getDive() {
      return this.currentDive;
   }

   protected abstract void readHeader();

   protected abstract void readData();

   protected abstract void initDive();
}
