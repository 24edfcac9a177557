/*
 * Deletes one profile row by its ID. The constructor prepares the DELETE, execute binds the key as
 * a timestamp and runs it, and executeDeleteProfile creates, runs and closes one instance.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Profile;

import java.io.IOException;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class RemoveProfileDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;
    static Logger logger =
        Logger.getLogger(RemoveProfileDZ.class);

	private Profile iv_profile = null;

	private
	RemoveProfileDZ( Profile profile ) throws Exception {
		iv_profile = profile;
		ivPreparedSQL = "DELETE FROM PROFILE WHERE PROFILE_ID= ? ";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {
		ivPS.setTimestamp(1, iv_profile.getID());
		ivPS.executeUpdate();
		return null;
	}

	/**
	 *
	 * Static method to Remove Profile
	 * @param profile
	 * @throws IOException
	 */
	public static
	void executeDeleteProfile (Profile profile) throws IOException {

		RemoveProfileDZ DBRDZ = null;
		try {
			DBRDZ = new RemoveProfileDZ(profile);
			DBRDZ.execute();
		} catch (Exception e)
		{
			// The exception is printed to standard output first, because the IOException thrown
			// next carries neither its message nor its cause.
			System.out.println(e);
			throw new IOException();
		}
		finally {
			if (DBRDZ != null)
				DBRDZ.close();
		}

	}

}
