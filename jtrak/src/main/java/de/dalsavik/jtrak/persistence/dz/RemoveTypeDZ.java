/*
 * Deletes one dive type from TABLE_TYPES by its ID. The constructor prepares the DELETE, execute
 * binds the key and runs it, and executeRemoveType creates, runs and closes one instance.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Type;

import java.io.IOException;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class RemoveTypeDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;
    static Logger logger =
        Logger.getLogger(RemovePartnerDZ.class);

	private Type iv_type = null;


	private
	RemoveTypeDZ( Type type ) throws Exception {
		iv_type = type;
		ivPreparedSQL = "DELETE FROM TABLE_TYPES WHERE TYPE_ID= ? ";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {
		// The key is bound as a timestamp; a type with no matching row leaves the table unchanged
		// without error.
		ivPS.setTimestamp(1, iv_type.getID());
		ivPS.executeUpdate();
		return null;
	}

	/**
	 *
	 * Static method to Remove Dive Type
	 * @param type
	 * @throws IOException
	 */
	public static
	void executeRemoveType (Type type) throws IOException {

		RemoveTypeDZ DBRDZ = null;
		try {
			DBRDZ = new RemoveTypeDZ(type);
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
