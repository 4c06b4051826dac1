/*
 * Queues each DatumPhotoNetwork call as a numbered task on the HttpTaskExecutor singleton. Each
 * task carries the caller's Handler, the network class name, the target method name as a string
 * and the arguments packed into an Object array. Nothing is sent from these methods themselves;
 * the numbers used are 257 to 260, 262 and 263.
 */
package com.hb.prefakestudy.net.interfaces;

import android.os.Handler;

import com.hb.prefakestudy.net.http.HttpTaskExecutor;
import com.hb.prefakestudy.net.interfaces.impl.DatumPhotoNetwork;
import com.hb.prefakestudy.net.model.datumPhoto.CheckPointModel;
import com.hb.prefakestudy.net.model.datumPhoto.ComparePhotoModel;
import com.hb.prefakestudy.net.model.datumPhoto.PhotoModel;

/**
 * 异步调用 DatumPhotoNetwork 中的接口，第一个参数为任务编号
 */
public class DatumPhotoApi {

	public static void getRule(Handler handler,String userId) {
		Object[] param = new Object[] {userId };
		// The string "getRule" and the contents of param must line up with
		// DatumPhotoNetwork.getRule(String), because only a name and arguments are passed, so a
		// rename or reorder there is not caught at compile time.
		HttpTaskExecutor.getInstance().setTask(257,
			handler, DatumPhotoNetwork.class.getName(), "getRule", param);
	}
	public static void setProtoStatus(Handler handler,String userId) {
		Object[] param = new Object[] {userId };
		HttpTaskExecutor.getInstance().setTask(258,
			handler, DatumPhotoNetwork.class.getName(), "setProtoStatus", param);
	}
	public static void getPhotoMsg(Handler handler,String userId) {
		Object[] param = new Object[] {userId };
		HttpTaskExecutor.getInstance().setTask(259,
			handler, DatumPhotoNetwork.class.getName(), "getPhotoMsg", param);
	}
	public static void updatePhoto(Handler handler,PhotoModel photoModel,String userId) {
		// Order is photoModel then userId, matching DatumPhotoNetwork.updatePhoto(PhotoModel,
		// String).
		Object[] param = new Object[] {photoModel,userId };
		HttpTaskExecutor.getInstance().setTask(260,
			handler, DatumPhotoNetwork.class.getName(), "updatePhoto", param);
	}
	
	public static void comparePhoto(Handler handler,ComparePhotoModel comparePhotoModel) {
		Object[] param = new Object[] {comparePhotoModel };
		HttpTaskExecutor.getInstance().setTask(262,
			handler, DatumPhotoNetwork.class.getName(), "comparePhoto", param);
	}
	

	public static void chekPreFakeState(Handler handler,CheckPointModel checkPointModel) {
		Object[] param = new Object[] {checkPointModel };
		// The string keeps the spelling chekPreFakeState because it has to equal the target
		// method's name exactly.
		HttpTaskExecutor.getInstance().setTask(263,
			handler, DatumPhotoNetwork.class.getName(), "chekPreFakeState", param);
	}
}
