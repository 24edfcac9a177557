/*
 * Removes one link between an activation and a dive from the join table, matching both keys. The
 * static executeActivationRef builds an instance, whose constructor prepares the DELETE, runs
 * execute once and closes it.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Activation;
import de.dalsavik.jtrak.model.dive.Dive;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RemoveActivationRefDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;

	private Activation iv_activation = null;
	private Dive iv_tauchgang = null;


	private
	RemoveActivationRefDZ(Activation activation, Dive tauchgang) throws Exception {
		iv_activation = activation;
		iv_tauchgang = tauchgang;
		ivPreparedSQL = "DELETE FROM TABLE_ACTIVATIONDIVE WHERE ACTIVATIONDIVE_ACTIVATION_REF = ? AND ACTIVATIONDIVE_DIVE_REF = ?";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {
		// Binding order follows the SQL, with the activation key first and the dive key second;
		// swapping them compares each key against the wrong column.
		ivPS.setTimestamp(1, iv_activation.getID());
		ivPS.setTimestamp(2, iv_tauchgang.getID());

		ivPS.executeUpdate();
		return null;
	}

	/**
	 *
	 * Static method to Remove Activation Reference
	 * @param activation
	 * @param tauchgang
	 * @throws Exception
	 */
	public static
	void executeActivationRef (Activation activation, Dive tauchgang) throws Exception {

		RemoveActivationRefDZ DBRDZ = null;
		try {
			DBRDZ = new RemoveActivationRefDZ(activation, tauchgang);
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
