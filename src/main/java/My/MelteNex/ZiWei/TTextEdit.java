/*
 * A single int held in an object, so one flag can be shared and changed by reference.
 */
package My.MelteNex.ZiWei;

// 评语状态：0 为新排的命例，1 为从命例库读出
public class TTextEdit
{
	public int	isText;
}
