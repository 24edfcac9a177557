/*
 * Loads captured dive-computer dumps from fixed paths under stuff/raw_data, relative to the
 * working directory, so dives can be imported without a device. Each reader fills a buffer of
 * fixed size from one file. It passes the buffer to the parser for that model, with zero for the
 * dive-ID and clock-offset arguments. It then stamps every resulting Dive with one fixed device ID
 * and, in most readers, a device type and import option 3. The no-argument entry point reads the
 * Aladin dump, and the three-argument one reads the Smart Com dump.
 */
package de.dalsavik.jtrak.irda;

import de.dalsavik.jtrak.model.dive.Dive;
import de.dalsavik.jtrak.util.TCUtils;

import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.BoundedRangeModel;

import org.apache.log4j.Logger;

public class ReadDiveFromFileDZ {
    private static final int      DEVICE_COM              = 0;
    private static final int      DEVICE_PRO              = 1;
    private static final int      DEVICE_TEC              = 2;
    private static final int      DEVICE_NR               = 2;
    /**
     * Written into every parsed dive in place of the ID number that ReadDiveIrdaDZ reads from the
     * device.
     */
    private static long                    devid = 10010638L;
    static Logger             logger                  =Logger.getLogger(ReadDiveFromFileDZ.class);
    /**
     * Reads and parses the Smart Com dump by the same steps as readFromSmartComFile.
     */
    public static Vector executeReadDives(String SerialPort, int deviceNumber, BoundedRangeModel rangeModel) throws Exception {
        Object result = null;
        FileInputStream input = new FileInputStream("stuff/raw_data/raw_dives_smartcom");
        // The buffer size caps how many bytes of the dump reach the parser: bytes past it are
        // never read, and a shorter file leaves the tail of the array zero.
        byte[] rawData = new byte[102595];
        input.read(rawData);
        input.close();
        // Passes zero where ReadDiveIrdaDZ passes the device's ID number and the host-to-device
        // clock offset.
        Vector dives = SmartComDiveParser.executeParse(rawData, 0L, 0L);
        for (int i = 0; i < dives.size(); i++) {
            Dive dive = (Dive) dives.get(i);
            dive.setDeviceID(devid);
            dive.setDeviceType(TCUtils.DEVICE_TYPE_SMART_COM);
            dive.setImportOption((byte) 3);
        }
        return dives;
    }

    /**
     * Entry point without arguments; it parses the Aladin dump.
     */
    public static Vector executeReadDives() throws Exception {
        return readFromAladinFile();
    }

    private static Vector readFromSmartComFile() throws Exception {
        Object result = null;
        FileInputStream input = new FileInputStream("stuff/raw_data/raw_dives_smartcom");
        byte rawData[] = new byte[102595];
        input.read(rawData);
        input.close();
        Vector dives = SmartComDiveParser.executeParse(rawData, 0L, 0L);
        for (int i = 0; i < dives.size(); i++) {
            Dive dive = (Dive) dives.get(i);
            dive.setDeviceID(devid);
            dive.setDeviceType(TCUtils.DEVICE_TYPE_SMART_COM);
            dive.setImportOption((byte) 3);
        }
        return dives;
    }

    private static Vector readFromSmartProFile() throws Exception {
        Object result = null;
        FileInputStream input = new FileInputStream("stuff/raw_data/raw_dives_smartpro");
        // Smaller buffer than the other readers, so the parser sees at most 3380 bytes of this
        // dump.
        byte rawData[] = new byte[3380];
        input.read(rawData);
        input.close();
        Vector dives = SmartProDiveParser.executeParse(rawData, 0L, 0L);
        for (int i = 0; i < dives.size(); i++) {
            Dive dive = (Dive) dives.get(i);
            dive.setDeviceID(devid);
            dive.setDeviceType(TCUtils.DEVICE_TYPE_SMART_PRO);
            dive.setImportOption((byte) 3);
        }
        return dives;
    }

    private static Vector readFromSmartTecFile() throws Exception {
        Object result = null;
        FileInputStream input = new FileInputStream("stuff/raw_data/raw_dives_smarttec");
        byte rawData[] = new byte[64595];
        input.read(rawData);
        input.close();
        Vector dives = SmartTecDiveParser.executeParse(rawData, 0L, 0L);
        for (int i = 0; i < dives.size(); i++) {
            Dive dive = (Dive) dives.get(i);
            // Only the device ID is set here; this reader sets no device type or import option.
            dive.setDeviceID(devid);
        }
        return dives;
    }

    private static Vector readFromAladinFile() throws Exception {
        Object result = null;
        FileInputStream input = new FileInputStream("stuff/raw_data/raw_dives_aladin_tec");
        byte rawData[] = new byte[14720];
        input.read(rawData);
        input.close();
        Vector dives = AladinDiveParser.executeParse(rawData, 0L, 0L);
        for (int i = 0; i < dives.size(); i++) {
            Dive dive = (Dive) dives.get(i);
            dive.setDeviceID(devid);
            dive.setDeviceType(TCUtils.DEVICE_TYPE_ALADIN);
            dive.setImportOption((byte) 3);
        }
        return dives;
    }
}
