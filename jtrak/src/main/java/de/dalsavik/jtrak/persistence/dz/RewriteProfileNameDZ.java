/*
 * Renames one profile by updating PROFILE_NAME for its ID, then marks the in-memory profile as
 * stored. The constructor prepares the UPDATE, execute binds the values and runs it, and
 * executeRewriteProfileName creates, runs and closes one instance.
 */
package de.dalsavik.jtrak.persistence.dz;

import de.dalsavik.jtrak.model.Profile;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class RewriteProfileNameDZ extends DBConnection {

	private final String ivPreparedSQL;

	private PreparedStatement ivPS;
    static Logger logger =
        Logger.getLogger(RewriteProfileNameDZ.class);

	private Profile iv_profile = null;

	private
	RewriteProfileNameDZ( Profile profile ) throws Exception {
		iv_profile = profile;
		ivPreparedSQL = "UPDATE PROFILE SET PROFILE_NAME= ? WHERE PROFILE_ID= ? ";
		ivPS = prepareStatement(ivPreparedSQL);
	}

	@Override
    protected
	Object execute () throws Exception {

logger.debug( ivPreparedSQL );
		ivPS.setString(1, iv_profile.getName());
		ivPS.setTimestamp(2 ,iv_profile.getID());
		ivPS.executeUpdate();
		// The stored flag is set only after executeUpdate returns without throwing, even when zero
		// rows matched; if the update throws, the profile keeps its previous flag.
		iv_profile.setStored(true);
		return null;
	}

	/**
	 *
	 * Static method to Rewrite Profile Name
	 * @param profile
	 * @throws Exception
	 */
	public static
	void executeRewriteProfileName (Profile profile) throws Exception {

		RewriteProfileNameDZ DBRDZ = null;
		try {
			DBRDZ = new RewriteProfileNameDZ(profile);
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
