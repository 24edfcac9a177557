/*
 * Inserts a Profile as a new PROFILE row holding only its id and name. The static method creates a
 * single-use instance that prepares the insert, runs execute, and then closes it in the finally
 * block.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Profile;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SaveProfileDZ extends DBConnection {

    private final String ivPreparedSQL;

    private PreparedStatement ivPS;

    private Profile iv_profile = null; // zu schreibende Zeile

    private SaveProfileDZ(Profile pValue) throws Exception {
        this.iv_profile = pValue;

        ivPreparedSQL = "INSERT INTO PROFILE ("
                + "PROFILE_ID, " + "PROFILE_NAME) "
                + "VALUES (?, ?)";

        ivPS = prepareStatement(ivPreparedSQL);
    }

    protected Object execute() throws Exception {

        // Unlike the type, activation and partner rows, a profile row has no parent reference; the
        // fresh id set here replaces any id the object had before.
        iv_profile.setID(getOID()); // Id merken, neue holen.
        ivPS.setTimestamp(1, iv_profile.getID());
        ivPS.setString(2, iv_profile.getName());
        ivPS.executeUpdate();

        return null; // irrelevant
    }

    public static void executeSchreibeProfile(Profile pValue)
            throws Exception {
        SaveProfileDZ newDbf = null;
        try {

            // --- Datenzugriffsobjekt erzeugen
            newDbf = new SaveProfileDZ(pValue);

            // --- Jdbc-Statement absenden
            newDbf.execute();
        } catch (SQLException e) {
            // Wird ausgegeben bei SQL Fehlern
            System.out.println(e);
            // SQL errors are printed and rethrown as a plain Exception without cause; other
            // exceptions propagate unchanged.
            throw new Exception();
        } finally {
            if (newDbf != null)
                newDbf.close();
        }

    } // executeSchreibeProfile

} // SaveProfileDZ
