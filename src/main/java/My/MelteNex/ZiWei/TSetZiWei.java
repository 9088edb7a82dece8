/*
 * One option index per field, matching the spinner values SetDlg stores, plus the zi-hour flag.
 */
package My.MelteNex.ZiWei;

// 排盘设置，由 MZiWeiEx.ReadSet 从 xa_ziwei 读入
public class TSetZiWei
{
	public byte		tg5;
	public byte		tg7;
	public byte		tg9;
	public byte		tianma;
	public byte		runyue;
	public byte		iDate;
	public byte		miaoXian;
	public boolean	zishi;
}
