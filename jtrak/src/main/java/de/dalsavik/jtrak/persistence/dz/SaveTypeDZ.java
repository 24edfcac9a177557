/*
 * Inserts a Type as a new TABLE_TYPES row linked to its parent's id. The static method builds a
 * single-use instance, runs execute, and closes it afterwards, also when execute fails.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Type;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SaveTypeDZ extends DBConnection {
    private final String ivPreparedSQL;
    private PreparedStatement ivPS;

    private Type iv_type = null; // zu schreibende Zeile

    private SaveTypeDZ(Type type) throws Exception {
        this.iv_type = type;
        ivPreparedSQL = "INSERT INTO TABLE_TYPES (" + "TYPE_ID, "
                + "PROFILE_REF, " + "TYPE_VALUE) " + "VALUES (?, ?, ?)";
        ivPS = prepareStatement(ivPreparedSQL);
    }

    protected Object execute() throws Exception {
        // The fresh id is assigned before binding so the row key and the object's id match; the
        // parent must already have its id for PROFILE_REF.
        iv_type.setID(getOID()); // Id merken, neue holen.
        ivPS.setTimestamp(1, iv_type.getID());
        ivPS.setTimestamp(2, iv_type.getParent().getID());
        // TYPE_VALUE holds the text from getValue(), such as a name read from Resources when
        // default data is seeded.
        ivPS.setString(3, iv_type.getValue());
        ivPS.executeUpdate();

        return null; // irrelevant
    }

    public static void executeSchreibeType(Type pValue) throws Exception {
        SaveTypeDZ newDbf = null;
        try {

            // --- Datenzugriffsobjekt erzeugen
            newDbf = new SaveTypeDZ(pValue);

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

} // SaveTypeDZ
