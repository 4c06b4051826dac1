// Stand-in for the fir.im update SDK's version-check callback (obfuscated a.a.a.b).
package a.a.a;

public abstract class b {

	public abstract void onStart();

	public abstract void onFinish();

	public abstract void onSuccess(String result);

	public abstract void onFail(Exception error);
}
