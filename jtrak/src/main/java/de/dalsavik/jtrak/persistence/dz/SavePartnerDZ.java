/*
 * Inserts a Partner as a new PARTNER row through a single-use instance. The constructor prepares
 * the statement, execute assigns a fresh id and writes the row, and the static method closes the
 * instance afterwards.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Partner;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SavePartnerDZ extends DBConnection {

    private final String ivPreparedSQL;

    private PreparedStatement ivPS;

    private Partner iv_partner = null;

    private SavePartnerDZ(Partner partner) throws Exception {

        this.iv_partner = partner;

        ivPreparedSQL = "INSERT INTO PARTNER ("
                + "PARTNER_ID, " + "PARTNER_PROFILE_REF, "
                + "PARTNER_NAME, " + "PARTNER_VORNAME, "
                + "PARTNER_TEL, " + "PARTNER_EMAIL) "
                + "VALUES (?, ?, ?, ?, ?, ?)";

        ivPS = prepareStatement(ivPreparedSQL);
    }

    protected Object execute() throws Exception {
        iv_partner.setID(getOID()); // Id merken, neue holen.
        ivPS.setTimestamp(1, iv_partner.getID());
        // The profile reference comes from the partner's parent, which therefore needs its id
        // before the partner is saved.
        ivPS.setTimestamp(2, iv_partner.getParent().getID());
        ivPS.setString(3, iv_partner.getName());
        // Only the name is taken from the partner; PARTNER_VORNAME, PARTNER_TEL and PARTNER_EMAIL
        // are always written as empty strings.
        ivPS.setString(4, "");
        ivPS.setString(5, "");
        ivPS.setString(6, "");
        ivPS.executeUpdate();

        return null; // irrelevant
    }

    public static void executeSchreibeNewPartner(Partner pValue)
            throws Exception {
        SavePartnerDZ newDbf = null;
        try {

            // --- Datenzugriffsobjekt erzeugen
            newDbf = new SavePartnerDZ(pValue);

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

}
