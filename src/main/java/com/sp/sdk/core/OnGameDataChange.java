/*
 * Callback that receives an int category together with the GameData that changed.
 */
package com.sp.sdk.core;

import com.sp.sdk.service.GameData;

public interface OnGameDataChange {

	/**
	 * 游戏数据变化回调
	 * 
	 * @param type 传输的类别
	 * @param gameData 游戏数据
	 */
	void onDataChange(int type, GameData gameData);

}
