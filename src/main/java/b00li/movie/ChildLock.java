/*
 * Stores a lock password in private SharedPreferences and decides whether the lock should be
 * shown. After a validation that asks to start the timer, the lock is hidden for a grace period.
 */
package b00li.movie;

import android.content.Context;
import android.content.SharedPreferences;

public class ChildLock {
	private long _lastTime;
	private Context _ctx;
	private int _secondsNoShow;
	private SharedPreferences _prop;
	private String _pwd;

	public ChildLock(Context ctx,int secondsNoShow) {
		_lastTime=0;
		_ctx=ctx;
		_prop=_ctx.getSharedPreferences("ChildLock", Context.MODE_PRIVATE);
		_pwd=_prop.getString("password", "");
		// A negative value falls back to 1800 seconds. Zero makes the lock show on every check,
		// because of the test below.
		if(secondsNoShow<0){
			_secondsNoShow=1800;
		}else{
			_secondsNoShow=secondsNoShow;
		}
	}

	public String getPassword(){
		return _pwd;
	}
	public boolean getShowChildLock() {
		if(_pwd.length()==0){
			return false;
		}

		if(_lastTime==0||_secondsNoShow==0){
			return true;
		}
		// This is whole seconds since the last timed validation. With 1800, a gap of 1000 s
		// returns false and a gap of 1801 s returns true.
		int sec=(int) ((System.nanoTime()-_lastTime)/1000000000);
		if(sec<0){
			return true;
		}
		return sec>_secondsNoShow;
	}

	public boolean hasPassword() {
		return _pwd.length() != 0;
	}

	public void setPassword(String pwd) {
		if (pwd == null) {
			pwd = "";
		}
		SharedPreferences.Editor editor = _prop.edit();
		editor.putString("password", pwd);
		editor.commit();
		_pwd = pwd;
	}

	public boolean validatePassword(String pwd,
			boolean callCancelTimerIfValidatePasswordSucc) {
		if (pwd == null) {
			pwd = "";
		}

		if (_pwd.equals(pwd)) {
			// An empty password never starts the grace timer.
			if (callCancelTimerIfValidatePasswordSucc && !pwd.equals("")) {
				_lastTime = System.nanoTime();
			}
			return true;
		} else {
			return false;
		}
	}
}
