/*
 * Deletes one dive from TAUCHGANG by its ID. The constructor prepares the DELETE, execute binds
 * the key as a timestamp and runs it, and executeLoescheTauchgang wraps both steps in one call.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.dive.Dive;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class RemoveDiveDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;
    static Logger logger =
        Logger.getLogger(RemoveDiveDZ.class);

	private Dive iv_tauchgang = null;

	private
	RemoveDiveDZ( Dive tauchgang ) throws Exception {
		iv_tauchgang = tauchgang;
		ivPreparedSQL = "DELETE FROM TAUCHGANG WHERE TAUCHGANG_ID= ? ";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {
		ivPS.setTimestamp(1 , iv_tauchgang.getID());
		ivPS.executeUpdate();
		return null;
	}

	/**
	 *
	 * Static method to Remove Dive
	 * @param tauchgang
	 * @throws Exception
	 */
	public static
	void executeLoescheTauchgang (Dive tauchgang) throws Exception {

		RemoveDiveDZ DBRDZ = null;
		try {
			DBRDZ = new RemoveDiveDZ(tauchgang);
			DBRDZ.execute();
		} catch (SQLException e)
		{
			System.out.println(e);
			throw new Exception();
		}
		finally {
			// Runs whether execute succeeded or threw, so every instance that was constructed gets
			// closed; if the constructor itself throws, DBRDZ stays null and there is nothing to
			// close.
			if (DBRDZ != null)
				DBRDZ.close();
		}

	}

}
