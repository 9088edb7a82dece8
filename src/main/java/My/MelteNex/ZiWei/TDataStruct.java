/*
 * One case record. The field order and array lengths must mirror MDataBase's read/write order and
 * RECLEN, so a length change here also requires changing RECLEN.
 */
package My.MelteNex.ZiWei;

// 命例库中的一条命例
public class TDataStruct
{
	public boolean	nlorgl;
	public boolean	nlrun;
	public boolean	sex;
	public short[]	date		= new short[5];
	public char[]	name		= new char[6];
	public char[]	className	= new char[7];
	public char[]	diname		= new char[21];
	public short	sheng;
	public short	shi;
	public double	jingdu;
	public double	weidu;
	public int		tagL1;						// 盘式
	public char[]	tagText		= new char[1510];	// 评语，main 最多读 1510 字节
}
