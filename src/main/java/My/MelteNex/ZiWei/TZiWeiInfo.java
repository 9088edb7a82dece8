/*
 * Natal chart data. There are twelve palaces, each with its stems-branch number, up to 9 stars, a
 * decade value and three transformation-mark lists, plus chart-wide stems-branches and derived
 * numbers. ZeRoData resets everything by allocating fresh objects.
 */
package My.MelteNex.ZiWei;

// 先天盘资料：十二宫及命局
public class TZiWeiInfo
{
	// 宫内四化标记：xingxy[1..xpind] 为 {星的列, 四化 1..4}
	public static class TXingInfo
	{
		public int			xpind;
		/**
		 * Row 0 is left unused because entries start at 1. Five rows therefore hold at most four
		 * marks.
		 */
		public short[][]	xingxy	= new short[5][2];
	}

	public static class TGong
	{
		public short		ganzhi;
		public byte			xCount;
		public byte[]		xing		= new byte[9];
		public short		daxian;
		public TXingInfo[]	xinginfo	= {new TXingInfo(), new TXingInfo(), new TXingInfo()};
	}

	public TGong[]	gong	= new TGong[12];
	public short[]	ganzhi	= new short[4];
	public short[]	Gz		= new short[4];
	public short	shenGong;
	public short	juInd;
	public short	ju;
	public short	douJun;
	public short	age;

	public TZiWeiInfo()
	{
		ZeRoData();
	}

	public void ZeRoData()
	{
		for (int i = 0; i < 12; i++)
			gong[i] = new TGong();
		// New arrays replace the old ones, so references taken before the reset keep the old
		// values.
		ganzhi = new short[4];
		Gz = new short[4];
		shenGong = juInd = ju = douJun = age = 0;
	}
}
