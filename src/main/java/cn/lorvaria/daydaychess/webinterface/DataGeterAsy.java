/*
 * Declares three data requests, each taking URL parameters as a String[][], an Android Context and
 * a GetDataBackcall; all return void, so results come back only through the callback.
 */
package cn.lorvaria.daydaychess.webinterface;

import android.content.Context;

public interface DataGeterAsy {
	public void getData(String[][] urlParams, GetDataBackcall getDataBackcall,
                        Context context);

	public void getCommentData(String[][] urlParams,
                               GetDataBackcall getDataBackcall, Context context);

	public void getListData(String[][] urlParams,
                            GetDataBackcall getDataBackcall, Context context);
}
