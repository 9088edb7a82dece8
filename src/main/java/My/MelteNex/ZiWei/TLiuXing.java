/*
 * Twelve palaces, each holding up to 9 star bytes and a count. The constructor fills every slot,
 * so no palace is null.
 */
package My.MelteNex.ZiWei;

// 流年、大限星曜在十二宫的分布
public class TLiuXing
{
	public static class TXing
	{
		public byte		xCount;
		public byte[]	xing	= new byte[9];
	}

	public TXing[]	val	= new TXing[12];

	public TLiuXing()
	{
		for (int i = 0; i < 12; i++)
			val[i] = new TXing();
	}
}
