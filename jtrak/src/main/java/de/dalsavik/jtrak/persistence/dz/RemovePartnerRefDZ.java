/*
 * Removes the link between one partner and one dive from PARTNER_TAUCHGANG, matching both keys.
 * The static executeRemovePartnerRef creates an instance, whose constructor prepares the DELETE,
 * runs execute once and closes it.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Partner;
import de.dalsavik.jtrak.model.dive.Dive;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RemovePartnerRefDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;

	private Partner iv_partner = null;
	private Dive iv_tauchgang = null;

	private
	RemovePartnerRefDZ(Partner partner, Dive tauchgang) throws Exception {
		iv_partner = partner;
		iv_tauchgang = tauchgang;
		ivPreparedSQL = "DELETE FROM PARTNER_TAUCHGANG WHERE PARTNER_REF = ? AND TAUHGANG_REF = ?";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {
		// The partner key goes to the first placeholder and the dive key to the second, as in the
		// WHERE clause; both are bound as timestamps.
		ivPS.setTimestamp(1, iv_partner.getID());
		ivPS.setTimestamp(2, iv_tauchgang.getID());

		ivPS.executeUpdate();
		return null;
	}

	/**
	 *
	 * Static method to Remove Partner Reference
	 * @param partner
	 * @param tauchgang
	 * @throws Exception
	 */
	public static
	void executeRemovePartnerRef (Partner partner, Dive tauchgang) throws Exception {

		RemovePartnerRefDZ DBRDZ = null;
		try {
			DBRDZ = new RemovePartnerRefDZ(partner, tauchgang);
			DBRDZ.execute();
		} catch (SQLException e)
		{
			System.out.println(e);
			throw new Exception();
		}
		finally {
			if (DBRDZ != null)
				DBRDZ.close();
		}

	}

}
