/*
 * Imports a TravelTrak CE dump. runTask loads the whole file into memory, parses it with
 * TTCEParser and appends any dives found to the current logbook profile. init must run first,
 * because parsing reports progress through the stored listener. userCallback stops a parser that
 * is waiting after an unsupported-version or unsupported-computer message.
 */
package de.dalsavik.jtrak.persistence.ie.ttce;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.LogbuchManager;
import de.dalsavik.jtrak.taskmanager.ProgressListener;
import de.dalsavik.jtrak.taskmanager.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ImportTTCETask implements Task {
    private static Logger logger = Logger.getLogger(TTCEParser.class);
    File                  file = null;
    ProgressListener      listener = null;
    TTCEParser            parser = null;

    public ImportTTCETask(File file) {
        this.file = file;
    }

    public void runTask() {
        try {

            //Dateien einlesen
            FileInputStream zipstream = new FileInputStream(file);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            while (zipstream.available() > 0) {
                outStream.write(zipstream.read());
            }

            //Parser aufrufen
            Vector import_tauchgaenge;
            parser = new TTCEParser(outStream.toByteArray(),0,0);
            try {
                // Parsing reads the listener's range model, so init must have supplied a listener
                // before this call.
                import_tauchgaenge = parser.parseTTCEDives(listener);
            }
            catch(Exception ex1) {
            	throw new Exception(ex1.getMessage());
            }

            if (import_tauchgaenge.size() != 0) {
                //Tauchgänge zum aktuellen Profil hinzufügen, speichern und das Model benachrichtigen
                LogbuchManager.getCurrent().getCurrentProfile().addDiveList(import_tauchgaenge, true);
            }
        }
        catch (Exception ex) {
            // Every failure ends here and is only logged at debug level, including the parser's
            // mismatch exceptions.
            logger.debug(ex.getMessage());
        }
    }

    public void userCallback(Object master) {
        // The parser exists only after runTask has created it. Terminating it ends the parser's
        // sleep loop so that its mismatch exception can be thrown.
        this.parser.terminate();
    }

    public void init(ProgressListener listener) {
        this.listener = listener;
        this.listener.setStatusLabel(Resources
                .getString("dialog.progress.import"));
        this.listener.setValueLabel(Resources
                .getString("dialog.progress.file_open"));
    }
}
