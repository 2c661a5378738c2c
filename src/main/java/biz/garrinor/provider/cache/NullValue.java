/*
 * Single shared marker object that stands for a null result inside the cache; it is compared by
 * identity.
 */
package biz.garrinor.provider.cache;

final class NullValue
{
	private static NullValue instance;

	private NullValue()
	{

	}

	private synchronized static void loadInstance()
	{
		if (instance == null)
			instance = new NullValue();
	}

	public static NullValue getInstance()
	{
		if (instance == null)
			loadInstance();

		return instance;
	}
}
