/*
 * Renames one partner by updating PARTNER_NAME for its ID. The constructor prepares the UPDATE,
 * execute binds the name and key and runs it, and executeRewritePartner creates, runs and closes
 * one instance.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Partner;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RewritePartnerDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;

	private Partner iv_partner = null;

	private
	RewritePartnerDZ( Partner partner ) throws Exception {
		iv_partner = partner;
		ivPreparedSQL = "UPDATE PARTNER SET PARTNER_NAME= ? WHERE PARTNER_ID= ? ";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {
		// The name goes to index 1 and the key to index 2, following the SET-then-WHERE order of
		// the SQL.
		ivPS.setString(1, iv_partner.getName());
		ivPS.setTimestamp(2 ,iv_partner.getID());
		ivPS.executeUpdate();
		return null;
	}

	/**
	 *
	 * Static method to Rewrite Partner
	 * @param partner
	 * @throws Exception
	 */
	public static
	void executeRewritePartner (Partner partner) throws Exception {

		RewritePartnerDZ DBRDZ = null;
		try {
			DBRDZ = new RewritePartnerDZ(partner);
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
