/*
 * Seeds the store with a starter logbook: a profile, five demo dives, six dive types, eight
 * activities and three sample partners. execute first builds everything in memory on the profile
 * and stores it with one call. It then records that profile as the current one in a new settings
 * object. The static entry point wraps this in a single-use instance and turns any failure into an
 * IOException.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.model.Activation;
import de.dalsavik.jtrak.model.JTrakSettings;
import de.dalsavik.jtrak.model.Partner;
import de.dalsavik.jtrak.model.Profile;
import de.dalsavik.jtrak.model.Type;
import de.dalsavik.jtrak.model.dive.SmartProDemoDive;

import java.io.IOException;
import java.sql.PreparedStatement;

public class SaveDefaultDataDZ extends DBConnection {
    private String ivPreparedSQL;
    private PreparedStatement ivPS;

    private SaveDefaultDataDZ() throws Exception {
    }

    protected Object execute() throws Exception {
        // The logbook name and every type and activity text below are read from Resources by key
        // rather than written in the code.
        Profile profile = new Profile(null, Resources.getString("default.logbook"));

        // The dives, types, activities and partners are only attached in memory here; the write
        // happens in profile.store() below.
        profile.addTauchgang(new SmartProDemoDive(1), false);
        profile.addTauchgang(new SmartProDemoDive(2), false);
        profile.addTauchgang(new SmartProDemoDive(3), false);
        profile.addTauchgang(new SmartProDemoDive(4), false);
        profile.addTauchgang(new SmartProDemoDive(5), false);

        profile.addDiveType(new Type(Resources
                .getString("default.type.sweetwater")));
        profile.addDiveType(new Type(Resources
                .getString("default.type.oceandive")));
        profile.addDiveType(new Type(Resources
                .getString("default.type.nitroxdive")));
        profile.addDiveType(new Type(Resources
                .getString("default.type.rebreatherdive")));
        profile.addDiveType(new Type(Resources
                .getString("default.type.decompression")));
        profile.addDiveType(new Type(Resources
                .getString("default.type.no_decompression")));

        profile.addActivation(new Activation(Resources
                .getString("default.activation.training")));
        profile.addActivation(new Activation(Resources
                .getString("default.activation.photoshooting")));
        profile.addActivation(new Activation(Resources
                .getString("default.activation.orientation")));
        profile.addActivation(new Activation(Resources
                .getString("default.activation.nightdive")));
        profile.addActivation(new Activation(Resources
                .getString("default.activation.wreckdive")));
        profile.addActivation(new Activation(Resources
                .getString("default.activation.clubdive")));
        profile.addActivation(new Activation(Resources
                .getString("default.activation.cavedive")));
        profile.addActivation(new Activation(Resources
                .getString("default.activation.icedive")));

        // Partners get only a name; any other partner field keeps whatever the Partner constructor
        // sets.
        Partner pa = new Partner();
        pa.setName("James Bond");
        profile.addPartner(pa);
        Partner pb = new Partner();
        pb.setName("Hans Hass");
        profile.addPartner(pb);
        Partner pc = new Partner();
        pc.setName("Jaques Cousteau");
        profile.addPartner(pc);

        // One store call writes the profile and what is attached to it, and it runs after every
        // add call above.
        profile.store();

        JTrakSettings settings = new JTrakSettings();
        // The profile id is read only after store(), so whatever id storing leaves on the profile
        // is the one saved as current profile.
        settings.setCurrentProfileID(profile.getID());
        settings.store();

        return null; // irrelevant
    }

    public static void executePutDefaultData() throws IOException {
        SaveDefaultDataDZ newDbf = null;
        try {

            // --- Datenzugriffsobjekt erzeugen
            newDbf = new SaveDefaultDataDZ();

            // --- Jdbc-Statement absenden
            newDbf.execute();
        } catch (Exception e) {
            // Any exception, not only SQL errors, is printed and replaced by an IOException with
            // no message or cause, so callers learn only that seeding failed.
            e.printStackTrace();
            throw new IOException();
        } finally {
            if (newDbf != null)
                newDbf.close();
        }

    }

} // SaveDefaultDataDZ
