/*
 * Birth data for one case. It is Serializable so PaiPanDlg can return it in an Intent extra. Its
 * char array lengths equal TDataStruct's, so fields can be copied one-to-one into a record.
 */
package My.MelteNex.ZiWei;

import java.io.Serializable;

// 一个命例的出生资料
public class TMlInfo implements Serializable
{
	/**
	 * A fixed value keeps instances passed between activities readable as long as the fields are
	 * unchanged.
	 */
	private static final long	serialVersionUID	= 1L;

	public byte		panShi;						// 0 天盘, 1 地盘, 2 人盘
	public short[]	date		= new short[5];	// 年、月、日、时、分
	public boolean	nlorgl;						// true 为农历
	public boolean	nlrun;						// 闰月
	public boolean	sex			= true;			// true 为男
	public short	sheng;
	public short	shi;
	public double	jingdu;
	public double	weidu;
	public char[]	name		= new char[6];
	public char[]	diname		= new char[21];
	public char[]	className	= new char[7];
}
