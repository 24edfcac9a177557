/*
 * Writes one Activation as a new TABLE_ACTIVATIONS row. The static entry point builds a single-use
 * instance whose constructor prepares the insert. It then runs execute to assign a fresh id and
 * bind the values, and closes the instance afterwards, also when execute fails.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Activation;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SaveActivationDZ extends DBConnection {
    private final String ivPreparedSQL;
    private PreparedStatement ivPS;

    private Activation iv_activation = null; // zu schreibende Zeile

    private SaveActivationDZ(Activation activation) throws Exception {
        this.iv_activation = activation;

        ivPreparedSQL = "INSERT INTO TABLE_ACTIVATIONS (" + "ACTIVATION_ID, "
                + "PROFILE_REF, " + "ACTIVATION_VALUE) " + "VALUES (?, ?, ?)";
        ivPS = prepareStatement(ivPreparedSQL);
    }

    protected Object execute() throws Exception {

        // The id from getOID() is set before binding, so the row key and the object's own id are
        // the same value afterwards.
        iv_activation.setID(getOID()); // Id merken, neue holen.
        ivPS.setTimestamp(1, iv_activation.getID());
        // PROFILE_REF is read from the parent's id, so the parent must already carry its id before
        // this row is written.
        ivPS.setTimestamp(2, iv_activation.getParent().getID());
        ivPS.setString(3, iv_activation.getValue());
        ivPS.executeUpdate();

        return null; // irrelevant
    }

    public static void executeSchreibeActivation(Activation pValue)
            throws Exception {
        SaveActivationDZ newDbf = null;
        try {

            // --- Datenzugriffsobjekt erzeugen
            newDbf = new SaveActivationDZ(pValue);

            // --- Jdbc-Statement absenden
            newDbf.execute();
        } catch (SQLException e) {
            // Wird ausgegeben bei SQL Fehlern
            System.out.println(e);
            throw new Exception();
        } finally {
            if (newDbf != null)
                newDbf.close();
        }

    }

} // SaveActivationDZ
