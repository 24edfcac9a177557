/*
 * Removes the link between one type and one dive from TABLE_TYPEDIVE, matching both keys. The
 * static executeTypeRef creates an instance, whose constructor prepares the DELETE, runs execute
 * once and closes it.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Type;
import de.dalsavik.jtrak.model.dive.Dive;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RemoveTypeRefDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;

	private Type iv_type = null;
	private Dive iv_tauchgang = null;


	private
	RemoveTypeRefDZ(Type type, Dive tauchgang) throws Exception {
		iv_type = type;
		iv_tauchgang = tauchgang;
		ivPreparedSQL = "DELETE FROM TABLE_TYPEDIVE WHERE TYPEDIVE_TYPE_REF = ? AND TYPEDIVE_DIVE_REF = ?";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {
		ivPS.setTimestamp(1, iv_type.getID());
		ivPS.setTimestamp(2, iv_tauchgang.getID());

		ivPS.executeUpdate();
		return null;
	}

	/**
	 *
	 * Static method to Remove Type Reference
	 * @param type
	 * @param tauchgang
	 * @throws Exception
	 */
	public static
	void executeTypeRef (Type type, Dive tauchgang) throws Exception {

		RemoveTypeRefDZ DBRDZ = null;
		try {
			DBRDZ = new RemoveTypeRefDZ(type, tauchgang);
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
