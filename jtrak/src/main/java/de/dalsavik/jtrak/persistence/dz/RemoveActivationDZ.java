/*
 * Deletes one activation row matched by its ID. The private constructor prepares the DELETE,
 * execute binds the key and runs it, and the static entry point creates, runs and closes a single
 * instance, reporting any failure as an IOException.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Activation;

import java.io.IOException;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class RemoveActivationDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;
    static Logger logger =
        Logger.getLogger(RemovePartnerDZ.class);

	private Activation iv_activation = null;


	private
	RemoveActivationDZ( Activation activation ) throws Exception {
		iv_activation = activation;
		ivPreparedSQL = "DELETE FROM TABLE_ACTIVATIONS WHERE ACTIVATION_ID= ? ";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {
		// The key is bound as a timestamp; if no row has that ID, zero rows change and nothing
		// signals it.
		ivPS.setTimestamp(1, iv_activation.getID());
		ivPS.executeUpdate();
		return null;
	}

	/**
	 *
	 * Static method to Remove Activation
	 * @param activation
	 * @throws IOException
	 */
	public static
	void executeRemoveActivation (Activation activation) throws IOException {

		RemoveActivationDZ DBRDZ = null;
		try {
			DBRDZ = new RemoveActivationDZ(activation);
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
