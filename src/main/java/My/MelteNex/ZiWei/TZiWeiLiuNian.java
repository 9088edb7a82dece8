/*
 * Plain holder for yearly-chart values: four stems-branches numbers and two shorts.
 */
package My.MelteNex.ZiWei;

// 流年盘资料
public class TZiWeiLiuNian
{
	public short[]	Gz	= new short[4];
	public short	xiaoXian;
	public short	douJun;
}
