/*
 * Deletes one partner row by its ID. The constructor prepares the DELETE, execute binds the key as
 * a timestamp and runs it, and executeRemoveBuddy creates, runs and closes one instance.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Partner;

import java.io.IOException;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class RemovePartnerDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;
    static Logger logger =
        Logger.getLogger(RemovePartnerDZ.class);

	private Partner iv_partner = null;


	private
	RemovePartnerDZ( Partner partner ) throws Exception {
		iv_partner = partner;
		ivPreparedSQL = "DELETE FROM PARTNER WHERE PARTNER_ID= ? ";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {
		ivPS.setTimestamp(1, iv_partner.getID());
		ivPS.executeUpdate();
		return null;
	}

	/**
	 *
	 * Static method to Remove Partner
	 * @param partner
	 * @throws IOException
	 */
	public static
	void executeRemoveBuddy (Partner partner) throws IOException {

		RemovePartnerDZ DBRDZ = null;
		try {
			DBRDZ = new RemovePartnerDZ(partner);
			DBRDZ.execute();
		} catch (Exception e)
		{
			throw new IOException();
		}
		finally {
			if (DBRDZ != null)
				DBRDZ.close();
		}

	}

}
