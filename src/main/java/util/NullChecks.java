package util;

public final class NullChecks
{
	/**
	 * Throws a NullPointerException that names the argument when the object is null.
	 */
	public static void checkNotNull(Object object, String name)
	{
		if (object == null)
		{
			throw new NullPointerException(name + " must not be null");
		}
	}

	private NullChecks()
	{
	}
}
