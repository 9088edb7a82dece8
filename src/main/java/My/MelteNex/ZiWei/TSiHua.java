/*
 * A fixed four-slot array, one star number per transformation in the order given above.
 */
package My.MelteNex.ZiWei;

// 禄、权、科、忌四化星的星号
public class TSiHua
{
	public short[]	val	= new short[4];
}
