package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Partner;
import de.dalsavik.jtrak.model.dive.Dive;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Replaces a dive's partner links in PARTNER_TAUCHGANG. It deletes every row for the dive,
 * then inserts one row per entry of getPartners().
 */
public class SetPartnerRefsDZ extends DBConnection {
    private String ivPreparedSQL;

    private String ivPreparedSQL_del;

    private PreparedStatement ivPS;

    private PreparedStatement ivPS_del;

    private Dive iv_tauchgang = null; // zu schreibende Zeile

    private SetPartnerRefsDZ(Dive dive) throws Exception {
        this.iv_tauchgang = dive;

        ivPreparedSQL_del = "DELETE FROM "
                + "PARTNER_TAUCHGANG WHERE TAUHGANG_REF = ?";
        ivPS_del = prepareStatement(ivPreparedSQL_del);

        ivPreparedSQL = "INSERT INTO PARTNER_TAUCHGANG ("
                + "PARTNER_REF, "
                + "TAUHGANG_REF) " + "VALUES (?, ?)";
        ivPS = prepareStatement(ivPreparedSQL);
    }

    protected Object execute() throws Exception {
        // remove existing references before writing the current ones
        ivPS_del.setTimestamp(1, iv_tauchgang.getID());
        // If the partner list is empty, the dive is left with no links at all.
        ivPS_del.executeUpdate();

        // One row is inserted per list entry, so a partner listed twice is inserted twice. The
        // dive must already have its ID from SaveDiveDZ.
        for (int i = 0; i < iv_tauchgang.getPartners().size(); i++) {
            Partner value = (Partner) iv_tauchgang.getPartners()
                    .get(i);
            // Each partner must already be stored, since its ID is used as the reference.
            ivPS.setTimestamp(1, value.getID());
            ivPS.setTimestamp(2, iv_tauchgang.getID());
            ivPS.executeUpdate();
        }

        return null; // irrelevant
    }

    public static void executeSetPartnersRef(Dive pValue)
            throws Exception {
        SetPartnerRefsDZ newDbf = null;
        try {

            // --- Datenzugriffsobjekt erzeugen
            newDbf = new SetPartnerRefsDZ(pValue);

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

} // SetPartnerRefsDZ
