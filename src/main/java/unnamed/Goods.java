/*
 * Holds one goods entry: id, level, type, a two-value stats array and a display name. findById
 * scans a Vector from the start and returns the first entry with a matching id, or null if none
 * matches.
 */
package unnamed;

import java.util.Vector;

public final class Goods
{
	public short id;
	public short level;
	public byte type;
	public int[] stats = new int[2];
	public int count;
	public String name = "";
	public String username;

	public static Goods findById(Vector list, int id)
	{
		int size = list.size();

		// Every element is cast to Goods, so the list must hold only Goods.
		for(int i = 0; i < size; ++i)
		{
			Goods info = (Goods)list.elementAt(i);
			if(info.id == id)
			{
				return info;
			}
		}

		return null;
	}
}
