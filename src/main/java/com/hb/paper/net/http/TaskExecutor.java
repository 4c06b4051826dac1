/*
 * Runs a named static method on a pool of two background threads and reports the outcome to an
 * Android Handler as a Message. setTask wraps the call in an InvokeTask and queues it. The task
 * invokes the method through ReflectionInvoker, then posts either the result under the caller's
 * what code or an error code derived from the exception type.
 */
package com.hb.paper.net.http;

import android.os.Handler;
import android.os.Message;

import com.hb.common.android.logging.LogUtils;
import com.hb.common.android.logging.ReflectionInvoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance;
    private ReflectionInvoker invoker = new ReflectionInvoker();
    /**
     * At most two tasks run at once; further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Creates the single instance on the first call.
     */
    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void setTask(int what, Handler handler, String className, String methodName,
                        Object[] args) {
        InvokeTask task = new InvokeTask(what, handler, className, methodName, args);
        if (executor != null) {
            executor.execute(task);
        }
    }

    private class InvokeTask implements Runnable {
        private int what = 0;
        private Handler handler;
        private String className;
        private String methodName;
        private Object[] args;

        public InvokeTask(int what, Handler handler, String className, String methodName,
                          Object[] args) {
            this.what = what;
            this.handler = handler;
            this.className = className;
            this.methodName = methodName;
            this.args = args;
        }

        @Override
        public void run() {
            // Without a handler the task does nothing, not even the invocation.
            if (invoker != null && handler != null) {
                try {
                    Object objReutrn = invoker.invokeStaticMethod(className, methodName, args);
                    Message msg;
                    if (handler != null) {

                        if (objReutrn != null) {
                            msg = handler.obtainMessage(what, objReutrn);
                            handler.sendMessage(msg);
                        } else {
                            // A null return is reported with what 1, so a caller that also uses 1
                            // as its own what code cannot tell the two apart.
                            msg = handler.obtainMessage(1, "not found methods");
                            handler.sendMessage(msg);
                            LogUtils.logDebug("dev","objReutrn is null");
                        }
                    }
                } catch (HttpError.RuntimeException e) {
                    LogUtils.logError("", "已定义类型错误", e);
                    Message msg;
                    Throwable exception = (Throwable) e;
                    Exception err = new Exception();
                    // A reflection wrapper is replaced by its cause, so the underlying network
                    // error type is what gets classified.
                    if(HttpError.ReflectionException.class.isAssignableFrom(exception.getClass())){
                        exception = exception.getCause();
                    }
                    //获取网络请求类异常类型码
                    int errCode = -1;
                    // errCode becomes the index of the first exceptionClasses entry the exception
                    // is an instance of, or stays -1 if none match.
                    for(int i = 0; i< HttpError.exceptionClasses.length; i++) {
                        if(HttpError.exceptionClasses[i].isAssignableFrom(exception.getClass())){
                            errCode = i;
                            break;
                        }
                    }
                    //获取错误信息输出
                    int err_code = 10;
                    // Indices 0 to 4 become what codes 2 to 6; for example, index 2 gives 4. An
                    // index of -1 or above 4 gives 10, the same code used below for undefined
                    // exceptions.
                    switch (errCode){
                        case 0:
                            err_code = 2;
                            break;
                        case 1:
                            err_code = 3;
                            break;
                        case 2:
                            err_code = 4;
                            break;
                        case 3:
                            err_code = 5;
                            break;
                        case 4:
                            err_code = 6;
                            break;
                        default:
                            err_code = 10;
                            break;
                    }
                    // The exception message, which may be null, travels as the message's obj.
                    msg = handler.obtainMessage(err_code, exception.getMessage());
                    handler.sendMessage(msg);
                } catch (Exception e) {// 未知
                    Message msg;
                    LogUtils.logError("", "未定义类型错误", e);
                    msg = handler.obtainMessage(10, e.getMessage());
                    handler.sendMessage(msg);
                }
            }
        }

    }
}
