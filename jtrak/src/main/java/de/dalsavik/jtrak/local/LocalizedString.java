package de.dalsavik.jtrak.local;

//==========================================================================

public class LocalizedString
{

/* -------------- member -----------*/
private String iv_key;
private String iv_value;

//==========================================================================

public LocalizedString(String key)
{
	iv_key = key;
	// Looked up once, at construction. A later bundle load does not update this instance, and a
	// missing key leaves the key itself as the value.
	iv_value = Resources.getString(key);
}

//==========================================================================

public String toString()
{
	return(iv_value);
}

/*---------- public methods --------------*/

/**
 * @return the internal identifier string.
 */
public String getKey()
{
	return iv_key;
}
/**
 * @return the localized value of the resource key.
 */
public String getValue()
{
	return iv_value;
}

//==========================================================================
/**
 * Compares the keys.
 * @param <code>Object obj</code>
 * @return <code>true</code> bzw. <code>false</code>
 */
public boolean equals(Object obj)
{
	// Equality goes by key only: a plain key string or another LocalizedString with the same key
	// matches, whatever the localized value.
	if (obj instanceof String)
	{
		return(iv_key.equals(obj));
	}
	if (obj instanceof LocalizedString)
		return(iv_key.equals(((LocalizedString)obj).getKey()));

	return(false);
}

}
